/*
 * Drives the CardEditor activity under Robolectric by clicking its background, frame, font and
 * sticker tools, then reads back the images, dialog contents, typefaces and saved card. Tests that
 * need remote assets start a server through StandIn.serve and keep it in the shared server field,
 * which stopServer stops after each test. Tests that start no server, or stop it, check the
 * editor's bundled fallbacks. The tools that open a dialog are reached through dialogView, which
 * keeps idling the main looper via Wait.until until the titled AlertDialog shows, then returns its
 * content view.
 */
package melnedex.technologies.greetingstoyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Path;

import standin.StandInServer;

/** The card editor's background, frame, font and sticker tools. */
@RunWith(RobolectricTestRunner.class)
public class StudioToolsTest {

    /**
     * Null unless the test started a server; the frame test nulls it after stopping it mid-test,
     * so stopServer does not stop it a second time.
     */
    private StandInServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private static CardEditor blankEditor() {
        // No intent is passed, so the editor opens with no card; setup() takes the activity
        // through create, start and resume.
        return Robolectric.buildActivity(CardEditor.class).setup().get();
    }

    private static Bitmap bitmapOf(ImageView view) {
        // Returns null while no drawable is set, so callers can poll it in Wait.until. Any
        // drawable that is set is cast to BitmapDrawable.
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Waits for the dialog with this title, then returns the view set on it. */
    private static View dialogView(String title) {
        // Polls because the dialog may only appear after work that has been posted runs on the
        // looper.
        Wait.until(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // String.valueOf turns a null title into "null" instead of throwing, so an untitled
            // dialog just fails the match.
            return dialog instanceof AlertDialog && dialog.isShowing()
                    && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()));
        });
        // getView returns the view given to the dialog's setView; each caller casts it to the type
        // that tool uses.
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
    }

    @Test
    public void aServedCardOpensWithItsBackgroundAndFrame() throws Exception {
        server = StandIn.serve();
        CardEditor editor = Robolectric.buildActivity(CardEditor.class,
                CardEditorTest.trendingCardIntent(0)).setup().get();
        ImageView background = editor.findViewById(R.id.ivCardBackground);
        ImageView frame = editor.findViewById(R.id.frameOverlay);
        // Both images load asynchronously, so the test waits until both bitmaps are set before it
        // reads them.
        Wait.until(() -> bitmapOf(background) != null && bitmapOf(frame) != null);
        assertEquals(360, bitmapOf(background).getWidth());
        // OR-ing with 0xFF000000 forces full alpha, so only the RGB channels are compared; a pixel
        // 0x80D4A017 becomes 0xFFD4A017, which equals Color.rgb(0xD4, 0xA0, 0x17).
        assertEquals(Color.rgb(0xD4, 0xA0, 0x17), bitmapOf(frame).getPixel(0, 0) | 0xFF000000);
    }

    /** Opens the frame picker, takes its first frame and returns that frame's corner colour. */
    private static int pickFirstFrame(CardEditor editor) {
        editor.findViewById(R.id.btnFrame).performClick();
        // The dialog's view is a ViewGroup whose first child holds one view per frame.
        ViewGroup frames = (ViewGroup) ((ViewGroup) dialogView("Select Frame")).getChildAt(0);
        assertEquals(2, frames.getChildCount());
        frames.getChildAt(0).performClick();
        // No wait follows the click, so the overlay bitmap must be set before performClick
        // returns. Here the full ARGB value is returned, alpha included.
        return bitmapOf(editor.findViewById(R.id.frameOverlay)).getPixel(0, 0);
    }

    @Test
    public void framePickerTakesTheServedFramesElseTheBundledOnes() throws Exception {
        server = StandIn.serve();
        CardEditor editor = blankEditor();
        // Served frames come in arrival order: gold or teal.
        int served = pickFirstFrame(editor);
        // Color.rgb gives full alpha, so the corner pixel must also be opaque to match.
        assertTrue(served == Color.rgb(0xD4, 0xA0, 0x17) || served == Color.rgb(0x1E, 0x9E, 0x8F));

        // Once the server stops, the next pick has to come from the bundled frames; nulling the
        // field keeps stopServer from stopping it again.
        server.stop();
        server = null;
        int bundled = pickFirstFrame(editor);
        assertTrue(bundled == Color.rgb(0xFF, 0x5A, 0x6E) || bundled == Color.rgb(0x7B, 0x4F, 0xD1));
    }

    private static RecyclerView openFontPicker(CardEditor editor) {
        editor.findViewById(R.id.btnFont).performClick();
        RecyclerView fonts = (RecyclerView) dialogView("Select Font");
        // Rows are laid out first because findViewHolderForAdapterPosition returns null for a
        // position with no bound holder.
        Rows.layOut(fonts);
        return fonts;
    }

    private static String row(RecyclerView fonts, int position) {
        // Throws NullPointerException if the position has no laid-out holder.
        return ((TextView) fonts.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    @Test
    public void fontPickerAppliesARemoteFontCachedOnDisk() throws Exception {
        Path root = StandIn.copyOfRoot();
        // The copied root's fonts manifest is overwritten so that it lists one font file that
        // exists and one that does not.
        StandIn.write(root, "example-user/greetingstoyou/fonts/manifest.json",
                "{\"assets\": [\"dejavu_serif.ttf\", \"missing_font.ttf\"]}");
        server = StandIn.serve(root);
        CardEditor editor = blankEditor();
        RecyclerView fonts = openFontPicker(editor);

        // The missing font still gets a row, so the count is 2, not 1.
        assertEquals(2, fonts.getAdapter().getItemCount());
        // The label comes from the file name: "dejavu_serif.ttf" loses its extension, underscores
        // become spaces and the first letter is capitalised, giving "Dejavu serif".
        assertEquals("Dejavu serif", row(fonts, 0));
        assertEquals("Invalid", row(fonts, 1));
        // By the time the picker shows, the font has been written to remote_fonts in the cache
        // directory.
        assertTrue(new File(editor.getCacheDir(), "remote_fonts/dejavu_serif.ttf").length() > 0);

        Typeface before = ((TextView) editor.findViewById(R.id.tvGreeting)).getTypeface();
        fonts.findViewHolderForAdapterPosition(0).itemView.performClick();
        Typeface chosen = ((TextView) editor.findViewById(R.id.tvGreeting)).getTypeface();
        assertNotNull(chosen);
        // A reference comparison: picking must install a different Typeface object.
        assertTrue(chosen != before);
        // The same Typeface instance goes to the greeting and to the message preview.
        assertTrue(chosen == ((TextView) editor.findViewById(R.id.tvMessagePreview)).getTypeface());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Laying the rows out again lets the chosen row's new background colour be read.
        Rows.layOut(fonts);
        assertEquals(0xFFBB86FC, ((ColorDrawable) fonts.findViewHolderForAdapterPosition(0).itemView.getBackground()).getColor());
    }

    @Test
    public void withoutTheServerTheBundledFontsAreOffered() {
        // No server is started here, so the picker lists the bundled fonts.
        CardEditor editor = blankEditor();
        RecyclerView fonts = openFontPicker(editor);
        assertEquals(2, fonts.getAdapter().getItemCount());
        assertEquals("Dejavu sans mono oblique", row(fonts, 0));
        assertEquals("Dejavu serif italic", row(fonts, 1));
        fonts.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The chosen font also reaches the sender preview.
        assertNotNull(((TextView) editor.findViewById(R.id.tvFromPreview)).getTypeface());
    }

    private static void placeSticker(CardEditor editor, int position) {
        editor.findViewById(R.id.btnSticker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) dialogView("Add Sticker");
        // The grid offers nine stickers whatever the position picked.
        assertEquals(9, grid.getAdapter().getCount());
        // Passes no view; the position doubles as the item id.
        grid.performItemClick(null, position, position);
    }

    @Test
    public void stickersArePlacedOnThePreviewAndSavedByName() {
        CardEditor editor = blankEditor();
        placeSticker(editor, 0);
        placeSticker(editor, 3);
        Spanned row = (Spanned) ((TextView) editor.findViewById(R.id.tvStickerRow)).getText();
        // Each placement adds one ImageSpan to the sticker row, so two placements give two spans.
        assertEquals(2, row.getSpans(0, row.length(), ImageSpan.class).length);

        editor.findViewById(R.id.btnSave).performClick();
        // Positions 0 and 3 are saved as sticker_2 and sticker_5, joined by a comma in placement
        // order. The card read back is the first one in the list.
        assertEquals("sticker_2,sticker_5", SavedCardRepository.getAllCards(editor).get(0).stickers);
    }
}
