/*
 * Lists font file names as rows, each previewed in its own typeface. It highlights one selected
 * row and reports each pick together with its loaded Typeface. Each bind loads the typeface,
 * preferring a file path from the remote map when that file exists and otherwise using the bundled
 * fonts folder. selectedPosition is the shared state: a click moves it and redraws both the old
 * and the new row.
 */
package melnedex.technologies.greetingstoyou;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

    public interface OnFontSelectedListener {
        void onFontSelected(String fontFile, Typeface typeface);
    }

    private final Context context;
    private final List<String> fontList;
    private final OnFontSelectedListener listener;
    /**
     * -1 means no row is selected yet, so no bound position matches and every row starts
     * unhighlighted.
     */
    private int selectedPosition = -1;

    private final Map<String, String> remoteFontPaths;

    public FontAdapter(Context context, List<String> fontList, Map<String, String> remoteFontPaths, OnFontSelectedListener listener) {
        this.context = context;
        this.fontList = fontList;
        // A null map becomes an empty one, so loadTypeface can call get without a null check.
        this.remoteFontPaths = remoteFontPaths == null ? Collections.emptyMap() : remoteFontPaths;
        this.listener = listener;
    }

    public FontAdapter(Context context, List<String> fontList, OnFontSelectedListener listener) {
        this(context, fontList, Collections.emptyMap(), listener);
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_font_preview, parent, false);
        return new FontViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        String fontFile = fontList.get(position);
        try {
            Typeface typeface = loadTypeface(fontFile);

            holder.fontName.setTypeface(typeface);

            // Turns a file name into a label: "open_sans.ttf" becomes "open sans" and then "Open
            // sans". Only the first character is capitalised.
            String name = fontFile.replace(".ttf", "").replace(".otf", "").replace("_", " ");
            name = Character.toUpperCase(name.charAt(0)) + name.substring(1);
            holder.fontName.setText(name);

            if (position == selectedPosition) {
                holder.fontName.setBackgroundColor(Color.parseColor("#FFBB86FC")); // selected color
                holder.fontName.setTextColor(Color.WHITE);
            } else {
                holder.fontName.setBackgroundColor(Color.TRANSPARENT);
                holder.fontName.setTextColor(Color.BLACK);
            }

            // The click listener is rebuilt on each bind. getAdapterPosition reads the row's
            // position at click time rather than the position it was bound at.
            holder.itemView.setOnClickListener(v -> {
                int previous = selectedPosition;
                selectedPosition = holder.getAdapterPosition();
                // Both rows redraw, so the old highlight clears and the new one appears.
                notifyItemChanged(previous);
                notifyItemChanged(selectedPosition);
                listener.onFontSelected(fontFile, typeface);
            });

        } catch (Exception e) {
            // Any failure, including a bad font or an empty name after stripping, labels the row
            // "Invalid" and shows a toast on each bind. A recycled row drops the previous font's
            // typeface, highlight and click.
            holder.fontName.setText("Invalid");
            holder.fontName.setTypeface(Typeface.DEFAULT);
            holder.fontName.setBackgroundColor(Color.TRANSPARENT);
            holder.fontName.setTextColor(Color.BLACK);
            holder.itemView.setOnClickListener(null);
            Toast.makeText(context, "Error loading font: " + fontFile, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return fontList.size();
    }

    private Typeface loadTypeface(String fileName) {
        // A remote path wins only if that file is on disk. An unmapped name or a missing file
        // falls back to assets/fonts, and any exception thrown here is caught in onBindViewHolder.
        String remote = remoteFontPaths.get(fileName);
        if (remote != null) {
            File file = new File(remote);
            if (file.exists()) {
                return Typeface.createFromFile(file);
            }
        }
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + fileName);
    }

    public static class FontViewHolder extends RecyclerView.ViewHolder {
        TextView fontName;

        public FontViewHolder(@NonNull View itemView) {
            super(itemView);
            fontName = itemView.findViewById(R.id.fontName);
        }
    }
}
