/*
 * Opens CardEditor either with an intent captured from the Discover tab's trending list or with no
 * intent, then checks prefilling, the live preview, the native box and what Save stores through
 * SavedCardRepository.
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CardEditorTest {

    /** The intent Discover sends when its trending card at position is tapped. */
    static Intent trendingCardIntent(int position) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView trending = home.findViewById(R.id.trendingRecyclerView);
        Wait.until(() -> trending.getAdapter() != null);
        // Clicking a row only records the launched intent in Robolectric's shadow, so it can be
        // handed to buildActivity.
        Rows.row(trending, position).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    private static String text(CardEditor editor, int id) {
        return ((TextView) editor.findViewById(id)).getText().toString();
    }

    private static void type(CardEditor editor, int id, String value) {
        ((EditText) editor.findViewById(id)).setText(value);
    }

    @Test
    public void trendingCardOpensPrefilledAndSaves() {
        CardEditor editor = Robolectric.buildActivity(CardEditor.class, trendingCardIntent(0)).setup().get();

        assertEquals("Sakura Blossom Wish", text(editor, R.id.tvGreeting));
        assertEquals("May your life bloom with beauty, peace, and joy…", text(editor, R.id.etMessage));
        assertEquals("May your life bloom with beauty, peace, and joy…", text(editor, R.id.tvMessagePreview));
        assertEquals("桜のように満開の笑顔と幸せが訪れますように", text(editor, R.id.tvNativePreview));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.nativeTextBox).getVisibility());

        // setText fires the TextWatcher, so the preview can be checked right after typing.
        type(editor, R.id.etFrom, "Sam");
        type(editor, R.id.etMessage, "Happy spring!");
        assertEquals("\u2014 Sam", text(editor, R.id.tvFromPreview));
        assertEquals("Happy spring!", text(editor, R.id.tvMessagePreview));

        editor.findViewById(R.id.btnSave).performClick();
        assertEquals("Card saved", ShadowToast.getTextOfLatestToast());
        List<SavedCard> saved = SavedCardRepository.getAllCards(editor);
        assertEquals(1, saved.size());
        SavedCard card = saved.get(0);
        assertFalse(card.id.isEmpty());
        assertEquals("JP", card.countryCode);
        assertEquals("🇯🇵", card.flagEmoji);
        // The trending card gives no recipient and the editor stores a blank one as null, so
        // "Friend" is the value the test expects SavedCardRepository to return for it.
        assertEquals("Friend", card.recipientName);
        assertEquals("Sam", card.senderName);
        assertEquals("Happy spring!", card.message);
        assertEquals("桜のように満開の笑顔と幸せが訪れますように", card.nativeText);
        // No sticker was placed, so the joined list is empty rather than null.
        assertEquals("", card.stickers);
        assertEquals(0xFFFF7FA6, card.gradientStart);
        assertEquals(0xFFFF4F6D, card.gradientEnd);
        assertFalse(card.favorite);
        // The exact save time is unknown, so the timestamp is checked against a one-minute window.
        assertTrue(System.currentTimeMillis() - card.savedAtMillis < 60_000);
    }

    @Test
    public void nativeBoxOnlyWithNativeText() {
        CardEditor editor = Robolectric.buildActivity(CardEditor.class, trendingCardIntent(3)).setup().get();
        assertEquals(View.GONE, editor.findViewById(R.id.nativeTextBox).getVisibility());
        type(editor, R.id.etNative, "Boo");
        assertEquals(View.VISIBLE, editor.findViewById(R.id.nativeTextBox).getVisibility());
        // Whitespace alone counts as no native text, because the editor trims before checking.
        type(editor, R.id.etNative, "  ");
        assertEquals(View.GONE, editor.findViewById(R.id.nativeTextBox).getVisibility());
    }

    @Test
    public void blankModeOpensEmptyAndSavesWithDefaults() {
        // With no intent extras the editor is in blank mode: no country, no title and no prefilled
        // texts.
        CardEditor editor = Robolectric.buildActivity(CardEditor.class).setup().get();
        assertEquals("Greetings To You", text(editor, R.id.tvGreeting));
        assertEquals("", text(editor, R.id.etMessage));
        assertEquals(View.GONE, editor.findViewById(R.id.nativeTextBox).getVisibility());

        type(editor, R.id.etTo, "Ana");
        type(editor, R.id.etMessage, "Hello");
        editor.findViewById(R.id.btnSave).performClick();

        SavedCard card = SavedCardRepository.getAllCards(editor).get(0);
        assertNull(card.countryCode);
        // With no country the editor stores no flag and no sender, so the globe and "Best Wishes"
        // are the values expected back from SavedCardRepository.
        assertEquals("🌍", card.flagEmoji);
        assertEquals("Ana", card.recipientName);
        assertEquals("Best Wishes", card.senderName);
        assertNull(card.nativeText);
    }

    @Test
    public void backFinishes() {
        CardEditor editor = Robolectric.buildActivity(CardEditor.class).setup().get();
        editor.findViewById(R.id.btnBack).performClick();
        assertTrue(editor.isFinishing());
    }
}
