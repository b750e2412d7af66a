/*
 * Binds saved cards to RecyclerView rows: each holder looks up its child views once, and each bind
 * paints the card's gradient, recipient chip, message and favorite marker. Taps on edit, share,
 * delete and the favorite marker go to the Listener along with the bound card. The adapter changes
 * no data itself, so the owner must update storage and supply a new list for the change to show.
 */
package melnedex.technologies.greetingstoyou;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SavedCardAdapter extends RecyclerView.Adapter<SavedCardAdapter.VH> {

    public interface Listener {
        void onEdit(SavedCard card);
        void onShare(SavedCard card);
        void onDelete(SavedCard card);
        void onToggleFavorite(SavedCard card);
    }

    private final List<SavedCard> cards;
    private final Listener listener;

    public SavedCardAdapter(List<SavedCard> cards, Listener listener) {
        this.cards = cards;
        this.listener = listener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_saved_card, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        SavedCard card = cards.get(position);

        // Built anew on every bind from the card's two colors, top to bottom, so a recycled row
        // never keeps the previous card's gradient.
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{card.gradientStart, card.gradientEnd});
        gd.setCornerRadius(0f);
        holder.gradientSection.setBackground(gd);

        // Fallback text when flagEmoji is null, so the chip never reads "null".
        String flag = card.flagEmoji != null ? card.flagEmoji : "\uD83C\uDF0D";
        holder.recipientChip.setText(flag + " To: " + card.recipientName);
        holder.message.setText(card.message);
        // One string marks a favorite and another a non-favorite; tapping this same view asks the
        // listener to toggle it.
        holder.favoriteIcon.setText(card.favorite ? "\u2764\uFE0F" : "\uD83E\uDD0D");

        // Listeners are replaced on every bind so each lambda captures the card now at this
        // position, not the card a recycled holder showed before; with a null listener, taps do
        // nothing.
        holder.btnEdit.setOnClickListener(v -> {
            if (listener != null) listener.onEdit(card);
        });
        holder.btnShare.setOnClickListener(v -> {
            if (listener != null) listener.onShare(card);
        });
        holder.btnDelete.setOnClickListener(v -> {
            if (listener != null) listener.onDelete(card);
        });
        holder.favoriteIcon.setOnClickListener(v -> {
            if (listener != null) listener.onToggleFavorite(card);
        });
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        LinearLayout gradientSection;
        TextView recipientChip;
        TextView message;
        TextView favoriteIcon;
        TextView btnEdit;
        TextView btnShare;
        TextView btnDelete;

        /**
         * Child views are found once per holder here; every id must exist in item_saved_card or
         * binding will fail.
         */
        VH(@NonNull View itemView) {
            super(itemView);
            gradientSection = itemView.findViewById(R.id.gradientSection);
            recipientChip = itemView.findViewById(R.id.recipientChip);
            message = itemView.findViewById(R.id.cardMessage);
            favoriteIcon = itemView.findViewById(R.id.btnToggleFavorite);
            btnEdit = itemView.findViewById(R.id.btnEditCard);
            btnShare = itemView.findViewById(R.id.btnShareCard);
            btnDelete = itemView.findViewById(R.id.btnDeleteCard);
        }
    }
}
