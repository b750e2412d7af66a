/*
 * Shows every country from CountryRepository in a vertical list. Tapping a row opens a dialog
 * whose positive button launches CountryCardsActivity for that country. The adapter is attached
 * only when the asynchronous fetch calls back, so the list stays empty until then.
 */
package melnedex.technologies.greetingstoyou;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import melnedex.technologies.greetingstoyou.adapters.CountryAdapter;
import melnedex.technologies.greetingstoyou.data.CountryRepository;
import melnedex.technologies.greetingstoyou.models.Country;

/**
 * CountriesFragment
 *
 * Shows all countries in a full-width vertical scroll list.
 * Uses CountryAdapter in FULL_WIDTH mode.
 */
public class CountriesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_countries, container, false);

        RecyclerView countriesList = view.findViewById(R.id.allCountriesRecyclerView);
        countriesList.setLayoutManager(new LinearLayoutManager(getContext()));
        countriesList.setHasFixedSize(false);

        // The second callback argument is not used. Each invocation builds a new adapter, so a
        // second callback replaces the list rather than adding to it.
        CountryRepository.fetchCountries((countries, ignored) -> {
            CountryAdapter adapter = new CountryAdapter(
                    countries,
                    this::showCountryDetail,
                    CountryAdapter.DisplayMode.FULL_WIDTH
            );
            countriesList.setAdapter(adapter);
        });

        return view;
    }

    // ── Country Detail Dialog ─────────────────────────────────────────────────

    private void showCountryDetail(Country country) {
        // requireContext throws if the fragment is no longer attached when a row is tapped.
        new AlertDialog.Builder(requireContext())
                .setTitle(country.flagEmoji + "  " + country.name)
                .setMessage(country.region + "\n\n" + country.categoriesSummary)
                .setPositiveButton("See Festival Cards", (dialog, which) -> {
                    // Only the code, name and flag are passed. The name and flag let the next
                    // screen set its title without looking the country up again.
                    Intent intent = new Intent(getActivity(), CountryCardsActivity.class);
                    intent.putExtra(CountryCardsActivity.EXTRA_COUNTRY_CODE, country.code);
                    intent.putExtra(CountryCardsActivity.EXTRA_COUNTRY_NAME, country.name);
                    intent.putExtra(CountryCardsActivity.EXTRA_COUNTRY_FLAG, country.flagEmoji);
                    startActivity(intent);
                })
                .setNegativeButton("Close", null)
                .show();
    }
}
