/*
 * Runs a greeting-writing screen in which recipient and instruction fields, occasion and style
 * chips, a language spinner, a length radio group and an emoji seek bar feed a set of mirrored
 * selection fields, and form changes rebuild a one-line description in the preview card. Generate
 * validates the form and builds a prompt from those same fields. It then spends one use from
 * AiRewriteQuotaRepository, or offers a rewarded ad when none remain, before posting the prompt to
 * the Gemini generateContent endpoint on a single background thread. The reply's first text part
 * replaces the preview on the main thread and becomes the wish that copy, share and save act on.
 * Selections, the last prompt and the last wish are carried across recreation through the saved
 * instance state.
 */
package melnedex.technologies.greetingstoyou;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Form state lives in plain fields touched only on the main thread; the body of callGemini is the
 * only code that runs elsewhere, and it reaches the UI solely through mainHandler posts.
 */
public class ViralAI extends AppCompatActivity {

    /**
     * The base can be replaced through the system property greetingstoyou.geminiBase, and that
     * value must end with a slash because the model path is appended directly; the key is appended
     * at request time.
     */
    private static final String GEMINI_URL =
            System.getProperty("greetingstoyou.geminiBase", "https://generativelanguage.googleapis.com/")
                    + "v1beta/models/gemini-3.6-flash:generateContent?key=";

    /**
     * Appended verbatim as the key query parameter of every request URL, without URL encoding.
     */
    private static final String GEMINI_API_KEY = "YOUR_GEMINI_API_KEY";

    /**
     * Favorites are kept as one string under FAVORITES_KEY in this preferences file; saveFavorite
     * defines the entry format.
     */
    private static final String PREFS_NAME = "viral_ai_prefs";
    private static final String FAVORITES_KEY = "favorites";

    private EditText edtRecipient, edtInstructions;
    private ChipGroup chipOccasion, chipStyle;
    private Spinner spLanguage;
    private RadioGroup radioLength;
    private SeekBar seekEmoji;
    private TextView txtEmojiLevel, txtPreview;

    private MaterialButton btnGenerate, btnCopy, btnShare, btnSave, btnRegenerate;
    private ProgressBar progressBar;
    private MaterialCardView cardPreview;

    /**
     * Defaults hold until setupOccasion and setupStyle replace them with the first chip's label,
     * and they serve as fallbacks in restoreState.
     */
    private String selectedOccasion = "Birthday";
    private String selectedStyle = "Friendly";
    private String selectedLanguage = "English";
    private String selectedLength = "Medium";
    /**
     * Ranges over 0 to 3, matching the seek bar maximum set in setupEmoji.
     */
    private int emojiLevel = 1;

    /**
     * Empty means nothing has been generated yet, so regenerateGreeting falls back to a full,
     * validated generation.
     */
    private String lastPrompt = "";
    /**
     * Set only by a successful response or by restoreState; while it is empty, copy, share and
     * save refuse to act.
     */
    private String lastGeneratedWish = "";

