/*
 * Shows the saved cards under two tabs, all and favorites. Views are found once in onCreateView;
 * refreshList then reloads both lists from SavedCardRepository, updates tab counts and colors,
 * switches between the empty-state text and the list, and installs a new SavedCardAdapter. It runs
 * on every resume and after each tab tap, delete or favorite toggle, so the screen is rebuilt from
 * storage rather than patched in place.
 */
package melnedex.technologies.greetingstoyou;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SavedFragment extends Fragment {

    private RecyclerView recyclerView;
    private TextView emptyStateText;
    private View tabAllSaved;
    private View tabFavorites;
    private TextView tabAllSavedLabel;
    private TextView tabFavoritesLabel;
    private View tabIndicatorAll;
    private View tabIndicatorFavorites;

    /**
     * Chooses which list refreshList shows; starts on all cards and is not saved in instance
     * state.
     */
    private boolean showingFavoritesOnly = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saved, container, false);

        recyclerView = view.findViewById(R.id.savedCardsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        emptyStateText = view.findViewById(R.id.emptyStateText);

        tabAllSaved = view.findViewById(R.id.tabAllSaved);
        tabFavorites = view.findViewById(R.id.tabFavorites);
        tabAllSavedLabel = view.findViewById(R.id.tabAllSavedLabel);
        tabFavoritesLabel = view.findViewById(R.id.tabFavoritesLabel);
        tabIndicatorAll = view.findViewById(R.id.tabIndicatorAll);
        tabIndicatorFavorites = view.findViewById(R.id.tabIndicatorFavorites);

        // Tab taps only switch the flag and rebuild; they never touch stored data.
        tabAllSaved.setOnClickListener(v -> {
            showingFavoritesOnly = false;
            refreshList();
        });
        tabFavorites.setOnClickListener(v -> {
            showingFavoritesOnly = true;
            refreshList();
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes cards saved or changed on another screen, such as the
        // editor opened by onEdit, appear on return.
        refreshList();
    }

    private void refreshList() {
        // Skips the refresh while detached, when there is no context to open preferences with.
        if (getContext() == null) return;
        List<SavedCard> all = SavedCardRepository.getAllCards(getContext());
        // A second full read of storage; both sizes are needed for the tab labels.
        List<SavedCard> favorites = SavedCardRepository.getFavoriteCards(getContext());

        // Update tab labels with live counts and highlight the active tab
        tabAllSavedLabel.setText("All Saved (" + all.size() + ")");
        tabFavoritesLabel.setText("Favorites (" + favorites.size() + ")");
        // The active tab gets the coral label and coral indicator; the other gets the secondary
        // text color and an indicator in the background color.
        tabAllSavedLabel.setTextColor(getResources().getColor(
                showingFavoritesOnly ? R.color.brand_text_secondary : R.color.brand_coral));
        tabFavoritesLabel.setTextColor(getResources().getColor(
                showingFavoritesOnly ? R.color.brand_coral : R.color.brand_text_secondary));
        tabIndicatorAll.setBackgroundColor(getResources().getColor(
                showingFavoritesOnly ? R.color.brand_bg_light : R.color.brand_coral));
        tabIndicatorFavorites.setBackgroundColor(getResources().getColor(
                showingFavoritesOnly ? R.color.brand_coral : R.color.brand_bg_light));

        List<SavedCard> displayed = showingFavoritesOnly ? favorites : all;
        // Exactly one of the empty message and the list is visible.
        emptyStateText.setVisibility(displayed.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(displayed.isEmpty() ? View.GONE : View.VISIBLE);

        // A new adapter on each refresh, holding only the list for the current tab.
        SavedCardAdapter adapter = new SavedCardAdapter(displayed, new SavedCardAdapter.Listener() {
            @Override
            public void onEdit(SavedCard card) {
                // Reopen the editor with this card's country/text preloaded.
                Intent intent = new Intent(getActivity(), CardEditor.class);
                // Card mode plus country code, message and native text let the editor open
                // prefilled; names, gradient and stickers are not passed.
                intent.putExtra("extra_card_mode", true);
                intent.putExtra("extra_country_code", card.countryCode);
                intent.putExtra("extra_card_text", card.message);
                intent.putExtra("extra_card_native_text", card.nativeText);
                startActivity(intent);
            }

            @Override
            public void onShare(SavedCard card) {
                StringBuilder share = new StringBuilder();
                // For recipient R, message M, no native text and sender S, the shared text is
                // "Dear R," then a blank line, M, a blank line and a dash before S.
                share.append("Dear ").append(card.recipientName).append(",\n\n");
                share.append(card.message).append("\n\n");
                if (card.nativeText != null && !card.nativeText.isEmpty()) {
                    share.append(card.nativeText).append("\n\n");
                }
                share.append("\u2014 ").append(card.senderName);

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, share.toString());
                startActivity(Intent.createChooser(intent, "Share Card"));
            }

            @Override
            public void onDelete(SavedCard card) {
                if (getContext() == null) return;
                // Deletes by id, then rebuilds from storage so counts and the visible list update
                // together.
                SavedCardRepository.deleteCard(getContext(), card.id);
                refreshList();
            }

            @Override
            public void onToggleFavorite(SavedCard card) {
                if (getContext() == null) return;
                SavedCardRepository.toggleFavorite(getContext(), card.id);
                refreshList();
            }
        });

        recyclerView.setAdapter(adapter);
    }
}
