package melnedex.technologies.greetingstoyou.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches greeting-card assets from GitHub Raw on background threads.
 *
 * Responsibilities:
 *   • {@link #fetchAssetList}  — download a manifest.json and return
 *                                 the list of asset filenames inside.
 *   • {@link #fetchBitmap}     — download an individual image
 *                                 and decode it into a Bitmap.
 *
 * Both methods deliver their results (or null on error) on the MAIN thread via
 * a {@link Handler}, so UI code can call them directly in callbacks without
 * additional threading concerns.
 */
public class RemoteAssetRepository {

    // ── Public callback types ──────────────────────────────────────────────

    /**
     * Delivers the asset filename list parsed from a remote {@code manifest.json}.
     *
     * @param assets     list of filenames, or {@code null} if anything went wrong.
     * @param fromRemote {@code true} when data came from GitHub, {@code false} on failure.
     */
    public interface AssetListCallback {
        /**
         * assets is null exactly when fromRemote is false.
         */
        void onResult(List<String> assets, boolean fromRemote);
    }

    /**
     * Delivers a decoded {@link Bitmap} for a remote asset, or {@code null} on failure.
     */
    public interface BitmapCallback {
        void onResult(Bitmap bitmap);
    }

    // ── Shared infrastructure ──────────────────────────────────────────────

    /** Cached thread pool for background downloads. */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /** Handler tied to the main (UI) looper for callback delivery. */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    // ── Public API ─────────────────────────────────────────────────────────

    /**
     * Fetches {@code manifest.json} from a given branch on GitHub Raw.
     *
     * <p>The URL is composed as:
     * {@code https://raw.githubusercontent.com/<user>/<repo>/<branch>/manifest.json}
     *
     * @param branch   Branch name inside the repo.
     * @param callback Called on the main thread with the filename list.
     */
    public static void fetchAssetList(String branch, AssetListCallback callback) {
        // No local fallback exists here: a failed fetch reaches the callback as null.
        EXECUTOR.execute(() -> {
            List<String> result = tryFetchManifest(branch);
            boolean fromRemote = (result != null);
            MAIN_HANDLER.post(() -> callback.onResult(result, fromRemote));
        });
    }

    /**
     * Downloads and decodes a remote image into a {@link Bitmap}.
     *
     * @param url      Full URL to the image file.
     * @param callback Called on the main thread with the decoded bitmap, or null.
     */
    public static void fetchBitmap(String url, BitmapCallback callback) {
        // The cached pool runs downloads concurrently, so callbacks can arrive in a different
        // order than the requests.
        EXECUTOR.execute(() -> {
            Bitmap bmp = tryDecodeBitmap(url);
            MAIN_HANDLER.post(() -> callback.onResult(bmp));
        });
    }

    // ── Internal helpers ───────────────────────────────────────────────────

    /**
     * Downloads and parses {@code manifest.json} from the given branch on GitHub.
     *
     * Expected JSON shape:
     * <pre>
     * {
     *   "assets": ["frame_01.png", "frame_02.png"]
     * }
     * </pre>
     *
     * @param branch Branch name.
     * @return filename list or {@code null} on any error or when the list is empty.
     */
    private static List<String> tryFetchManifest(String branch) {
        HttpURLConnection conn = null;
        try {
            // manifest.json is read from the root of the given branch.
            String url = RemoteConfig.rawUrl(branch, "manifest.json");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(6000);
            conn.setReadTimeout(6000);
            conn.setRequestMethod("GET");

            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;

            InputStream is = conn.getInputStream();
            String json = readStream(is);
            is.close();

            JSONObject root = new JSONObject(json);
            // A missing or non-array "assets" value throws and results in null.
            JSONArray arr = root.getJSONArray("assets");

            List<String> assets = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                assets.add(arr.getString(i));
            }
            // An empty list is returned as null, so callers see it as failure.
            return assets.isEmpty() ? null : assets;

        } catch (Exception e) {
            // Silent fail — the caller receives null.
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * Downloads an image and decodes it to a {@link Bitmap}.
     *
     * @param url Absolute URL of the image.
     * @return decoded Bitmap, or null on failure.
     */
    private static Bitmap tryDecodeBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 8 s timeouts, longer than the 6 s manifest timeouts.
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(8000);
            conn.setRequestMethod("GET");

            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;

            // try-with-resources closes the stream before the connection is disconnected in
            // finally.
            try (InputStream is = conn.getInputStream()) {
                // decodeStream returns null when the bytes are not a decodable image, and it
                // decodes at full size.
                return BitmapFactory.decodeStream(is);
            }

        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private static String readStream(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) sb.append(line);
        return sb.toString();
    }
}
