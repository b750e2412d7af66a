/*
 * Shows bundled fonts from the assets fonts folder as rows, each labelled with its file name and
 * drawn in that font, and passes the file name to the listener on tap. It keeps no selection
 * state, and every bind loads the typeface again.
 */
package melnedex.technologies.greetingstoyou;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class FontAdapter1 extends RecyclerView.Adapter<FontAdapter1.FontViewHolder> {

    private final Context context;
    private final List<String> fontFiles;
    private final OnFontSelectedListener listener;

    public interface OnFontSelectedListener {
        void onFontSelected(String fontFile);
    }

    public FontAdapter1(Context context, List<String> fontFiles, OnFontSelectedListener listener) {
        this.context = context;
        this.fontFiles = fontFiles;
        this.listener = listener;
    }

    @NonNull
    @Override
    public FontViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_font, parent, false);
        return new FontViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FontViewHolder holder, int position) {
        String fontFile = fontFiles.get(position);

        // The asset path is fonts/ plus the raw file name, so names must include their extension,
        // such as "serif.ttf".
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFile);
        holder.fontSampleText.setTypeface(typeface);
        holder.fontSampleText.setText(fontFile);

        // Only the file name is passed on, so the receiver has to load the typeface itself.
        holder.itemView.setOnClickListener(v -> {
            listener.onFontSelected(fontFile);
        });
    }

    @Override
    public int getItemCount() {
        return fontFiles.size();
    }

    public static class FontViewHolder extends RecyclerView.ViewHolder {
        TextView fontSampleText;

        public FontViewHolder(@NonNull View itemView) {
            super(itemView);
            fontSampleText = itemView.findViewById(R.id.fontSampleText);
        }
    }
}
