package melnedex.technologies.greetingstoyou;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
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
 * Central helper for fetching remote assets from GitHub raw URLs.
 * Uses a cached thread pool for background fetches and delivers
 * results on the main thread.
 */
public class RemoteAssetRepository {

    /** Callback for manifest fetches. */
    public interface AssetListCallback {
        void onResult(List<String> assets, boolean fromRemote);
    }

    /** Callback for bitmap fetches. */
    public interface BitmapCallback {
        void onResult(Bitmap bitmap); // null on failure
    }

    /** Callback for raw byte fetches. */
    public interface BytesCallback {
        void onResult(byte[] data); // null on failure
    }

    /**
     * The cached pool starts a new thread whenever none is idle. There is no cap on concurrent
     * fetches.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Every callback is posted here, so it runs on the main thread even though the work ran in the
     * pool.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    // ── Manifest fetch ────────────────────────────────────────────────────────

    /**
     * Fetches a manifest.json from the given branch and returns the asset list.
     * Delivers a null list on any failure or when the list is empty.
     *
     * @param branch GitHub branch
     * @param callback called on the main thread
     */
    public static void fetchAssetList(String branch, AssetListCallback callback) {
        EXECUTOR.execute(() -> {
            List<String> result = tryFetchManifest(branch);
            // fromRemote is false exactly when the list is null. That covers every failure and
            // also a manifest whose list is empty.
            boolean fromRemote = result != null;
            MAIN_HANDLER.post(() -> callback.onResult(result, fromRemote));
        });
    }

    // ── Bitmap fetch ──────────────────────────────────────────────────────────

    /**
     * Downloads and decodes a bitmap from {@code urlString} on a background thread.
     * Returns {@code null} to the callback on any failure.
     */
    public static void fetchBitmap(String urlString, BitmapCallback callback) {
        EXECUTOR.execute(() -> {
            Bitmap bitmap = tryDecodeBitmap(urlString);
            MAIN_HANDLER.post(() -> callback.onResult(bitmap));
        });
    }

    // ── Byte fetch ────────────────────────────────────────────────────────────

    /**
     * Downloads raw bytes from {@code urlString} on a background thread.
     * Returns {@code null} to the callback on any failure.
     */
    public static void fetchBytes(String urlString, BytesCallback callback) {
        EXECUTOR.execute(() -> {
            byte[] data = tryDownloadBytes(urlString);
            MAIN_HANDLER.post(() -> callback.onResult(data));
        });
    }

    // ── Private helpers ───────────────────────────────────────────────────────

    private static List<String> tryFetchManifest(String branch) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(RemoteConfig.rawUrl(branch, "manifest.json"));
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(6000);
            conn.setReadTimeout(6000);
            conn.setRequestMethod("GET");

            // Any status other than 200 counts as failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;

            InputStream in = conn.getInputStream();
            String jsonStr = readStream(in);
            in.close();

            JSONObject obj = new JSONObject(jsonStr);
            // The body must be an object with an "assets" array. A missing key, a non-array value
            // or bad JSON throws and ends up as null below.
            JSONArray assets = obj.getJSONArray("assets");
            List<String> list = new ArrayList<>();
            for (int i = 0; i < assets.length(); i++) {
                list.add(assets.getString(i));
            }
            // An empty list is turned into null, so callers have only one failure case to check.
            return list.isEmpty() ? null : list;

        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private static Bitmap tryDecodeBitmap(String urlString) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            // Images get 8 s each for connecting and reading; the manifest gets 6 s.
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(8000);
            conn.setRequestMethod("GET");

            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;

            try (InputStream in = conn.getInputStream()) {
                // decodeStream returns null for undecodable data, which reaches the callback as a
                // failure.
                return BitmapFactory.decodeStream(in);
            }

        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private static byte[] tryDownloadBytes(String urlString) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(8000);
            conn.setRequestMethod("GET");

            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;

            try (InputStream in = conn.getInputStream();
                 ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                // The whole response body is buffered in memory before it is returned.
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
                return out.toByteArray();
            }

        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private static String readStream(InputStream in) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) sb.append(line);
        return sb.toString();
    }
}
