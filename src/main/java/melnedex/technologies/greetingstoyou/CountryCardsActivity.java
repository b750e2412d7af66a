/*
 * Lists the festival cards of one country in a two-column grid and opens CardEditor for a tapped
 * card. onCreate reads the country extras, sets the title, configures the grid and then starts an
 * asynchronous load from CardRepository. The adapter is attached only when that load calls back.
 * When no name is passed, the title starts generic and is replaced once CountryRepository returns
 * a matching country. countryCode is kept as a field because the card click handler forwards it to
 * the editor.
 */
package melnedex.technologies.greetingstoyou;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import melnedex.technologies.greetingstoyou.adapters.TrendingAdapter;
import melnedex.technologies.greetingstoyou.data.CountryRepository;
import melnedex.technologies.greetingstoyou.models.Country;

/**
 * CountryCardsActivity
 *
 * Shows all festival cards for a specific country,
 * loaded via CardRepository.fetchCardsForCountry() into a TrendingAdapter.
 *
 * Tapping a card opens CardEditor in card mode.
 *
 * Intent extras:
 *   EXTRA_COUNTRY_CODE      — e.g. "KR"
 *   EXTRA_COUNTRY_NAME      — e.g. "South Korea"
 *   EXTRA_COUNTRY_FLAG      — e.g. "🇰🇷"
 */
public class CountryCardsActivity extends AppCompatActivity {

    // ── Intent extra keys ─────────────────────────────────────────────────────
    public static final String EXTRA_COUNTRY_CODE     = "extra_country_code";
    public static final String EXTRA_COUNTRY_NAME     = "extra_country_name";
    public static final String EXTRA_COUNTRY_FLAG     = "extra_country_flag";
    public static final String EXTRA_COUNTRY_PACK_URL = "extra_country_pack_url";

    // ── State ──────────────────────────────────────────────────────────────────
    private String countryCode;
    private TextView title;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_cards);

        title        = findViewById(R.id.countryCardsTitle);
        recyclerView = findViewById(R.id.countryCardsRecyclerView);

        findViewById(R.id.btnBack).setOnClickListener(v -> finish());

        // Read intent extras
        countryCode      = getIntent().getStringExtra(EXTRA_COUNTRY_CODE);
        String name      = getIntent().getStringExtra(EXTRA_COUNTRY_NAME);
        String flag      = getIntent().getStringExtra(EXTRA_COUNTRY_FLAG);

        // An empty name counts as missing and triggers the lookup by code. The flag is optional
        // and only prefixes the title when present.
        if (name != null && !name.isEmpty()) {
            title.setText((flag != null ? flag + " " : "") + name + " Festival Cards");
        } else {
            title.setText("Festival Cards");
            // The lookup is asynchronous: the generic title stays visible until a match arrives,
            // and stays for good if the code is null or unknown.
            resolveCountryName(countryCode);
        }

        // The grid must be configured before loadFestivalCards, because that method's callback
        // only sets the adapter.
        setupRecyclerView();
        loadFestivalCards();
    }

    // ── RecyclerView setup ────────────────────────────────────────────────────

    private void setupRecyclerView() {
        int columns = 2;
        GridLayoutManager layoutManager = new GridLayoutManager(this, columns);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // This guard keeps the spacing from being added a second time if this setup runs again on
        // the same RecyclerView, which would double the gaps.
        if (recyclerView.getItemDecorationCount() == 0) {
            int spacing = getResources().getDimensionPixelSize(R.dimen.grid_spacing);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(columns, spacing, true));
        }
    }

    // ── Load cards from CardRepository for this country ───────────────────────

    private void loadFestivalCards() {
        // A null countryCode matches no card and leaves the grid empty.
        CardRepository.fetchCardsForCountry(countryCode, cards -> {
            TrendingAdapter adapter = new TrendingAdapter(cards, this::openCardEditorWithCard);
            recyclerView.setAdapter(adapter);
        });
    }

    // ── Resolve name from CountryRepository if not passed via extras ──────────

    private void resolveCountryName(String code) {
        CountryRepository.fetchCountries((countries, ignored) -> {
            for (Country c : countries) {
                // The first match wins, and codes are compared ignoring case, as in the card
                // filter.
                if (c.code.equalsIgnoreCase(code)) {
                    title.setText(c.flagEmoji + " " + c.name + " Festival Cards");
                    break;
                }
            }
        });
    }

    // ── Click card → open CardEditor in card mode ─────────────────────────────

    private void openCardEditorWithCard(TrendingCard card) {
        Intent intent = new Intent(this, CardEditor.class);
        // The keys are literal strings that must match what CardEditor reads, and the subtitle is
        // sent as the card text. nativeText may be null for built-in fallback cards and empty for
        // remote ones.
        intent.putExtra("extra_card_mode",             true);
        intent.putExtra("extra_country_code",          countryCode);
        intent.putExtra("extra_card_title",            card.title);
        intent.putExtra("extra_card_text",             card.subtitle);
        intent.putExtra("extra_card_native_text",      card.nativeText);
        intent.putExtra("extra_card_frame_filename",   card.frameFileName);
        intent.putExtra("extra_card_bg_url",           card.backgroundImageUrl);
        startActivity(intent);
        // Fades between the screens instead of using the default transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    // ── Back button ───────────────────────────────────────────────────────────

    @Override
    @SuppressWarnings("deprecation")
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Uses the same fade when leaving as when opening the editor.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
