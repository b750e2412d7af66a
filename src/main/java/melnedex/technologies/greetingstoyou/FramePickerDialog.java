/*
 * Lets the user pick a card frame from a horizontal strip of thumbnails and reports its file name
 * and bitmap. It first asks the remote asset repository for the frame list. With names, it
 * downloads each image and opens the picker once every fetch has answered. With no names, or no
 * image downloaded, it falls back to the images bundled under assets/frames. A non-cancelable
 * progress dialog covers the remote phase and is dismissed before either the picker or the
 * fallback runs.
 */
package melnedex.technologies.greetingstoyou;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FramePickerDialog {

    public interface OnFrameSelectedListener {
        void onFrameSelected(String fileName, Bitmap bitmap);
    }

    /**
     * Used both to request the remote listing and to build each raw image URL; the local fallback
     * reads its assets folder by its own literal.
     */
    private static final String BRANCH = "frames";

    public static void showFramePicker(Context context, OnFrameSelectedListener listener) {
        ProgressDialog progress = new ProgressDialog(context);
        progress.setMessage("Loading frames…");
        progress.setCancelable(false);
        progress.show();

        melnedex.technologies.greetingstoyou.data.RemoteAssetRepository.fetchAssetList(BRANCH, (names, fromRemote) -> {
            if (names == null || names.isEmpty()) {
                progress.dismiss();
                showFromLocalAssets(context, listener);
                return;
            }
            loadRemoteFrames(context, names, progress, listener);
        });
    }

    private static void loadRemoteFrames(Context context, List<String> names,
                                          ProgressDialog progress, OnFrameSelectedListener listener) {
        List<Bitmap> bitmaps = new ArrayList<>();
        List<String> usedNames = new ArrayList<>();
        // A one-slot array lets the callbacks count down, and the picker opens when it reaches
        // zero, after every fetch has reported. The caller passes only non-empty lists, so the
        // count starts above zero. Example: with 3 names and one failed download, the picker shows
        // 2 frames.
        int[] remaining = {names.size()};

        for (String name : names) {
            String url = melnedex.technologies.greetingstoyou.data.RemoteConfig.rawUrl(BRANCH, name);
            melnedex.technologies.greetingstoyou.data.RemoteAssetRepository.fetchBitmap(url, bitmap -> {
                // Failed downloads are dropped. Names and bitmaps are appended together, so index
                // i pairs the same frame in both lists, in the order the fetches finish rather
                // than the listed order.
                if (bitmap != null) {
                    bitmaps.add(bitmap);
                    usedNames.add(name);
                }
                remaining[0]--;
                if (remaining[0] == 0) {
                    progress.dismiss();
                    if (bitmaps.isEmpty()) {
                        showFromLocalAssets(context, listener);
                    } else {
                        showPickerDialog(context, usedNames, bitmaps, listener);
                    }
                }
            });
        }
    }

    private static void showFromLocalAssets(Context context, OnFrameSelectedListener listener) {
        AssetManager assetManager = context.getAssets();
        String[] imageFiles;

        try {
            imageFiles = assetManager.list("frames");
            // A missing or empty folder ends with a toast and no dialog.
            if (imageFiles == null || imageFiles.length == 0) {
                Toast.makeText(context, "No frames found", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "Error loading frames", Toast.LENGTH_SHORT).show();
            return;
        }

        List<String> names = new ArrayList<>();
        List<Bitmap> bitmaps = new ArrayList<>();

        for (String fileName : imageFiles) {
            try (InputStream is = assetManager.open("frames/" + fileName)) {
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                names.add(fileName);
                bitmaps.add(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        showPickerDialog(context, names, bitmaps, listener);
    }

    private static void showPickerDialog(Context context, List<String> names, List<Bitmap> bitmaps,
                                         OnFrameSelectedListener listener) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setPadding(16, 16, 16, 16);

        // The holder array lets thumbnail click handlers, built before the dialog exists, dismiss
        // it later; each tap reports its frame and then closes the dialog.
        final AlertDialog[] dialogRef = new AlertDialog[1];

        for (int i = 0; i < names.size(); i++) {
            final String fileName = names.get(i);
            final Bitmap bitmap = bitmaps.get(i);

            ImageView imageView = new ImageView(context);
            imageView.setImageBitmap(bitmap);
            imageView.setPadding(16, 0, 16, 0);
            // Thumbnails are a fixed 300 by 300 pixels and center-cropped, so frames of different
            // shapes line up in the strip.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(300, 300));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(v -> {
                listener.onFrameSelected(fileName, bitmap);
                if (dialogRef[0] != null) dialogRef[0].dismiss();
            });

            container.addView(imageView);
        }

        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.addView(container);

        // Cancel closes the dialog without calling the listener.
        dialogRef[0] = new AlertDialog.Builder(context)
                .setTitle("Select Frame")
                .setView(scrollView)
                .setNegativeButton("Cancel", null)
                .create();

        dialogRef[0].show();
    }
}
