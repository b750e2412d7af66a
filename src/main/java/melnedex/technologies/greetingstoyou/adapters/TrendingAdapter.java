package melnedex.technologies.greetingstoyou.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import melnedex.technologies.greetingstoyou.R;
import melnedex.technologies.greetingstoyou.TrendingCard;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adapter for the home-screen trending card feed.
 *
 * Each card produces a gradient background driven by
 * {@code bgColorTop}/{@code bgColorBottom}. When the card doesn't
 * supply colours, we fall back to a deterministic palette derived
 * from the country code (or title).
 */
public class TrendingAdapter extends RecyclerView.Adapter<TrendingAdapter.VH> {

    /**
     * Receives the bound card when either the card body or its customize button is tapped.
     */
    public interface OnCardClick {
        void onClick(TrendingCard card);
    }

    /** Backup gradients, indexed deterministically per card. */
    private static final String[][] FALLBACK_PALETTE = new String[][] {
            {"#FF7EB3", "#FF4FA3"},
            {"#E5484D", "#B7202B"},
            {"#63D6C7", "#3FB6A8"},
            {"#8B6FE8", "#5A35A5"},
            {"#FFB238", "#FF8A00"},
            {"#4F86E8", "#2F5FCB"},
    };

    /** Pattern matching Unicode emoji ranges used to harvest icons from {@code chipLabel}. */
    private static final Pattern EMOJI_PATTERN = Pattern.compile(
            "[\\x{1F1E6}-\\x{1F1FF}]{2}|" +       // regional indicators (flags)
            "[\\x{1F300}-\\x{1FAFF}]|" +           // misc symbols, faces, etc.
            "[\\x{2600}-\\x{27BF}]");              // misc symbols & dingbats

    /** Corner radius for the card surface, in dp. */
    private static final float CARD_CORNER_RADIUS_DP = 18f;

    private final List<TrendingCard> cards;
    private final OnCardClick listener;

