/*
 * Covers the ways into country content. From the Countries tab, a row opens a dialog whose
 * positive button starts CountryCardsActivity when the tab is reached through the bottom
 * navigation. It starts CardEditor when ui.CountriesFragment is put in place directly.
 * CountryCardsActivity is also opened straight from an intent, with or without a name and a flag.
 * The catalog loads asynchronously, so each step waits with Wait.until before reading adapters or
 * titles.
 */
package melnedex.technologies.greetingstoyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import melnedex.technologies.greetingstoyou.data.CountryRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Countries tab and the country cards screen it opens, with the local catalog. */
@RunWith(RobolectricTestRunner.class)
public class CountryCardsActivityTest {


    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void countriesTabListsTheCatalogAndSeeFestivalCardsOpensTheCountry() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.nav_countries);
        Wait.until(() -> home.findViewById(R.id.allCountriesRecyclerView) != null
                && ((RecyclerView) home.findViewById(R.id.allCountriesRecyclerView)).getAdapter() != null);
        RecyclerView list = home.findViewById(R.id.allCountriesRecyclerView);
        // The local catalog has ten countries, and position 5 is India.
        assertEquals(10, list.getAdapter().getItemCount());
        View india = Rows.row(list, 5);
        assertEquals(1080, india.getWidth() + ((RecyclerView.LayoutParams) india.getLayoutParams()).leftMargin
                + ((RecyclerView.LayoutParams) india.getLayoutParams()).rightMargin
                + list.getPaddingLeft() + list.getPaddingRight());
        assertEquals("🙏 Festivals, 🪔 Diwali, 🎨 Holi, 🎂 Birthday", text(india, R.id.countryCategories));

        india.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog message is the region, a blank line, then the same category text the row
        // shows.
        assertEquals("South Asia\n\n🙏 Festivals, 🪔 Diwali, 🎨 Holi, 🎂 Birthday",
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets pending main-thread work finish before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CountryCardsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("IN", intent.getStringExtra(CountryCardsActivity.EXTRA_COUNTRY_CODE));
        assertEquals("India", intent.getStringExtra(CountryCardsActivity.EXTRA_COUNTRY_NAME));
        assertEquals("🇮🇳", intent.getStringExtra(CountryCardsActivity.EXTRA_COUNTRY_FLAG));
    }

    @Test
    public void theCountryPackDialogOpensTheStudioWithTheCountry() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its list can be found on the next
        // line.
        home.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, new melnedex.technologies.greetingstoyou.ui.CountriesFragment())
                .commitNow();
        RecyclerView list = home.findViewById(R.id.allCountriesRecyclerView);
        Wait.until(() -> list.getAdapter() != null);
        Rows.row(list, 5).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CardEditor.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("extra_card_mode", false));
        assertEquals("IN", intent.getStringExtra("extra_country_code"));
    }

    /**
     * Name and flag extras are added only when given, so tests can check the catalog lookup that
     * otherwise fills the title.
     */
    private static CountryCardsActivity open(String code, String name, String flag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CountryCardsActivity.class);
        intent.putExtra(CountryCardsActivity.EXTRA_COUNTRY_CODE, code);
        if (name != null) intent.putExtra(CountryCardsActivity.EXTRA_COUNTRY_NAME, name);
        if (flag != null) intent.putExtra(CountryCardsActivity.EXTRA_COUNTRY_FLAG, flag);
        CountryCardsActivity activity = Robolectric.buildActivity(CountryCardsActivity.class, intent).setup().get();
        RecyclerView cards = activity.findViewById(R.id.countryCardsRecyclerView);
        Wait.until(() -> cards.getAdapter() != null);
        return activity;
    }

    private static int cardCount(CountryCardsActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.countryCardsRecyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void showsTheCountrysCardsAndACardOpensTheEditor() {
        CountryCardsActivity activity = open("JP", "Japan", "🇯🇵");
        assertEquals("🇯🇵 Japan Festival Cards", text(activity.getWindow().getDecorView(), R.id.countryCardsTitle));
        // Japan has three cards in the local data, and the one at position 1 is its New Year card.
        assertEquals(3, cardCount(activity));

        RecyclerView cards = activity.findViewById(R.id.countryCardsRecyclerView);
        View newYear = Rows.row(cards, 1);
        assertEquals("Akemashite Omedetou", text(newYear, R.id.trendingTitle));
        newYear.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardEditor.class.getName(), intent.getComponent().getClassName());
        // A card here sends the same card-mode extra keys that CardEditor reads in the other
        // tests.
        assertTrue(intent.getBooleanExtra("extra_card_mode", false));
        assertEquals("JP", intent.getStringExtra("extra_country_code"));
        assertEquals("Akemashite Omedetou", intent.getStringExtra("extra_card_title"));
        assertEquals("Wishing you good health, prosperity, and happiness…", intent.getStringExtra("extra_card_text"));
        assertEquals("明けましておめでとうございます", intent.getStringExtra("extra_card_native_text"));

        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withOnlyACodeTheTitleIsResolvedFromTheCatalog() {
        // Lower-case "kr" with no name or flag: the title starts as the "Festival Cards"
        // placeholder and changes once the lookup resolves the code.
        CountryCardsActivity activity = open("kr", null, null);
        Wait.until(() -> !"Festival Cards".equals(text(activity.getWindow().getDecorView(), R.id.countryCardsTitle)));
        assertEquals("🇰🇷 South Korea Festival Cards", text(activity.getWindow().getDecorView(), R.id.countryCardsTitle));
        // South Korea has a single card.
        assertEquals(1, cardCount(activity));
    }

    @Test
    public void anUnknownCodeKeepsThePlaceholderAndShowsNoCard() {
        // An unknown code never changes the title, so there is nothing on screen to wait for.
        CountryCardsActivity activity = open("ZZ", null, null);
        // The catalog is fetched in order, so this result comes after the screen's own lookup.
        boolean[] looked = {false};
        CountryRepository.fetchCountries((countries, fromRemote) -> looked[0] = true);
        Wait.until(() -> looked[0]);
        assertEquals("Festival Cards", text(activity.getWindow().getDecorView(), R.id.countryCardsTitle));
        // No country matches, so the title keeps its placeholder and no card is listed.
        assertEquals(0, cardCount(activity));
    }
}
