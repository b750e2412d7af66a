/*
 * Checks the Saved tab and SavedCardRepository. Some cards are saved through CardEditor exactly as
 * a user would, and some are written straight into the shared-preferences JSON. HomeActivity is
 * then opened on the Saved tab, where the rows, the tab counts and the favourite, delete, share
 * and edit actions are checked. The home field records the last opened activity so that sent() can
 * read the intents it started.
 */
package melnedex.technologies.greetingstoyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SavedFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private HomeActivity home;

    /** Saves a card in the editor as a user does: opened for a country, names and message typed. */
    private static void saveInEditor(String country, String to, String message, String nativeText) {
        // These extras open the editor in card mode for one country, with optional native-language
        // text; a null value leaves that text out.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardEditor.class)
                .putExtra("extra_card_mode", true)
                .putExtra("extra_country_code", country)
                .putExtra("extra_card_native_text", nativeText);
        // setup() runs the editor through create, start and resume, so its views and save button
        // are ready.
        CardEditor editor = Robolectric.buildActivity(CardEditor.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.etTo)).setText(to);
        ((EditText) editor.findViewById(R.id.etMessage)).setText(message);
        editor.findViewById(R.id.btnSave).performClick();
    }

    private View openSavedTab() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.nav_saved);
        // Idling commits the tab's fragment transaction, so the saved list and its labels exist
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The root view covers the whole screen, so the tab labels and the empty-state text can be
        // found from it as well as the list.
        return home.findViewById(R.id.savedCardsRecyclerView).getRootView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View row(View screen, int position) {
        return Rows.row(screen.findViewById(R.id.savedCardsRecyclerView), position);
    }

    private static int shown(View screen) {
        RecyclerView list = screen.findViewById(R.id.savedCardsRecyclerView);
        // When the list is hidden, the count is reported as 0, so it reflects only rows a user
        // could see.
        return list.getVisibility() == View.VISIBLE ? list.getAdapter().getItemCount() : 0;
    }

    private Intent sent() {
        // Each call takes the next intent the home activity started. Calls must therefore follow
        // the clicks in the same order.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void emptyStateWhenNothingIsSaved() {
        View screen = openSavedTab();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyStateText).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.savedCardsRecyclerView).getVisibility());
        assertEquals("All Saved (0)", text(screen, R.id.tabAllSavedLabel));
        assertEquals("Favorites (0)", text(screen, R.id.tabFavoritesLabel));
    }

    /**
     * US was saved last, so it sits in row 0, the newest first. Its empty recipient is shown as
     * "Friend". Marking Ana's card as a favourite makes the Favorites tab show just that card.
     * Deleting the top row on All Saved then leaves only Diwali.
     */
    @Test
    public void savedCardsNewestFirstWithFavoritesAndDelete() {
        saveInEditor("IN", "Ana", "Happy Diwali", "शुभ दीपावली");
        saveInEditor("US", "", "Happy Thanksgiving", null);
        View screen = openSavedTab();

        assertEquals("All Saved (2)", text(screen, R.id.tabAllSavedLabel));
        assertEquals(View.GONE, screen.findViewById(R.id.emptyStateText).getVisibility());
        assertEquals("🇺🇸 To: Friend", text(row(screen, 0), R.id.recipientChip));
        assertEquals("Happy Thanksgiving", text(row(screen, 0), R.id.cardMessage));
        assertEquals("🇮🇳 To: Ana", text(row(screen, 1), R.id.recipientChip));

        row(screen, 1).findViewById(R.id.btnToggleFavorite).performClick();
        assertEquals("Favorites (1)", text(screen, R.id.tabFavoritesLabel));
        assertEquals("\u2764\uFE0F", text(row(screen, 1), R.id.btnToggleFavorite));
        screen.findViewById(R.id.tabFavorites).performClick();
        assertEquals(1, shown(screen));
        assertEquals("Happy Diwali", text(row(screen, 0), R.id.cardMessage));

        screen.findViewById(R.id.tabAllSaved).performClick();
        row(screen, 0).findViewById(R.id.btnDeleteCard).performClick();
        assertEquals("All Saved (1)", text(screen, R.id.tabAllSavedLabel));
        assertEquals(1, shown(screen));
        assertEquals("Happy Diwali", text(row(screen, 0), R.id.cardMessage));
    }

    @Test
    public void shareAndEdit() {
        saveInEditor("IN", "Ana", "Happy Diwali", "शुभ दीपावली");
        saveInEditor("US", "Sam", "Happy Thanksgiving", "");
        View screen = openSavedTab();

        row(screen, 0).findViewById(R.id.btnShareCard).performClick();
        // Sharing starts a chooser. The send intent sits inside it as the EXTRA_INTENT extra, and
        // that is where the text is read from.
        Intent send = sent().getParcelableExtra(Intent.EXTRA_INTENT);
        // An empty native text leaves out its paragraph entirely. Ana's card, shown next, has the
        // native line between the message and the sign-off.
        assertEquals("Dear Sam,\n\nHappy Thanksgiving\n\n\u2014 Best Wishes", send.getStringExtra(Intent.EXTRA_TEXT));
        row(screen, 1).findViewById(R.id.btnShareCard).performClick();
        send = sent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Dear Ana,\n\nHappy Diwali\n\nशुभ दीपावली\n\n\u2014 Best Wishes",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // Edit passes the card's country, message and native text back to CardEditor in card mode.
        row(screen, 1).findViewById(R.id.btnEditCard).performClick();
        Intent edit = sent();
        assertEquals(CardEditor.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("extra_card_mode", false));
        assertEquals("IN", edit.getStringExtra("extra_country_code"));
        assertEquals("Happy Diwali", edit.getStringExtra("extra_card_text"));
        assertEquals("शुभ दीपावली", edit.getStringExtra("extra_card_native_text"));
    }

    private void store(String json) {
        // commit() writes synchronously, so the repository sees the new JSON on its next read.
        context.getSharedPreferences("greetingstoyou_saved_cards", Context.MODE_PRIVATE)
                .edit().putString("cards_json", json).commit();
    }

    /**
     * The stored array has a bare number, 5, after the first object. Only card "a" is returned, so
     * reading stops at the bad element and keeps what came before it. Every field missing from "a"
     * gets its default value.
     */
    @Test
    public void repositoryDefaultsAndACorruptStoreKeepsWhatWasReadBeforeTheFault() {
        store("[{\"id\":\"a\",\"savedAtMillis\":1}, 5, {\"id\":\"b\",\"savedAtMillis\":2}]");
        List<SavedCard> cards = SavedCardRepository.getAllCards(context);
        assertEquals(1, cards.size());
        SavedCard a = cards.get(0);
        assertEquals("a", a.id);
        assertEquals("\uD83C\uDF0D", a.flagEmoji);
        assertEquals("Friend", a.recipientName);
        assertEquals("Best Wishes", a.senderName);
        assertEquals("", a.message);
        assertEquals(null, a.nativeText);
        assertEquals(0xFFFF7FA6, a.gradientStart);
        assertFalse(a.favorite);
    }

    /**
     * Two cards share the id "x". Toggling marks only the first of them as a favourite, while
     * deleting removes both and leaves "y".
     */
    @Test
    public void deleteRemovesEveryCardWithTheIdAndToggleFlipsOnlyTheFirst() {
        store("[{\"id\":\"x\",\"message\":\"1\",\"savedAtMillis\":3},"
                + "{\"id\":\"x\",\"message\":\"2\",\"savedAtMillis\":2},"
                + "{\"id\":\"y\",\"savedAtMillis\":1}]");
        SavedCardRepository.toggleFavorite(context, "x");
        List<SavedCard> cards = SavedCardRepository.getAllCards(context);
        assertTrue(cards.get(0).favorite);
        assertFalse(cards.get(1).favorite);

        SavedCardRepository.deleteCard(context, "x");
        cards = SavedCardRepository.getAllCards(context);
        assertEquals(1, cards.size());
        assertEquals("y", cards.get(0).id);
    }
}
