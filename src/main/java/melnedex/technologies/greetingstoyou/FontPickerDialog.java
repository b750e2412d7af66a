/*
 * Shows a modal list of the fonts bundled under assets/fonts, each row previewed in its own
 * typeface, and hands the chosen file name and Typeface to the listener. It first keeps only .ttf
 * and .otf names that load as a Typeface, so the list holds only fonts that loaded once. With none
 * it shows a toast and no dialog. Typefaces are loaded again for each row view and again on the
 * click.
 */
package melnedex.technologies.greetingstoyou;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FontPickerDialog {

    public interface OnFontSelectedListener {
        void onFontSelected(String fontFile, Typeface typeface);
    }

    public static void showFontPicker(Context context, OnFontSelectedListener listener) {
        List<String> fontFiles = new ArrayList<>();
        AssetManager assets = context.getAssets();

        try {
            // Scan assets/fonts/ directory
            String[] files = assets.list("fonts");
            if (files != null) {
                for (String file : files) {
                    // The extension check is case-sensitive, so a name such as "Font.TTF" is left
                    // out.
                    if (file.endsWith(".ttf") || file.endsWith(".otf")) {
                        try {
                            Typeface.createFromAsset(assets, "fonts/" + file);
                            fontFiles.add(file);
                        } catch (Exception e) {
                            // Skip this file if it can't be loaded as a Typeface
                            android.util.Log.e("FontPickerDialog", "Invalid font skipped: " + file, e);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // A listing failure leaves the list empty, which leads to the toast and early return
            // below.
            e.printStackTrace();
        }

        if (fontFiles.isEmpty()) {
            Toast.makeText(context, "No valid fonts found in assets/fonts", Toast.LENGTH_SHORT).show();
            return;
        }

        // Setup list with font preview text
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, fontFiles) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = view.findViewById(android.R.id.text1);
                String fileName = getItem(position);
                if (fileName != null) {
                    try {
                        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fileName);
                        textView.setTypeface(typeface);
                        textView.setText(fileName.replace(".ttf", "").replace(".otf", ""));
                    } catch (Exception e) {
                        android.util.Log.e("FontPickerDialog", "Error setting font preview: " + fileName, e);
                        textView.setTypeface(Typeface.DEFAULT); // Fallback
                        textView.setText("[Invalid Font]");
                    }
                }
                return view;
            }
        };

        ListView listView = new ListView(context);
        listView.setAdapter(adapter);

        // The dialog is built before the click listener so the lambda can dismiss it. It closes
        // after any row click, even when loading the font fails.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("Select Font")
                .setView(listView)
                .setNegativeButton("Cancel", null)
                .create();

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The adapter is backed by this same list, so a clicked position maps straight to its
            // file.
            String selectedFile = fontFiles.get(position);
            try {
                Typeface selectedTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + selectedFile);
                listener.onFontSelected(selectedFile, selectedTypeface);
            } catch (Exception e) {
                Toast.makeText(context, "Failed to load font: " + selectedFile, Toast.LENGTH_SHORT).show();
                android.util.Log.e("FontPickerDialog", "Failed to apply font: " + selectedFile, e);
            }
            dialog.dismiss();
        });

        dialog.show();
    }
}
