package melnedex.technologies.greetingstoyou;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;
import java.util.UUID;

/**
 * The card studio. Opened blank, or in card mode prefilled from the extras its callers send; the
 * preview follows the fields as the user types, and Save stores a SavedCard.
 */
public class CardEditor extends AppCompatActivity {

    /** The preview's gradient, the same defaults SavedCardRepository reads back. */
    private static final int GRADIENT_TOP = 0xFFFF7FA6;
    private static final int GRADIENT_BOTTOM = 0xFFFF4F6D;

    private String countryCode;
    private EditText etTo, etFrom, etMessage, etNative;
    private TextView tvGreeting, tvMessagePreview, tvNativePreview, tvFromPreview;
    private View nativeTextBox;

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

        findViewById(R.id.cardPreviewContainer).setBackground(new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{GRADIENT_TOP, GRADIENT_BOTTOM}));

        String title = null;
        if (getIntent().getBooleanExtra("extra_card_mode", false)) {
            countryCode = getIntent().getStringExtra("extra_country_code");
            title = getIntent().getStringExtra("extra_card_title");
            etMessage.setText(getIntent().getStringExtra("extra_card_text"));
            etNative.setText(getIntent().getStringExtra("extra_card_native_text"));
        }
        tvGreeting.setText(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title);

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
        updatePreview();

        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnSave).setOnClickListener(v -> saveCard());
    }

    private void updatePreview() {
        tvMessagePreview.setText(etMessage.getText());
        String nativeText = text(etNative);
        tvNativePreview.setText(nativeText);
        nativeTextBox.setVisibility(nativeText.isEmpty() ? View.GONE : View.VISIBLE);
        String from = text(etFrom);
        tvFromPreview.setText(from.isEmpty() ? "" : "\u2014 " + from);
    }

    private void saveCard() {
        SavedCard card = new SavedCard(
                UUID.randomUUID().toString(),
                countryCode,
                flagEmoji(countryCode),
                blankToNull(text(etTo)),
                blankToNull(text(etFrom)),
                etMessage.getText().toString(),
                blankToNull(text(etNative)),
                "",
                GRADIENT_TOP,
                GRADIENT_BOTTOM,
                false,
                System.currentTimeMillis());
        SavedCardRepository.saveCard(this, card);
        Toast.makeText(this, "Card saved", Toast.LENGTH_SHORT).show();
    }

    /** The flag of a two-letter country code, from its regional indicator symbols; else null. */
    private static String flagEmoji(String code) {
        if (code == null || !code.matches("[A-Za-z]{2}")) return null;
        String upper = code.toUpperCase(Locale.US);
        return new String(Character.toChars(0x1F1E6 + upper.charAt(0) - 'A'))
                + new String(Character.toChars(0x1F1E6 + upper.charAt(1) - 'A'));
    }

    private static String text(EditText field) {
        return field.getText().toString().trim();
    }

    private static String blankToNull(String value) {
        return value.isEmpty() ? null : value;
    }
}
