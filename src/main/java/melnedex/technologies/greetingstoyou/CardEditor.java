/*
 * Builds a greeting card from input fields and mirrors them into a live preview. onCreate finds
 * the views and, when extra_card_mode is true, prefills them from intent extras. It then attaches
 * one TextWatcher that reruns updatePreview after every edit. The frame, font and sticker buttons
 * open pickers whose callbacks change only the preview, and stickers are also recorded in
 * placedStickers. saveCard reads the fields and that list at the moment Save is tapped and hands
 * SavedCardRepository a new SavedCard with a fresh random id each time.
 */
package melnedex.technologies.greetingstoyou;

import android.app.AlertDialog;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import melnedex.technologies.greetingstoyou.data.RemoteConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The card studio. Opened blank, or in card mode prefilled from the extras its callers send; the
 * preview follows the fields as the user types, takes a background, a frame, a font and stickers,
 * and Save stores a SavedCard.
 */
public class CardEditor extends AppCompatActivity {

    /** The preview's gradient, the same defaults SavedCardRepository reads back. */
    private static final int GRADIENT_TOP = 0xFFFF7FA6;
    private static final int GRADIENT_BOTTOM = 0xFFFF4F6D;

    /**
     * Set only in card mode, so it stays null for a blank card; saveCard stores it and derives the
     * flag from it.
     */
    private String countryCode;
    private EditText etTo, etFrom, etMessage, etNative;
    private TextView tvGreeting, tvMessagePreview, tvNativePreview, tvFromPreview;
    private View nativeTextBox;
    /**
     * Holds the placed stickers as image spans laid over their names, appended left to right.
     */
    private TextView tvStickerRow;
    private ImageView frameOverlay;
    /** Names of the stickers placed on the preview, in order. */
    private final List<String> placedStickers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardeditor);

        etTo = findViewById(R.id.etTo);
        etFrom = findViewById(R.id.etFrom);
        etMessage = findViewById(R.id.etMessage);
        etNative = findViewById(R.id.etNative);
        tvGreeting = findViewById(R.id.tvGreeting);
        tvMessagePreview = findViewById(R.id.tvMessagePreview);
        tvNativePreview = findViewById(R.id.tvNativePreview);
        tvFromPreview = findViewById(R.id.tvFromPreview);
        nativeTextBox = findViewById(R.id.nativeTextBox);
        tvStickerRow = findViewById(R.id.tvStickerRow);
        frameOverlay = findViewById(R.id.frameOverlay);

        // The preview background uses the same two colors that saveCard writes into the card.
        findViewById(R.id.cardPreviewContainer).setBackground(new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{GRADIENT_TOP, GRADIENT_BOTTOM}));

        // Stays null in blank mode, which makes the heading fall back to the app name below.
        String title = null;
        // Fields are filled before the TextWatcher is attached, so these setText calls do not run
        // updatePreview; the explicit call after the listeners brings the preview in line.
        if (getIntent().getBooleanExtra("extra_card_mode", false)) {
            countryCode = getIntent().getStringExtra("extra_country_code");
            title = getIntent().getStringExtra("extra_card_title");
            etMessage.setText(getIntent().getStringExtra("extra_card_text"));
            etNative.setText(getIntent().getStringExtra("extra_card_native_text"));
            // The background extra is used as a complete address, hence the empty base. The frame
            // extra is a file name appended to RemoteConfig.FRAMES_BASE. loadImage skips a missing
            // extra of either kind.
            loadImage("", getIntent().getStringExtra("extra_card_bg_url"),
                    findViewById(R.id.ivCardBackground));
            loadImage(RemoteConfig.FRAMES_BASE, getIntent().getStringExtra("extra_card_frame_filename"),
                    frameOverlay);
        }
        tvGreeting.setText(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title);

        // One watcher serves all four fields and only afterTextChanged does work, so every edit
        // redraws the whole preview.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                updatePreview();
            }
        };
        etTo.addTextChangedListener(watcher);
        etFrom.addTextChangedListener(watcher);
        etMessage.addTextChangedListener(watcher);
        etNative.addTextChangedListener(watcher);
        // Needed once for the starting state, for example to hide the native-text box when nothing
        // was prefilled.
        updatePreview();

        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnSave).setOnClickListener(v -> saveCard());
        // Only the bitmap from the picker is used; it replaces whatever frame was loaded from the
        // extras.
        findViewById(R.id.btnFrame).setOnClickListener(v -> FramePickerDialog.showFramePicker(this,
                (fileName, bitmap) -> frameOverlay.setImageBitmap(bitmap)));
        // The picker opens only after the font list arrives, whether or not it came from the
        // network.
        findViewById(R.id.btnFont).setOnClickListener(v ->
                RemoteFontRepository.fetchFontList(this, (names, paths, fromRemote) -> showFontPicker(names, paths)));
        findViewById(R.id.btnSticker).setOnClickListener(v -> showStickerPicker());
    }

    /** Loads base + name into the view, when name is not blank. */
    private static void loadImage(String base, String name, ImageView view) {
        // Null, empty or whitespace-only names mean no image was requested, so the view keeps what
        // the layout gives it.
        if (name == null || name.trim().isEmpty()) return;
        RemoteAssetRepository.fetchBitmap(base + name, bitmap -> {
            // A null bitmap, as from a failed fetch, leaves the current image in place.
            if (bitmap != null) view.setImageBitmap(bitmap);
        });
    }

    private void showFontPicker(List<String> fontFiles, Map<String, String> localPaths) {
        RecyclerView list = (RecyclerView) getLayoutInflater().inflate(R.layout.dialog_font_picker, null);
        // The dialog is built before the adapter so that the selection callback can dismiss it.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Select Font")
                .setView(list)
                .setNegativeButton("Cancel", null)
                .create();
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new FontAdapter(this, fontFiles, localPaths, (fontFile, typeface) -> {
            // Only the four preview text views change; the input fields keep their font.
            applyTypeface(typeface);
            dialog.dismiss();
        }));
        dialog.show();
    }

    private void applyTypeface(Typeface typeface) {
        for (TextView text : new TextView[]{tvGreeting, tvMessagePreview, tvNativePreview, tvFromPreview}) {
            text.setTypeface(typeface);
        }
    }

    private void showStickerPicker() {
        TypedArray array = getResources().obtainTypedArray(R.array.stickers);
        int[] stickers = new int[array.length()];
        // An entry that is not a resource reference comes back as the default 0. The TypedArray is
        // recycled once the ids are copied out.
        for (int i = 0; i < stickers.length; i++) stickers[i] = array.getResourceId(i, 0);
        array.recycle();

        GridView grid = (GridView) getLayoutInflater().inflate(R.layout.dialog_stickers, null);
        grid.setAdapter(new StickerAdapter(this, stickers));
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Add Sticker")
                .setView(grid)
                .setNegativeButton("Cancel", null)
                .create();
        // The position indexes the same stickers array the adapter was built from, so it maps
        // straight to the drawable id.
        grid.setOnItemClickListener((parent, view, position, id) -> {
            placeSticker(stickers[position]);
            dialog.dismiss();
        });
        dialog.show();
    }

    /** Puts the sticker on the preview's sticker row and remembers its name for Save. */
    private void placeSticker(int drawableRes) {
        // The resource entry name serves both as the text under the image span and as the value
        // saved with the card.
        String name = getResources().getResourceEntryName(drawableRes);
        Drawable drawable = ContextCompat.getDrawable(this, drawableRes);
        // Converts 40 dp to pixels, for example 80 pixels at a density of 2.0. The bounds must be
        // set or the ImageSpan has no size to draw.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        drawable.setBounds(0, 0, size, size);
        // Starting from the current text keeps the spans of earlier stickers. The new span covers
        // only the appended name, so that name shows as the picture.
        SpannableStringBuilder row = new SpannableStringBuilder(tvStickerRow.getText());
        int start = row.length();
        row.append(name);
        row.setSpan(new ImageSpan(drawable), start, row.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvStickerRow.setText(row);
        placedStickers.add(name);
    }

    private void updatePreview() {
        // The message is mirrored untrimmed, unlike the native and sender texts below.
        tvMessagePreview.setText(etMessage.getText());
        String nativeText = text(etNative);
        tvNativePreview.setText(nativeText);
        // Whitespace-only native text counts as empty, so typing "  " hides the box again.
        nativeTextBox.setVisibility(nativeText.isEmpty() ? View.GONE : View.VISIBLE);
        String from = text(etFrom);
        // A sender "Sam" appears as "— Sam". No sender leaves the line empty rather than showing a
        // lone dash.
        tvFromPreview.setText(from.isEmpty() ? "" : "\u2014 " + from);
    }

    private void saveCard() {
        // Blank To, From and native texts are stored as null, while the message keeps its
        // untrimmed text. Stickers are joined with commas, for example "a,b", or "" when none were
        // placed.
        SavedCard card = new SavedCard(
                UUID.randomUUID().toString(),
                countryCode,
                flagEmoji(countryCode),
                blankToNull(text(etTo)),
                blankToNull(text(etFrom)),
                etMessage.getText().toString(),
                blankToNull(text(etNative)),
                TextUtils.join(",", placedStickers),
                GRADIENT_TOP,
                GRADIENT_BOTTOM,
                false,
                System.currentTimeMillis());
        SavedCardRepository.saveCard(this, card);
        Toast.makeText(this, "Card saved", Toast.LENGTH_SHORT).show();
    }

    /** The flag of a two-letter country code, from its regional indicator symbols; else null. */
    private static String flagEmoji(String code) {
        // Anything other than exactly two ASCII letters, null included, gets no flag. Lower case
        // such as "kr" is accepted and upper-cased.
        if (code == null || !code.matches("[A-Za-z]{2}")) return null;
        String upper = code.toUpperCase(Locale.US);
        // Each letter is offset from the first regional indicator. For "JP", J (9 after A) gives
        // U+1F1EF and P (15 after A) gives U+1F1F5, and the pair renders as the flag.
        return new String(Character.toChars(0x1F1E6 + upper.charAt(0) - 'A'))
                + new String(Character.toChars(0x1F1E6 + upper.charAt(1) - 'A'));
    }

    private static String text(EditText field) {
        // Trimming here is what makes whitespace-only input count as blank in updatePreview and
        // saveCard.
        return field.getText().toString().trim();
    }

    private static String blankToNull(String value) {
        return value.isEmpty() ? null : value;
    }
}