    /**
     * One thread, so overlapping taps queue their requests and run them one at a time in
     * submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final String REWARDED_AD_UNIT_ID = "ca-app-pub-3940256099942544/5224354917";

    private RewardedAd rewardedAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viralai);

        // Views must be bound before any setup step. The setup steps run before initListeners so
        // that their initial checks and progress changes fire no listener, which is why each one
        // also assigns its field by hand.
        initViews();
        setupLanguage();
        setupOccasion();
        setupStyle();
        setupLength();
        setupEmoji();
        initListeners();

        // Loading the ad up front lets it be ready by the time the free quota runs out.
        loadRewardedAd();

        // After recreation the restored wish must win over the form description; a fresh start
        // shows the description built from the defaults.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            updatePreview();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupts a request in flight and drops queued ones, so no response handler runs for
        // requests that had not started.
        executor.shutdownNow();
    }

    // ---------------- INIT ----------------

    private void initViews() {

        edtRecipient = findViewById(R.id.edtRecipient);
        edtInstructions = findViewById(R.id.edtInstructions);

        chipOccasion = findViewById(R.id.chipOccasion);
        chipStyle = findViewById(R.id.chipStyle);

        spLanguage = findViewById(R.id.spLanguage);
        radioLength = findViewById(R.id.radioLength);
        seekEmoji = findViewById(R.id.seekEmoji);
        txtEmojiLevel = findViewById(R.id.txtEmojiLevel);

        txtPreview = findViewById(R.id.txtPreview);
        cardPreview = findViewById(R.id.cardPreview);

        btnGenerate = findViewById(R.id.btnGenerate);

        // These buttons and the progress bar are looked up by name so the layout may leave them
        // out; getIdentifier returns 0 for an unknown name, and every later use of them checks for
        // null.
        btnCopy = findViewById(getOptionalId("btnCopy"));
        btnShare = findViewById(getOptionalId("btnShare"));
        btnSave = findViewById(getOptionalId("btnSave"));
        btnRegenerate = findViewById(getOptionalId("btnRegenerate"));

        progressBar = findViewById(getOptionalId("progressBar"));
    }

    private int getOptionalId(String idName) {
        return getResources().getIdentifier(idName, "id", getPackageName());
    }

    // ---------------- LISTENERS ----------------

    private void initListeners() {

        btnGenerate.setOnClickListener(v -> generateWish());

        if (btnCopy != null)
            btnCopy.setOnClickListener(v -> copyGreeting());

        if (btnShare != null)
            btnShare.setOnClickListener(v -> shareGreeting());

        if (btnSave != null)
            btnSave.setOnClickListener(v -> saveFavorite());

        if (btnRegenerate != null)
            btnRegenerate.setOnClickListener(v -> regenerateGreeting());

        // afterTextChanged also fires for programmatic setText, so restoreState and resetForm
        // rebuild the preview through these watchers.
        edtRecipient.addTextChangedListener(new SimpleTextWatcher(this::updatePreview));
        edtInstructions.addTextChangedListener(new SimpleTextWatcher(this::updatePreview));

        // Only the first checked id is read. When the list is empty the previous occasion is kept
        // for the preview, while validateInputs still blocks generation because no chip is
        // checked.
        chipOccasion.setOnCheckedStateChangeListener((group, checkedIds) -> {
            if (!checkedIds.isEmpty()) {
                Chip chip = group.findViewById(checkedIds.get(0));
                if (chip != null) {
                    selectedOccasion = stripEmoji(chip.getText().toString());
                }
            }
            updatePreview();
        });

        chipStyle.setOnCheckedStateChangeListener((group, checkedIds) -> {
            if (!checkedIds.isEmpty()) {
                Chip chip = group.findViewById(checkedIds.get(0));
                if (chip != null) {
                    selectedStyle = stripEmoji(chip.getText().toString());
                }
            }
            updatePreview();
        });

        radioLength.setOnCheckedChangeListener((group, checkedId) -> {
            // Any id other than the short and long buttons, including the cleared value -1, maps
            // to Medium.
            if (checkedId == R.id.rbShort)
                selectedLength = "Short";
            else if (checkedId == R.id.rbLong)
                selectedLength = "Long";
            else
                selectedLength = "Medium";

            updatePreview();
        });

        seekEmoji.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is already bounded to 0 through 3 by setupEmoji, so it is stored
                // without checking.
                emojiLevel = progress;
                txtEmojiLevel.setText(emojiLevelLabel(progress));
                updatePreview();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    // ---------------- SETUP ----------------

    private void setupLanguage() {

        // Labels are inserted into the prompt verbatim as the target language.
        String[] languages = {
                "English", "Hindi", "Spanish", "French",
                "German", "Tamil", "Telugu",
                "Portuguese", "Arabic", "Japanese"
        };

        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(this,
                        android.R.layout.simple_spinner_dropdown_item,
                        languages);

        spLanguage.setAdapter(adapter);

        spLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same array the adapter was built from, so the two must stay
                // in the same order. The spinner also reports its first layout, and a restored one
                // its restored position: an unchanged language leaves the preview (and a restored
                // wish in it) alone.
                if (languages[position].equals(selectedLanguage)) return;
                selectedLanguage = languages[position];
                updatePreview();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setupOccasion() {

        // The first chip becomes the default. The cast assumes every child of the group is a Chip,
        // and a group with no children leaves the field at its initialiser value.
        if (chipOccasion.getChildCount() > 0) {

            Chip chip = (Chip) chipOccasion.getChildAt(0);
            chip.setChecked(true);

            selectedOccasion =
                    stripEmoji(chip.getText().toString());
        }
    }

    private void setupStyle() {

        if (chipStyle.getChildCount() > 0) {

            Chip chip = (Chip) chipStyle.getChildAt(0);
            chip.setChecked(true);

            selectedStyle =
                    stripEmoji(chip.getText().toString());
        }
    }

    private void setupLength() {
        // Checking the radio group before initListeners triggers nothing, hence the explicit
        // assignment that follows.
        radioLength.check(R.id.rbMedium);
        selectedLength = "Medium";
    }

    private void setupEmoji() {
        // A maximum of 3 gives four positions, one for each case of emojiLevelLabel.
        seekEmoji.setMax(3);
        seekEmoji.setProgress(1);
        emojiLevel = 1;
        txtEmojiLevel.setText(emojiLevelLabel(1));
    }

    // ---------------- CORE LOGIC ----------------

    private void updatePreview() {

        // The text is trimmed so that a name of only spaces counts as empty and shows the
        // placeholder.
        String recipient =
                edtRecipient.getText() != null
                        ? edtRecipient.getText().toString().trim()
                        : "";

        if (TextUtils.isEmpty(recipient))
            recipient = "[Recipient]";

        // For example, Friendly, Medium, Birthday, an empty name, English and level 1 give "A
        // friendly, medium length birthday wish for [Recipient] in English 😊 Low".
        String preview = String.format(
                "A %s, %s length %s wish for %s in %s %s",
                selectedStyle.toLowerCase(),
                selectedLength.toLowerCase(),
                selectedOccasion.toLowerCase(),
                recipient,
                selectedLanguage,
                emojiLevelLabel(emojiLevel)
        );

        txtPreview.setText(preview);
    }

    /**
     * Checks run in order and stop at the first failure, so only one message is shown per tap; it
     * reads the chip groups directly rather than the selected fields.
     */
    private boolean validateInputs() {

        String recipient =
                edtRecipient.getText() != null
                        ? edtRecipient.getText().toString().trim()
                        : "";

        if (TextUtils.isEmpty(recipient)) {
            edtRecipient.setError("Please enter a recipient name");
            edtRecipient.requestFocus();
            return false;
        }

        if (chipOccasion.getCheckedChipId() == View.NO_ID) {
            Toast.makeText(this,
                    "Please choose an occasion",
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        if (chipStyle.getCheckedChipId() == View.NO_ID) {
            Toast.makeText(this,
                    "Please choose a writing style",
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private String buildPrompt() {

        // Reads the recipient without a null check because validateInputs has already confirmed it
        // is non-empty.
        String recipient = edtRecipient.getText().toString().trim();

        String instructions =
                edtInstructions.getText() != null
                        ? edtInstructions.getText().toString().trim()
                        : "";

        StringBuilder promptBuilder = new StringBuilder();

        // For example, Medium, Friendly, Birthday, Sam, English and level 1 build "Write a medium
        // friendly birthday wish for Sam in English. Emoji usage should be 😊 low. Return only the
        // greeting text, no extra commentary."
        promptBuilder.append("Write a ")
                .append(selectedLength.toLowerCase())
                .append(" ")
                .append(selectedStyle.toLowerCase())
                .append(" ")
                .append(selectedOccasion.toLowerCase())
                .append(" wish for ")
                .append(recipient)
                .append(" in ")
                .append(selectedLanguage)
                .append(". Emoji usage should be ");

        promptBuilder.append(emojiLevelLabel(emojiLevel).toLowerCase()).append(". ");

        // Free-form instructions are added only when present, and are placed before the closing
        // directive so that directive stays last.
        if (!TextUtils.isEmpty(instructions)) {
            promptBuilder.append("Also incorporate these details: ")
                    .append(instructions)
                    .append(". ");
        }

        promptBuilder.append("Return only the greeting text, no extra commentary.");

        return promptBuilder.toString();
    }

    // ---------------- API ----------------

    private void generateWish() {

        if (!validateInputs()) return;

        // The prompt is captured before the quota check, so it reflects the form at tap time even
        // if the rewarded ad finishes later.
        final String prompt = buildPrompt();

        runIfQuotaAvailable(() -> {
            // lastPrompt changes only once the action actually runs; declining the ad leaves the
            // previous prompt for Regenerate.
            lastPrompt = prompt;
            showLoading();
            callGemini(lastPrompt);
        });
    }

    private void regenerateGreeting() {

        // Regenerate reuses the stored prompt as is, so form edits made since then take effect
        // only through Generate.
        if (TextUtils.isEmpty(lastPrompt)) {
            generateWish();
            return;
        }

        runIfQuotaAvailable(() -> {
            showLoading();
            callGemini(lastPrompt);
        });
    }

    private void runIfQuotaAvailable(Runnable action) {
        // One use is consumed before the action runs, whether or not the request later succeeds.
        if (AiRewriteQuotaRepository.getRemaining(this) > 0) {
            AiRewriteQuotaRepository.consumeOne(this);
            action.run();
        } else {
            offerRewardedAdForMoreAiUses(action);
        }
    }

    private void offerRewardedAdForMoreAiUses(Runnable action) {
        // The dialog's promise of 3 more uses matches the bonus added in showRewardedAd.
        new AlertDialog.Builder(this)
                .setTitle("Out of free AI uses today")
                .setMessage("Watch a short ad to unlock 3 more AI generations.")
                .setPositiveButton("Watch Ad", (d, i) -> showRewardedAd(action))
                .setNegativeButton("Not now", null)
                .show();
    }

    private void loadRewardedAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // On success the loaded ad is kept for one showing; on failure the field is cleared so
        // showRewardedAd asks for a new load.
        RewardedAd.load(this, getString(R.string.ad_unit_rewarded), adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        rewardedAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError error) {
                        rewardedAd = null;
                    }
                });
    }

    private void showRewardedAd(Runnable action) {
        // With no ad ready the action is dropped, a reload is requested, and the user must tap
        // again once it has loaded.
        if (rewardedAd == null) {
            Toast.makeText(this,
                    "Ad isn't ready yet - try again in a moment",
                    Toast.LENGTH_SHORT).show();
            loadRewardedAd();
            return;
        }

        // A rewarded ad can be shown once, so both the dismiss path and the failure path clear the
        // field and request a fresh one.
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                rewardedAd = null;
                loadRewardedAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                rewardedAd = null;
                loadRewardedAd();
                Toast.makeText(ViralAI.this,
                        "Couldn't show the ad, try again",
                        Toast.LENGTH_SHORT).show();
            }
        });

