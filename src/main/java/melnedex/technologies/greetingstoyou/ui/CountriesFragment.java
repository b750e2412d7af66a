/*
 * Shows the country catalog as a two-column grid. When CountryRepository delivers the countries,
 * it sets a CountryAdapter whose click handler opens a detail dialog. Confirming the dialog
 * launches CardEditor with that country's code.
 */
package melnedex.technologies.greetingstoyou.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import melnedex.technologies.greetingstoyou.CardEditor;
import melnedex.technologies.greetingstoyou.R;
import melnedex.technologies.greetingstoyou.adapters.CountryAdapter;
import melnedex.technologies.greetingstoyou.data.CountryRepository;
import melnedex.technologies.greetingstoyou.models.Country;

public class CountriesFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_countries, container, false);

        RecyclerView rv = v.findViewById(R.id.allCountriesRecyclerView);
        // Two columns per row; the column count comes from this layout manager, not from the
        // adapter.
        rv.setLayoutManager(new GridLayoutManager(getContext(), 2));

        // Each delivery from fetchCountries replaces the adapter with a new one built from that
        // list, so a later delivery fully replaces the grid.
        CountryRepository.fetchCountries((countries, fromRemote) -> rv.setAdapter(new CountryAdapter(countries, this::showCountryDetail)));
        return v;
    }

    /**
     * Shows region and category summary. Confirming shows a toast and starts CardEditor in card
     * mode with the country's code. Close only dismisses the dialog.
     */
    private void showCountryDetail(Country c) {
        // requireContext throws IllegalStateException if the fragment is no longer attached when a
        // grid item is clicked.
        new AlertDialog.Builder(requireContext())
                .setTitle(c.flagEmoji + "  " + c.name)
                .setMessage(c.region + "\n\n" + c.categoriesSummary)
                .setPositiveButton("Use This Pack", (d, w) -> {
                    Toast.makeText(getContext(), "Opening Studio with " + c.name + " theme", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(getActivity(), CardEditor.class);
                    // These extra keys and value types must match what CardEditor reads; a
                    // mismatch leaves the editor without the country's theme.
                    i.putExtra("extra_card_mode", true);
                    i.putExtra("extra_country_code", c.code);
                    startActivity(i);
                })
                .setNegativeButton("Close", null)
                .show();
    }
}
