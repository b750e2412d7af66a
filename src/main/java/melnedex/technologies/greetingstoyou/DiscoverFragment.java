/*
 * Builds a discover screen with a horizontal country row, a two-column trending-card grid, a
 * banner ad and a search box that swaps the browse area for filtered results. Country and card
 * lists arrive through repository callbacks. Each callback replaces its adapter, refreshes a
 * cached copy and reruns the search with the current query, so the results stay in step whichever
 * list arrives last. Search reads only those caches and matches the trimmed query as a lowercase
 * substring across several fields. Cards can also match through the country name looked up in the
 * cached countries. The ad view follows the fragment's resume, pause and view-destroy calls.
 */
package melnedex.technologies.greetingstoyou;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import melnedex.technologies.greetingstoyou.adapters.CountryAdapter;
import melnedex.technologies.greetingstoyou.adapters.TrendingAdapter;
import melnedex.technologies.greetingstoyou.data.CountryRepository;
import melnedex.technologies.greetingstoyou.models.Country;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DiscoverFragment extends Fragment {

    private EditText searchInput;
    private View btnClearSearch;
    private View browseContainer;
    private View searchResultsContainer;
    private View searchCountriesLabel;
    private View searchCardsLabel;
    private View searchNoResultsText;
    private RecyclerView searchCountryResults;
    private RecyclerView searchCardResults;

    /**
     * Copies of the last delivered lists. Search filters these rather than the adapters, and both
     * start empty, so a query typed before any load finds nothing.
     */
    private final List<Country> cachedCountries = new ArrayList<>();
    private final List<TrendingCard> cachedCards = new ArrayList<>();
    private AdView discoverBannerAd;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover, container, false);

        TextView btnCreateBlank = view.findViewById(R.id.btnCreateBlank);
        TextView btnAiWriter = view.findViewById(R.id.btnAiWriter);
        TextView btnSeeAllCountries = view.findViewById(R.id.btnSeeAllCountries);
        View btnSyncNow = view.findViewById(R.id.btnSyncNow);
        TextView syncStatus = view.findViewById(R.id.syncStatusText);
        RecyclerView countryList = view.findViewById(R.id.countryRecyclerView);
        RecyclerView trendingList = view.findViewById(R.id.trendingRecyclerView);

        searchInput = view.findViewById(R.id.searchInput);
        btnClearSearch = view.findViewById(R.id.btnClearSearch);
        browseContainer = view.findViewById(R.id.browseContainer);
        searchResultsContainer = view.findViewById(R.id.searchResultsContainer);
        searchCountriesLabel = view.findViewById(R.id.searchCountriesLabel);
        searchCardsLabel = view.findViewById(R.id.searchCardsLabel);
        searchNoResultsText = view.findViewById(R.id.searchNoResultsText);
        searchCountryResults = view.findViewById(R.id.searchCountryResults);
        searchCardResults = view.findViewById(R.id.searchCardResults);

        searchCountryResults.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        searchCardResults.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        countryList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        trendingList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Adds the spacing decoration only when the grid has none yet, so the gap is applied once
        // and never doubled.
        if (trendingList.getItemDecorationCount() == 0) {
            trendingList.addItemDecoration(new GridSpacingItemDecoration(2,
                    getResources().getDimensionPixelSize(R.dimen.grid_spacing), true));
        }

        // The search views are looked up above, before these loads start, because each load
        // callback calls performSearch, which touches those views.
        loadCountries(countryList, syncStatus);
        loadTrendingCards(trendingList);
        wireSearch();
        // The ad view may be absent from the layout; loadBannerAd and the lifecycle methods all
        // check for null before using it.
        discoverBannerAd = view.findViewById(R.id.discoverBannerAd);
        loadBannerAd();

        btnCreateBlank.setOnClickListener(v -> openBlankStudio());
        btnAiWriter.setOnClickListener(v -> openViralAIStudio());
        btnSeeAllCountries.setOnClickListener(v -> {
            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).selectCountriesTab();
            }
        });
        // Shows a pending label, then refetches. The callback overwrites the label with the
        // outcome and rebuilds both the country row and any open search results.
        btnSyncNow.setOnClickListener(v -> {
            syncStatus.setText("Syncing...");
            loadCountries(countryList, syncStatus);
        });

        return view;
    }

    private void loadBannerAd() {
        // Returns early when the layout has no ad view, so no request is made.
        if (discoverBannerAd == null) return;
        AdRequest adRequest = new AdRequest.Builder().build();
        discoverBannerAd.loadAd(adRequest);
        // The listener hides the banner when loading fails and shows it once loaded. Its null
        // checks cover a result that arrives after onDestroyView has cleared the field.
        discoverBannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                if (discoverBannerAd != null) discoverBannerAd.setVisibility(View.GONE);
            }
            @Override
            public void onAdLoaded() {
                if (discoverBannerAd != null) discoverBannerAd.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (discoverBannerAd != null) discoverBannerAd.resume();
    }

    @Override
    public void onPause() {
        // Pauses the ad before super, the mirror image of onResume, which resumes it after super.
        if (discoverBannerAd != null) discoverBannerAd.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (discoverBannerAd != null) {
            // Destroys the ad and clears the reference, so later listener callbacks and lifecycle
            // calls see null and do nothing.
            discoverBannerAd.destroy();
            discoverBannerAd = null;
        }
        super.onDestroyView();
    }

    private void loadCountries(RecyclerView countryList, TextView syncStatus) {
        // fromRemote only picks the status text: true gives the synced message, false gives the
        // local-defaults message.
        CountryRepository.fetchCountries((countries, fromRemote) -> {
            countryList.setAdapter(new CountryAdapter(countries, this::openCountryDetail));
            // The cache is replaced rather than appended, so repeated syncs never duplicate
            // entries. The search then reruns so an open query reflects the new list.
            cachedCountries.clear();
            cachedCountries.addAll(countries);
            performSearch(currentQuery());
            syncStatus.setText(fromRemote
                    ? "Synced just now from GitHub Repo"
                    : "Catalog: local defaults (repo not reachable)");
        });
    }

    private void loadTrendingCards(RecyclerView trendingList) {
        CardRepository.fetchAllCards(cards -> {
            trendingList.setAdapter(new TrendingAdapter(cards, this::openTrendingCard));
            cachedCards.clear();
            cachedCards.addAll(cards);
            performSearch(currentQuery());
        });
    }

    /**
     * The clear button shows only while the box has text. Every edit reruns the search with the
     * raw text, which performSearch trims.
     */
    private void wireSearch() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                btnClearSearch.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                performSearch(s.toString());
            }
        });

        btnClearSearch.setOnClickListener(v -> {
            // Setting empty text fires afterTextChanged, which hides the clear button and brings
            // the browse view back.
            searchInput.setText("");
            searchInput.clearFocus();
        });
    }

    /**
     * Returns an empty string when the field isn't set, which makes performSearch show browse
     * mode.
     */
    private String currentQuery() {
        return searchInput != null && searchInput.getText() != null
                ? searchInput.getText().toString()
                : "";
    }

    /**
     * A null, empty or whitespace-only query shows the browse content and hides the results.
     * Otherwise each section's label and list show only when it has matches, adapters are rebuilt
     * only for non-empty sections, and the no-results text appears only when both are empty.
     * Example: " jap " becomes "jap"; if one country matches and no card does, only the country
     * label and row show.
     */
    private void performSearch(String rawQuery) {
        String query = rawQuery == null ? "" : rawQuery.trim();
        if (TextUtils.isEmpty(query)) {
            browseContainer.setVisibility(View.VISIBLE);
            searchResultsContainer.setVisibility(View.GONE);
            return;
        }

        browseContainer.setVisibility(View.GONE);
        searchResultsContainer.setVisibility(View.VISIBLE);

        List<Country> filteredCountries = filterCountries(query);
        List<TrendingCard> filteredCards = filterCards(query);

        boolean countriesEmpty = filteredCountries.isEmpty();
        boolean cardsEmpty = filteredCards.isEmpty();

        searchCountriesLabel.setVisibility(countriesEmpty ? View.GONE : View.VISIBLE);
        searchCountryResults.setVisibility(countriesEmpty ? View.GONE : View.VISIBLE);
        if (!countriesEmpty) {
            searchCountryResults.setAdapter(new CountryAdapter(filteredCountries, this::openCountryDetail));
        }

        searchCardsLabel.setVisibility(cardsEmpty ? View.GONE : View.VISIBLE);
        searchCardResults.setVisibility(cardsEmpty ? View.GONE : View.VISIBLE);
        if (!cardsEmpty) {
            searchCardResults.setAdapter(new TrendingAdapter(filteredCards, this::openTrendingCard));
        }

        searchNoResultsText.setVisibility(countriesEmpty && cardsEmpty ? View.VISIBLE : View.GONE);
    }

    private List<Country> filterCountries(String rawQuery) {
        // Lowercases the query once with the default locale, and containsIgnoreCase lowercases
        // each field the same way. So "Eu" matches the region "Europe", and null fields never
        // match.
        String query = rawQuery.toLowerCase(Locale.getDefault());
        List<Country> out = new ArrayList<>();
        for (Country c : cachedCountries) {
            if (containsIgnoreCase(c.name, query)
                    || containsIgnoreCase(c.code, query)
                    || containsIgnoreCase(c.region, query)
                    || containsIgnoreCase(c.categoriesSummary, query)) {
                out.add(c);
            }
        }
        return out;
    }

    private List<TrendingCard> filterCards(String rawQuery) {
        String query = rawQuery.toLowerCase(Locale.getDefault());
        List<TrendingCard> out = new ArrayList<>();
        for (TrendingCard c : cachedCards) {
            // Looked up for each card, so a card whose code is "jp" is also found by typing part
            // of the cached country name for that code. With no match the name is empty, and it
            // can't contain the non-empty trimmed query.
            String countryName = resolveCountryName(c.countryCode);
            if (containsIgnoreCase(c.chipLabel, query)
                    || containsIgnoreCase(c.title, query)
                    || containsIgnoreCase(c.subtitle, query)
                    || containsIgnoreCase(c.countryCode, query)
                    || containsIgnoreCase(countryName, query)) {
                out.add(c);
            }
        }
        return out;
    }

    private String resolveCountryName(String code) {
        if (code == null || code.isEmpty()) return "";
        for (Country c : cachedCountries) {
            // The first country whose code matches without regard to case wins.
            if (c.code.equalsIgnoreCase(code)) return c.name;
        }
        return "";
    }

    private boolean containsIgnoreCase(String haystack, String lowerNeedle) {
        // Only the haystack is lowercased here, so callers must pass a needle already lowercased
        // with the same locale.
        return haystack != null && haystack.toLowerCase(Locale.getDefault()).contains(lowerNeedle);
    }

    private void openCountryDetail(Country country) {
        Intent intent = new Intent(getActivity(), CountryCardsActivity.class);
        // The country is handed over through these string extra keys, so the receiving side must
        // read the same keys.
        intent.putExtra("extra_country_code", country.code);
        intent.putExtra("extra_country_name", country.name);
        intent.putExtra("extra_country_pack_url", country.packUrl);
        startActivity(intent);
    }

    private void openBlankStudio() {
        Intent intent = new Intent(getActivity(), CardEditor.class);
        startActivity(intent);
    }

    private void openViralAIStudio() {
        Intent intent = new Intent(getActivity(), ViralAI.class);
        startActivity(intent);
    }

    private void openTrendingCard(TrendingCard card) {
        Intent intent = new Intent(getActivity(), CardEditor.class);
        // The card-mode flag and the card's fields open the editor prefilled; the subtitle travels
        // under the text key.
        intent.putExtra("extra_card_mode", true);
        intent.putExtra("extra_country_code", card.countryCode);
        intent.putExtra("extra_card_title", card.title);
        intent.putExtra("extra_card_text", card.subtitle);
        intent.putExtra("extra_card_native_text", card.nativeText);
        intent.putExtra("extra_card_frame_filename", card.frameFileName);
        intent.putExtra("extra_card_bg_url", card.backgroundImageUrl);
        startActivity(intent);
        // getActivity is null once the fragment is detached, so the fade transition applies only
        // when an activity is present.
        if (getActivity() != null) {
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