        // The reward callback adds 3 bonus uses and at once consumes one of them for the action
        // the ad unlocked.
        rewardedAd.show(this, rewardItem -> {
            AiRewriteQuotaRepository.addBonus(ViralAI.this, 3);
            AiRewriteQuotaRepository.consumeOne(ViralAI.this);
            action.run();
        });
    }

    private void callGemini(String prompt) {

        executor.execute(() -> {

            HttpURLConnection conn = null;

            try {

                URL url =
                        new URL(GEMINI_URL + GEMINI_API_KEY);

                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                // The body is written as UTF-8 bytes below, matching this header.
                conn.setRequestProperty("Content-Type", "application/json; utf-8");
                conn.setDoOutput(true);
                // Timeouts are in milliseconds: 15 seconds to connect and 20 seconds for each
                // read.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(20000);

                // Builds {"contents":[{"parts":[{"text": prompt}]}]}, a single user turn with no
                // history.
                JSONObject body = new JSONObject();
                JSONArray contents = new JSONArray();

                JSONObject currentContent = new JSONObject();
                JSONArray parts = new JSONArray();

                JSONObject part = new JSONObject();
                part.put("text", prompt);

                parts.put(part);

                currentContent.put("parts", parts);
                contents.put(currentContent);

                body.put("contents", contents);

                try (OutputStream os = conn.getOutputStream()) {
                    os.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }

                // getResponseCode sends the request and blocks until the status line arrives or a
                // timeout throws into the catch block.
                int code = conn.getResponseCode();

                // Non-2xx bodies come from the error stream, which may be null; readStream turns
                // that into an empty string.
                InputStream stream =
                        code >= 200 && code < 300
                                ? conn.getInputStream()
                                : conn.getErrorStream();

                String resp = readStream(stream);

                if (code >= 200 && code < 300) {
                    // A 2xx reply with an unexpected shape throws from extractGeminiText and
                    // surfaces through the catch block as a "Network error" toast.
                    postSuccess(extractGeminiText(resp));
                } else {
                    // The raw response body is appended to the toast text so the status details
                    // reach the user.
                    postError("Request failed (" + code + "). " + resp);
                }

            } catch (Exception e) {

                // Catches every failure in the block, including malformed URLs, timeouts and JSON
                // errors.
                postError("Network error: " + e.getMessage());
            } finally {

                // The connection is released whatever the outcome; conn stays null only if the URL
                // or openConnection failed.
                if (conn != null)
                    conn.disconnect();
            }
        });
    }

    private String readStream(InputStream stream) throws IOException {

        if (stream == null) return "";

        StringBuilder sb = new StringBuilder();

        try (BufferedReader br =
                     new BufferedReader(
                             new InputStreamReader(stream, StandardCharsets.UTF_8))) {

            String line;
            // readLine drops line terminators. The JSON still parses, since any newline inside a
            // JSON string must be an escape sequence.
            while ((line = br.readLine()) != null)
                sb.append(line);
        }

        return sb.toString();
    }

    /**
     * Follows candidates[0].content.parts[0].text; a missing key or an empty array throws a
     * JSONException, and parts after the first are ignored.
     */
    private String extractGeminiText(String response) throws Exception {

        JSONObject json = new JSONObject(response);

        JSONArray candidates = json.getJSONArray("candidates");

        JSONObject candidate = candidates.getJSONObject(0);

        JSONObject content =
                candidate.getJSONObject("content");

        JSONArray parts =
                content.getJSONArray("parts");

        JSONObject first = parts.getJSONObject(0);

        return first.getString("text").trim();
    }

    // ---------------- UI ----------------

    private void postSuccess(String result) {

        // Each UI change is posted to the main looper because this method is called from the
        // executor thread.
        mainHandler.post(() -> {
            hideLoading();

            // Storing the wish here enables copy, share and save and makes it the text that state
            // saving preserves.
            lastGeneratedWish = result;
            txtPreview.setText(result);
        });
    }

    private void postError(String msg) {

        mainHandler.post(() -> {
            hideLoading();

            // Uses a long toast so the status code and response body can be read.
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        });
    }

    private void showLoading() {

        // Only the Generate button is disabled; other buttons stay usable while a request runs.
        btnGenerate.setEnabled(false);
        btnGenerate.setText("Generating...");

        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {

        btnGenerate.setEnabled(true);
        // This restores the idle label, which showLoading replaced.
        btnGenerate.setText("✨ Generate Personalized Wish");

        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    // ---------------- ACTIONS ----------------

    private void copyGreeting() {

        // Copy, share and save each act on the last successful reply, not on the preview text, so
        // form edits after a generation do not change what they use.
        if (TextUtils.isEmpty(lastGeneratedWish)) {
            Toast.makeText(this,
                    "Generate a wish first",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        ClipboardManager clipboard =
                (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        ClipData clip =
                ClipData.newPlainText("Greeting", lastGeneratedWish);

        clipboard.setPrimaryClip(clip);

        Toast.makeText(this,
                "Copied to clipboard",
                Toast.LENGTH_SHORT).show();
    }

    private void shareGreeting() {

        if (TextUtils.isEmpty(lastGeneratedWish)) {
            Toast.makeText(this,
                    "Generate a wish first",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent =
                new Intent(Intent.ACTION_SEND);

        intent.setType("text/plain");

        intent.putExtra(
                Intent.EXTRA_TEXT,
                lastGeneratedWish
        );

        startActivity(
                Intent.createChooser(
                        intent,
                        "Share greeting via"
                )
        );
    }

    private void saveFavorite() {

        if (TextUtils.isEmpty(lastGeneratedWish)) {
            Toast.makeText(this,
                    "Generate a wish first",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        SharedPreferences prefs =
                getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        String existing =
                prefs.getString(FAVORITES_KEY, "");

        // Entries look like "<uuid>::text" with newlines escaped as a literal backslash-n, and
        // they are joined with "||". For example, two saves give "id1::Happy day||id2::Line
        // one\nLine two", so a reader splits on "||" and then at the first "::".
        String newEntry =
                UUID.randomUUID()
                        + "::"
                        + lastGeneratedWish.replace("\n", "\\n");

        String updated =
                TextUtils.isEmpty(existing)
                        ? newEntry
                        : existing + "||" + newEntry;

        // apply writes asynchronously; the in-memory preferences already hold the new value when
        // the toast shows.
        prefs.edit()
                .putString(FAVORITES_KEY, updated)
                .apply();

        Toast.makeText(this,
                "Saved to favorites",
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs the setup methods after the listeners are attached, so chip, radio and seek changes
     * here also trigger updatePreview; the placeholder text is set last so it stays in the
     * preview.
     */
    private void resetForm() {

        edtRecipient.setText("");
        edtInstructions.setText("");

        setupOccasion();
        setupStyle();
        setupLength();
        setupEmoji();

        lastPrompt = "";
        lastGeneratedWish = "";

        txtPreview.setText("Your personalized greeting will appear here...");
    }

    // ---------------- STATE ----------------

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {

        super.onSaveInstanceState(outState);

        // Raw field text is stored untrimmed so the fields come back exactly as typed.
        outState.putString(
                "recipient",
                edtRecipient.getText().toString()
        );

        outState.putString(
                "instructions",
                edtInstructions.getText().toString()
        );

        outState.putString("occasion", selectedOccasion);
        outState.putString("style", selectedStyle);
        outState.putString("language", selectedLanguage);
        outState.putString("length", selectedLength);
        outState.putInt("emojiLevel", emojiLevel);
        // Both the prompt and the wish are saved so Regenerate and the preview keep working after
        // recreation.
        outState.putString("lastPrompt", lastPrompt);
        outState.putString("lastGeneratedWish", lastGeneratedWish);
    }

    private void restoreState(@NonNull Bundle state) {

        // These setText calls fire the text watchers, which overwrite the preview with the form
        // description before the wish is put back at the end.
        edtRecipient.setText(
                state.getString("recipient", "")
        );

        edtInstructions.setText(
                state.getString("instructions", "")
        );

        // Keys absent from the bundle keep the current values, which are the setup defaults at
        // this point in onCreate.
        selectedOccasion =
                state.getString("occasion", selectedOccasion);

        selectedStyle =
                state.getString("style", selectedStyle);

        selectedLanguage =
                state.getString("language", selectedLanguage);

        selectedLength =
                state.getString("length", selectedLength);

        emojiLevel =
                state.getInt("emojiLevel", emojiLevel);

        lastPrompt =
                state.getString("lastPrompt", "");

        lastGeneratedWish =
                state.getString("lastGeneratedWish", "");

        // setProgress fires the seek listener, which updates the label and preview again; the
        // explicit label set also covers an unchanged progress, which fires no change.
        seekEmoji.setProgress(emojiLevel);
        txtEmojiLevel.setText(
                emojiLevelLabel(emojiLevel)
        );

        // The wish, when one exists, must be written last because every listener above rewrites
        // the preview.
        if (!TextUtils.isEmpty(lastGeneratedWish))
            txtPreview.setText(lastGeneratedWish);
        else
            updatePreview();
    }

    /**
     * The framework restores the fields, chips and radio buttons after onCreate, and their listeners
     * rebuild the preview from the form, so a restored wish is written to the preview once more.
     */
    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // lastGeneratedWish was already restored in onCreate, so it is available here.
        if (!TextUtils.isEmpty(lastGeneratedWish))
            txtPreview.setText(lastGeneratedWish);
    }

    // ---------------- HELPERS ----------------

    private String emojiLevelLabel(int level) {

        // The label appears in both the preview and the prompt; buildPrompt lowercases it, so
        // level 3 becomes "🔥 high" in the prompt.
        switch (level) {

            case 0:
                return "None";

            case 1:
                return "😊 Low";

            case 2:
                return "😊 Medium";

            case 3:
                return "🔥 High";

            // Values outside 0 to 3, such as a restored level outside that range, fall back to the
            // Medium label.
            default:
                return "😊 Medium";
        }
    }

    /**
     * Removes a leading token such as an emoji from a chip label, so "🎉 Birthday" becomes
     * "Birthday" because the space sits after the two-char emoji.
     */
    private String stripEmoji(String value) {

        if (TextUtils.isEmpty(value))
            return value;

        int firstSpace =
                value.indexOf(' ');

        // A leading space (index 0) or a single trailing space (last index) skips the cut, and the
        // value is only trimmed.
        if (firstSpace > 0 && firstSpace < value.length() - 1) {

            return value
                    .substring(firstSpace + 1)
                    .trim();
        }

        return value.trim();
    }

    // ---------------- TEXT WATCHER ----------------

    private static class SimpleTextWatcher
            implements TextWatcher {

        /**
         * Invoked only from afterTextChanged, once per completed edit, including programmatic
         * ones.
         */
        private final SimpleTextAction action;

        SimpleTextWatcher(
                SimpleTextAction action
        ) {

            this.action = action;
        }

        @Override
        public void beforeTextChanged(
                CharSequence s,
                int start,
                int count,
                int after
        ) {
        }

        @Override
        public void onTextChanged(
                CharSequence s,
                int start,
                int before,
                int count
        ) {
        }

        @Override
        public void afterTextChanged(
                Editable s
        ) {

            action.run();
        }
    }

    /**
     * A single-method interface so that a method reference such as this::updatePreview can be
     * passed to SimpleTextWatcher.
     */
    private interface SimpleTextAction {

        void run();
    }
}
