/*
 * Shows a list of Country records as RecyclerView rows, using one of two card layouts chosen once
 * per adapter from its DisplayMode. The adapter keeps the caller's list by reference and reads it
 * on every count and bind. A tap on a row passes that row's Country to an optional listener.
 */
package melnedex.technologies.greetingstoyou.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import melnedex.technologies.greetingstoyou.R;
import melnedex.technologies.greetingstoyou.models.Country;

import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.VH> {

    /**
     * Receives the Country bound to the row that was tapped.
     */
    public interface OnCountryClick {
        void onClick(Country country);
    }

    public enum DisplayMode {
        /** Full-width country cards. */
        FULL_WIDTH,
        /** Compact country cards. */
        COMPACT
    }

    private final List<Country> countries;
    private final OnCountryClick listener;
    private final DisplayMode displayMode;

    public CountryAdapter(List<Country> countries, OnCountryClick listener) {
        // Callers that give no mode get the compact card layout.
        this(countries, listener, DisplayMode.COMPACT);
    }

    public CountryAdapter(List<Country> countries, OnCountryClick listener, DisplayMode mode) {
        this.countries = countries;
        this.listener = listener;
        this.displayMode = mode;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int vt) {
        // Only FULL_WIDTH selects the full card, so COMPACT and a null mode both fall through to
        // the compact layout.
        int layout = (displayMode == DisplayMode.FULL_WIDTH)
                ? R.layout.item_country_card
                : R.layout.item_country_card_compact;
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH h, int position) {
        Country c = countries.get(position);

        h.flag.setText(c.flagEmoji);
        h.name.setText(c.name);
        h.region.setText(c.region);

        // The categories view can be null when the inflated layout has no countryCategories view,
        // since findViewById then returns null.
        if (h.categories != null) {
            h.categories.setText(c.categoriesSummary);
        }

        // The click handler is set again on every bind so a recycled row reports its current
        // Country and not an earlier one; a null listener makes taps do nothing.
        h.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onClick(c);
        });
    }

    @Override
    public int getItemCount() { return countries.size(); }

    static class VH extends RecyclerView.ViewHolder {
        TextView flag;
        TextView name;
        TextView region;
        TextView categories;

        VH(@NonNull View itemView) {
            super(itemView);
            flag       = itemView.findViewById(R.id.flagEmoji);
            name       = itemView.findViewById(R.id.countryName);
            region     = itemView.findViewById(R.id.countryRegion);
            categories = itemView.findViewById(R.id.countryCategories);
        }
    }
}