    public TrendingAdapter(List<TrendingCard> cards, OnCardClick listener) {
        this.cards = cards;
        this.listener = listener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int vt) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_trending_card, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH h, int position) {
        final TrendingCard c = cards.get(position);
        final Context ctx = h.itemView.getContext();

        h.chip.setText(c.chipLabel);
        h.title.setText(c.title);
        h.subtitle.setText(c.subtitle);

        // The icons row always gets text, and every bind builds a fresh background drawable.
        h.iconsRow.setText(resolveIconsRow(c));
        h.cardBackground.setBackground(buildBackground(ctx, c));

        // 0 means no flag_<cc> drawable exists or the code is blank.
        int flagRes = resolveFlagRes(ctx, c.countryCode);
        if (flagRes != 0) {
            h.flagWatermark.setImageResource(flagRes);
            h.flagWatermark.setVisibility(View.VISIBLE);
        } else {
            // Keep the space reserved but invisible.
            h.flagWatermark.setVisibility(View.INVISIBLE);
        }

        // The card body and the customize button both go through the listener; share is handled
        // here and does not notify it.
        h.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onClick(c);
        });
        h.customize.setOnClickListener(v -> {
            if (listener != null) listener.onClick(c);
        });
        h.share.setOnClickListener(v -> shareCard(ctx, c));
    }

    @Override
    public int getItemCount() { return cards.size(); }

    // ───────────────────────────────────────────────────────────────────
    // Domain mappers
    // ───────────────────────────────────────────────────────────────────

    /**
     * Returns a row of icons for the bottom row.
     * Priority: explicit {@code iconsRow} → emojis harvested from chipLabel →
     * a neutral sparkle placeholder (so the space is never empty).
     */
    private String resolveIconsRow(TrendingCard c) {
        if (c.hasIconsRow()) {
            // Commas become two spaces, e.g. "🎂,🎉" becomes "🎂  🎉".
            return c.iconsRow.replace(",", "  ").trim();
        }
        // A null chip label is matched as empty, which leads to the sparkle placeholder.
        Matcher m = EMOJI_PATTERN.matcher(c.chipLabel == null ? "" : c.chipLabel);
        StringBuilder sb = new StringBuilder();
        // The 12-char limit counts UTF-16 units and is checked before appending, so the result can
        // exceed it. Three flags give 4, then 10, then 16 chars.
        while (m.find() && sb.length() < 12) {
            if (sb.length() > 0) sb.append("  ");
            sb.append(m.group());
        }
        if (sb.length() > 0) return sb.toString();
        return "\u2728  \u2728  \u2728";   // ✨ × 3 fallback
    }

    /**
     * Builds the rounded gradient drawable for the card surface.
     * Honours explicit card colours first; falls back to a deterministic
     * palette keyed by country code so identical cards always render alike.
     */
    private GradientDrawable buildBackground(Context ctx, TrendingCard c) {
        String topHex;
        String bottomHex;
        if (c.hasCustomColors()) {
            topHex    = c.bgColorTop;
            // A blank bottom colour reuses the top one, giving a flat fill.
            bottomHex = (c.bgColorBottom == null || c.bgColorBottom.trim().isEmpty())
                    ? c.bgColorTop : c.bgColorBottom;
        } else {
            // The country code is preferred over the title; if both are null the seed is "", whose
            // hash 0 picks palette entry 0.
            String seed = c.countryCode != null && !c.countryCode.isEmpty()
                    ? c.countryCode : c.title;
            // The hash modulo 6 picks a pair, so the same seed always gets the same gradient.
            int idx = Math.abs((seed == null ? "" : seed).hashCode()) % FALLBACK_PALETTE.length;
            topHex    = FALLBACK_PALETTE[idx][0];
            bottomHex = FALLBACK_PALETTE[idx][1];
        }

        // Any parse failure, including a malformed custom hex, falls back to this fixed pair.
        int top    = safeParseColor(topHex,    "#7B4FD1");
        int bottom = safeParseColor(bottomHex, "#5A35A5");

        GradientDrawable bg = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ top, bottom });
        // 18 dp is scaled by screen density, e.g. 36 px at density 2.0.
        bg.setCornerRadius(dpToPx(ctx, CARD_CORNER_RADIUS_DP));
        return bg;
    }

    /**
     * Resolves the drawable {@code flag_<cc>}. Returns 0 when the asset is
     * missing or {@code countryCode} is blank — caller decides how to render
     * the empty state.
     */
    private int resolveFlagRes(Context ctx, String countryCode) {
        if (countryCode == null || countryCode.trim().isEmpty()) return 0;
        // Locale.ROOT keeps lowercasing independent of the device locale, e.g. " JP " becomes
        // flag_jp.
        String cleaned = countryCode.trim().toLowerCase(Locale.ROOT);
        // getIdentifier returns 0 when no drawable of that name exists.
        return ctx.getResources().getIdentifier(
                "flag_" + cleaned, "drawable", ctx.getPackageName());
    }

    private float dpToPx(Context ctx, float dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
    }

    private int safeParseColor(String hex, String fallback) {
        try { return Color.parseColor(hex); }
        catch (Exception ignored) { return Color.parseColor(fallback); }
    }

    /**
     * Opens a system share sheet pre-populated with the card's title, subtitle,
     * and native text when present.
     */
    private void shareCard(Context ctx, TrendingCard card) {
        StringBuilder sb = new StringBuilder();
        // Title and subtitle are separated by a blank line; native text, when present, follows
        // after another.
        sb.append(card.title).append("\n\n").append(card.subtitle);
        if (card.hasNativeText()) {
            sb.append("\n\n").append(card.nativeText);
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, sb.toString());
        // A chooser is shown every time instead of reusing a default share target.
        ctx.startActivity(Intent.createChooser(share, "Share greeting via"));
    }

    static class VH extends RecyclerView.ViewHolder {
        View cardBackground;
        View cardContent;
        ImageView flagWatermark;
        TextView chip;
        TextView title;
        TextView subtitle;
        TextView iconsRow;
        TextView customize;
        TextView share;

        VH(@NonNull View v) {
            super(v);
            cardBackground = v.findViewById(R.id.cardBackground);
            cardContent    = v.findViewById(R.id.cardContent);
            flagWatermark  = v.findViewById(R.id.cardFlagWatermark);
            chip           = v.findViewById(R.id.trendingChip);
            title          = v.findViewById(R.id.trendingTitle);
            subtitle       = v.findViewById(R.id.trendingSubtitle);
            iconsRow       = v.findViewById(R.id.trendingIconsRow);
            customize      = v.findViewById(R.id.btnCustomize);
            share          = v.findViewById(R.id.btnShare);
        }
    }
}
