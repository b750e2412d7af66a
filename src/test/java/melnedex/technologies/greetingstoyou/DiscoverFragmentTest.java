/*
 * Each test starts HomeActivity on the Discover tab and waits until both the countries strip and
 * the trending list have adapters. It then drives buttons, rows and the search box and checks view
 * visibility, texts and launched intents. The status text shows the repo could not be reached, so
 * every count and text comes from the local catalog.
 */
package melnedex.technologies.greetingstoyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Discover tab as HomeActivity shows it, with the repo out of reach (local catalog). */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

    private HomeActivity activity;
    private TextView status;
    private RecyclerView countries;
    private RecyclerView trending;

    @Before
    public void startAndLoad() {
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        status = activity.findViewById(R.id.syncStatusText);
        countries = activity.findViewById(R.id.countryRecyclerView);
        trending = activity.findViewById(R.id.trendingRecyclerView);
        // Both lists are filled asynchronously; without this wait, later lookups would find no
        // adapter.
        Wait.until(() -> countries.getAdapter() != null && trending.getAdapter() != null);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }


    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheLocalCatalogAndSyncNowReloadsIt() {
        assertEquals("Catalog: local defaults (repo not reachable)", status.getText().toString());
        assertEquals(10, countries.getAdapter().getItemCount());
        assertEquals("Japan", text(Rows.row(countries, 0), R.id.countryName));

        // Sync now shows "Syncing..." first and then, after failing to reach the repo again, the
        // same local-defaults status.
        view(R.id.btnSyncNow).performClick();
        assertEquals("Syncing...", status.getText().toString());
        Wait.until(() -> !"Syncing...".contentEquals(status.getText()));
        assertEquals("Catalog: local defaults (repo not reachable)", status.getText().toString());
    }

    @Test
    public void bannerAdWithNoFillIsHidden() {
        assertEquals(View.GONE, view(R.id.discoverBannerAd).getVisibility());
    }

    @Test
    public void trendingCardOpensTheEditorWithItsTexts() {
        // There are nineteen trending cards; row 0 is Japan's and row 3 is the Halloween card used
        // below.
        assertEquals(19, trending.getAdapter().getItemCount());
        View card = Rows.row(trending, 0);
        assertEquals("Sakura Blossom Wish", text(card, R.id.trendingTitle));
        // The flag and the chip share one row, separated by two spaces.
        assertEquals("🇯🇵  🌸", text(card, R.id.trendingIconsRow));

        card.performClick();
        Intent intent = nextStarted();
        assertEquals(CardEditor.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("extra_card_mode", false));
        assertEquals("JP", intent.getStringExtra("extra_country_code"));
        assertEquals("Sakura Blossom Wish", intent.getStringExtra("extra_card_title"));
        assertEquals("May your life bloom with beauty, peace, and joy…", intent.getStringExtra("extra_card_text"));
        assertEquals("桜のように満開の笑顔と幸せが訪れますように", intent.getStringExtra("extra_card_native_text"));

        // The Customize button opens the editor with the same extras as tapping the card itself.
        Rows.row(trending, 3).findViewById(R.id.btnCustomize).performClick();
        assertEquals("Spooky Season Greetings", nextStarted().getStringExtra("extra_card_title"));
    }

    @Test
    public void shareSendsTitleSubtitleAndNativeTextOnlyWhenThereIsOne() {
        Rows.row(trending, 0).findViewById(R.id.btnShare).performClick();
        // The share button starts a chooser, so the actual ACTION_SEND intent sits inside its
        // EXTRA_INTENT.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Title, subtitle and native text are joined by blank lines. Card 3 has no native text, so
        // its text ends after the subtitle.
        assertEquals("Sakura Blossom Wish\n\nMay your life bloom with beauty, peace, and joy…\n\n"
                + "桜のように満開の笑顔と幸せが訪れますように", send.getStringExtra(Intent.EXTRA_TEXT));

        Rows.row(trending, 3).findViewById(R.id.btnShare).performClick();
        send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Spooky Season Greetings\n\nWishing you a fang-tastic Halloween full of fun…",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    private void search(String query) {
        ((EditText) view(R.id.searchInput)).setText(query);
    }

    /**
     * A list that search left hidden counts as zero matches, whatever its adapter still holds.
     */
    private int count(int listId) {
        RecyclerView list = activity.findViewById(listId);
        return list.getVisibility() == View.VISIBLE ? list.getAdapter().getItemCount() : 0;
    }

    @Test
    public void searchMatchesCountriesAndCardsByEveryField() {
        search("japan");   // country name; the cards through their country's name
        assertEquals(View.GONE, view(R.id.browseContainer).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.searchResultsContainer).getVisibility());
        assertEquals(1, count(R.id.searchCountryResults));
        assertEquals(3, count(R.id.searchCardResults));

        search("kr");      // code
        assertEquals(1, count(R.id.searchCountryResults));
        assertEquals(1, count(R.id.searchCardResults));

        search("South America");   // region only: no card section
        // Two countries share the region but no card matches it, so the card label is hidden.
        assertEquals(2, count(R.id.searchCountryResults));
        assertEquals(View.GONE, view(R.id.searchCardsLabel).getVisibility());

        search("diwali");  // categories, and a card's chip and title
        assertEquals(1, count(R.id.searchCountryResults));
        assertEquals(1, count(R.id.searchCardResults));
        // The no-results text shows only when both sections are empty.
        assertEquals(View.GONE, view(R.id.searchNoResultsText).getVisibility());
    }

    @Test
    public void searchWithNoMatchesBlankQueryAndClear() {
        search("zzzz");
        assertEquals(View.VISIBLE, view(R.id.searchNoResultsText).getVisibility());
        assertEquals(View.GONE, view(R.id.searchCountriesLabel).getVisibility());
        assertEquals(View.GONE, view(R.id.searchCardsLabel).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btnClearSearch).getVisibility());

        // Clear empties the input, hides its own button and brings back the browse view.
        view(R.id.btnClearSearch).performClick();
        assertEquals("", ((EditText) view(R.id.searchInput)).getText().toString());
        assertEquals(View.GONE, view(R.id.btnClearSearch).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.browseContainer).getVisibility());

        // A whitespace-only query counts as blank and keeps the browse view.
        search("   ");
        assertEquals(View.VISIBLE, view(R.id.browseContainer).getVisibility());
        assertEquals(View.GONE, view(R.id.searchResultsContainer).getVisibility());
    }

    @Test
    public void buttonsOpenTheStudioTheAiWriterAndTheCountriesTab() {
        view(R.id.btnCreateBlank).performClick();
        Intent blank = nextStarted();
        assertEquals(CardEditor.class.getName(), blank.getComponent().getClassName());
        // The blank studio gets no extras at all, so CardEditor opens in blank mode.
        assertNull(blank.getExtras());

        view(R.id.btnAiWriter).performClick();
        assertEquals(ViralAI.class.getName(), nextStarted().getComponent().getClassName());

        view(R.id.btnSeeAllCountries).performClick();
        BottomNavigationView nav = activity.findViewById(R.id.bottomNav);
        assertEquals(R.id.nav_countries, nav.getSelectedItemId());
        // The tab switch is checked through both the selected nav item and the fragment in the
        // container, which arrives after the selection.
        Wait.until(() -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer) instanceof CountriesFragment);
        // See all countries switches tabs inside HomeActivity instead of finishing it.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aCountryOpensItsCardsScreen() {
        // Position 7 in the countries strip is South Korea; its code and name go into the extras
        // for CountryCardsActivity.
        Rows.row(countries, 7).performClick();
        Intent intent = nextStarted();
        assertEquals(CountryCardsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("KR", intent.getStringExtra("extra_country_code"));
        assertEquals("South Korea", intent.getStringExtra("extra_country_name"));
    }
}
