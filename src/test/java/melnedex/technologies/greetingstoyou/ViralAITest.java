/*
 * Drives the ViralAI activity through an ActivityController. It covers the live preview text, the
 * checks that block generation, and generation against the server started by StandIn.serve. It
 * also covers copy, share and save, restoring state on recreate, an HTTP failure, and a
 * rewarded-ad top-up once the day's uses run out. Uses are read and spent through
 * AiRewriteQuotaRepository, and the assertions show 3 left at start. Generation finishes off the
 * main thread, so waitForWish polls with Wait.until until btnGenerate is enabled again. stop
 * resets the static ad fill flag and stops any server.
 */
package melnedex.technologies.greetingstoyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import standin.StandInServer;

/** The AI wish writer, opened from Discover, generating through the Gemini stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ViralAITest {

    /**
     * The exact prompt the form builds for recipient Ana with the default choices.
     */
    private static final String PROMPT = "Write a medium friendly birthday wish for Ana in English. "
            + "Emoji usage should be 😊 low. Return only the greeting text, no extra commentary.";
    /**
     * StandInServer answers a generateContent POST with this prefix followed by the prompt it
     * received.
     */
    private static final String WISH = "Stand-in answer to: " + PROMPT;

    private StandInServer server;
    private ActivityController<ViralAI> controller;
    private ViralAI activity;

    @After
    public void stop() {
        // The fill flag is static, so without this reset a filled load would carry over into later
        // tests.
        RewardedAd.setFillForTest(false);
        if (server != null) server.stop();
    }

    private void open() {
        controller = Robolectric.buildActivity(ViralAI.class).setup();
        activity = controller.get();
        // Runs tasks that setup posted to the main looper before the test reads any view.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String preview() {
        return ((TextView) activity.findViewById(R.id.txtPreview)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void generateForAna() {
        ((EditText) activity.findViewById(R.id.edtRecipient)).setText("Ana");
        click(R.id.btnGenerate);
    }

    private void waitForWish() {
        // btnGenerate stays disabled while a request is in flight and is enabled again once it
        // succeeds or fails.
        Wait.until(() -> activity.findViewById(R.id.btnGenerate).isEnabled());
    }

    @Test
    public void previewFollowsTheForm() {
        open();
        // With no recipient entered, the preview shows the [Recipient] placeholder.
        assertEquals("A friendly, medium length birthday wish for [Recipient] in English 😊 Low", preview());

        ((EditText) activity.findViewById(R.id.edtRecipient)).setText("Ana");
        ((Chip) activity.findViewById(R.id.chipWedding)).setChecked(true);
        ((Chip) activity.findViewById(R.id.chipFunny)).setChecked(true);
        ((RadioGroup) activity.findViewById(R.id.radioLength)).check(R.id.rbShort);
        ((SeekBar) activity.findViewById(R.id.seekEmoji)).setProgress(3);
        ((Spinner) activity.findViewById(R.id.spLanguage)).setSelection(3);
        // Runs the updates that the listeners posted before the preview is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("A funny, short length wedding wish for Ana in French 🔥 High", preview());
        assertEquals("🔥 High", ((TextView) activity.findViewById(R.id.txtEmojiLevel)).getText().toString());
    }

    @Test
    public void checksStopGenerateBeforeAnyUseIsTaken() {
        open();
        click(R.id.btnGenerate);
        // A missing name is reported as an error on the field, not as a toast.
        assertEquals("Please enter a recipient name",
                ((EditText) activity.findViewById(R.id.edtRecipient)).getError().toString());

        ((EditText) activity.findViewById(R.id.edtRecipient)).setText("Ana");
        ((ChipGroup) activity.findViewById(R.id.chipOccasion)).clearCheck();
        click(R.id.btnGenerate);
        assertEquals("Please choose an occasion", ShadowToast.getTextOfLatestToast());

        ((Chip) activity.findViewById(R.id.chipMorning)).setChecked(true);
        ((ChipGroup) activity.findViewById(R.id.chipStyle)).clearCheck();
        click(R.id.btnGenerate);
        assertEquals("Please choose a writing style", ShadowToast.getTextOfLatestToast());
        // Still 3 after three blocked attempts, so a failed check spends no use.
        assertEquals(3, AiRewriteQuotaRepository.getRemaining(activity));
    }

    @Test
    public void generateShowsTheWishAndTakesOneUseThenCopyShareSaveAndRestore() throws Exception {
        server = StandIn.serve();
        open();
        // Copy before any wish exists only shows a toast.
        click(R.id.btnCopy);
        assertEquals("Generate a wish first", ShadowToast.getTextOfLatestToast());

        generateForAna();
        // Read straight after the click, which shows that the request runs asynchronously.
        assertEquals("Generating...", ((TextView) activity.findViewById(R.id.btnGenerate)).getText().toString());
        waitForWish();
        assertEquals(WISH, preview());
        // One generation spends one use: 3 becomes 2.
        assertEquals(2, AiRewriteQuotaRepository.getRemaining(activity));

        click(R.id.btnCopy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(WISH, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(R.id.btnShare);
        // The started intent carries the send intent in EXTRA_INTENT, so the wish is read from
        // that inner intent.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(WISH, send.getStringExtra(Intent.EXTRA_TEXT));
        click(R.id.btnSave);
        assertEquals("Saved to favorites", ShadowToast.getTextOfLatestToast());
        String favorites = activity.getSharedPreferences("viral_ai_prefs", Context.MODE_PRIVATE)
                .getString("favorites", "");
        // Only the part after the "::" separator is checked; the favorites string may hold more
        // before it.
        assertTrue(favorites.endsWith("::" + WISH));

        click(R.id.btnRegenerate);
        waitForWish();
        // Regenerate spends another use: 2 becomes 1.
        assertEquals(1, AiRewriteQuotaRepository.getRemaining(activity));

        // recreate destroys the activity and builds a new one, so the wish must come back from
        // saved state.
        controller.recreate();
        activity = controller.get();
        assertEquals(WISH, preview());
    }

    @Test
    public void aRestoredWishOutlastsTheRestoredChoices() throws Exception {
        server = StandIn.serve();
        open();
        ((Chip) activity.findViewById(R.id.chipWedding)).setChecked(true);
        ((RadioGroup) activity.findViewById(R.id.radioLength)).check(R.id.rbShort);
        generateForAna();
        waitForWish();
        String wish = preview();

        controller.recreate();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // After the restored chips and radio settle, the preview still shows the generated wish
        // rather than text built from the form.
        assertEquals(wish, preview());
        assertTrue(((Chip) activity.findViewById(R.id.chipWedding)).isChecked());
    }

    @Test
    public void regenerateWithNothingGeneratedBehavesAsGenerate() throws Exception {
        server = StandIn.serve();
        open();
        // With nothing generated yet, regenerate runs the same checks as generate.
        click(R.id.btnRegenerate);
        assertEquals("Please enter a recipient name",
                ((EditText) activity.findViewById(R.id.edtRecipient)).getError().toString());
        ((EditText) activity.findViewById(R.id.edtRecipient)).setText("Ana");
        click(R.id.btnRegenerate);
        waitForWish();
        assertEquals(WISH, preview());
        assertEquals(2, AiRewriteQuotaRepository.getRemaining(activity));
    }

    @Test
    public void anHttpErrorIsReportedAndGenerateComesBack() throws Exception {
        // Bound to the port named by the standin.port system property; it answers 503 with the
        // body "overloaded" on every path.
        HttpServer failing = HttpServer.create(new InetSocketAddress(
                InetAddress.getLoopbackAddress(), Integer.getInteger("standin.port")), 0);
        failing.createContext("/", exchange -> {
            byte[] body = "overloaded".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(503, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        failing.start();
        try {
            open();
            generateForAna();
            // Here the wait ends when the button is enabled again after the failure, not when a
            // wish arrives.
            waitForWish();
            // The toast joins the status code and the response body.
            assertEquals("Request failed (503). overloaded", ShadowToast.getTextOfLatestToast());
            assertEquals("✨ Generate Personalized Wish",
                    ((TextView) activity.findViewById(R.id.btnGenerate)).getText().toString());
        } finally {
            // In finally, so the port is freed even when an assertion fails.
            failing.stop(0);
        }
    }

    private AlertDialog outOfUsesDialog() {
        // Spends all three uses directly, so the next generate finds none left.
        for (int i = 0; i < 3; i++) AiRewriteQuotaRepository.consumeOne(activity);
        generateForAna();
        // With no uses left, generate shows this dialog instead of sending a request.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Out of free AI uses today", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void outOfUsesWithNoFillTheAdIsNotReady() {
        open();
        // With no fill, the ad load fails and the positive button cannot show an ad.
        outOfUsesDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ad isn't ready yet - try again in a moment", ShadowToast.getTextOfLatestToast());
        // No ad was shown, so no uses were added.
        assertEquals(0, AiRewriteQuotaRepository.getRemaining(activity));
    }

    @Test
    public void aWatchedRewardedAdAddsThreeUsesTakesOneAndGenerates() throws Exception {
        server = StandIn.serve();
        // Set before open; RewardedAd.load reads the flag at the moment it is called.
        RewardedAd.setFillForTest(true);
        open();
        outOfUsesDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitForWish();
        assertEquals(WISH, preview());
        // The reward adds three uses and the generation spends one: 0 + 3 - 1 = 2.
        assertEquals(2, AiRewriteQuotaRepository.getRemaining(activity));
    }
}
