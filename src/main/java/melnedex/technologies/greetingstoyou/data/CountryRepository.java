/*
 * Loads the country list off the main thread. fetchCountries runs tryFetchRemote on one shared
 * background thread. tryFetchRemote downloads the manifest, reads it as text through readStream
 * and turns each element of its "countries" array into a Country. A non-200 status, an I/O or JSON
 * error, or an empty array all produce null, and fetchCountries then uses localFallback's built-in
 * list and reports fromRemote as false. The executor has a single thread, so concurrent calls
 * queue and run one after another, and each call makes its own request.
 */
package melnedex.technologies.greetingstoyou.data;

import android.os.Handler;
import android.os.Looper;

import melnedex.technologies.greetingstoyou.models.Country;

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
 * Fetches {@code discover_country_manifest.json} from GitHub raw on a background
 * thread and delivers a {@link Callback} on the main thread.
 * Falls back to {@link #localFallback()} when the remote list can't be used.
 */
public class CountryRepository {

    public interface Callback {
        /**
         * @param countries resolved list (never null, never empty)
         * @param fromRemote {@code true} when data came from GitHub, {@code false} for local fallback
         */
        void onResult(List<Country> countries, boolean fromRemote);
    }

    // ── Entry point ──────────────────────────────────────────────────────────

    private static final ExecutorService EXECUTOR =
            Executors.newSingleThreadExecutor();

    // Handler used to deliver results on the main thread.
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /** Fetch countries. Callback is always delivered on the main thread. */
    public static void fetchCountries(Callback callback) {
        // With one worker thread, a second call waits until the first call's request and parsing
        // finish, which can be up to the timeouts below.
        EXECUTOR.execute(() -> {
            List<Country> result = tryFetchRemote();
            // fromRemote is set before the fallback replaces null, so it reflects only whether the
            // remote fetch succeeded.
            boolean fromRemote = (result != null);
            if (result == null) result = localFallback();

            // result may be reassigned above, so an unchanging copy is needed for the posted
            // lambda to capture.
            final List<Country> finalResult = result;
            MAIN_HANDLER.post(() -> callback.onResult(finalResult, fromRemote));
        });
    }

    // ── Remote ───────────────────────────────────────────────────────────────

    private static List<Country> tryFetchRemote() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(RemoteConfig.COUNTRY_MANIFEST_URL).openConnection();
            // Connecting and each read are each limited to 6000 ms, so an unreachable host ends in
            // the local list instead of blocking the queue.
            conn.setConnectTimeout(6000);
            conn.setReadTimeout(6000);
            conn.setRequestMethod("GET");

            // Any status other than 200 returns null here, which makes the caller use the local
            // list.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;

            InputStream is = conn.getInputStream();
            String json = readStream(is);
            is.close();

            JSONObject root = new JSONObject(json);
            // getJSONArray throws when "countries" is missing or is not an array, and the catch
            // below turns that into null.
            JSONArray arr = root.getJSONArray("countries");
            List<Country> list = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                // optString gives an empty string for a missing key, so a partial entry still
                // becomes a Country with blank fields instead of failing the whole list.
                list.add(new Country(
                        o.optString("code"),
                        o.optString("name"),
                        o.optString("flag"),
                        o.optString("region"),
                        o.optString("categories"),
                        o.optString("packUrl")
                ));
            }
            // An empty array is treated as a failure so the caller never receives an empty list.
            return list.isEmpty() ? null : list;

        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every path, including the early return for a bad status, so the connection
            // is always released.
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

    // ── Local fallback ───────────────────────────────────────────────────────

    public static List<Country> localFallback() {
        // Builds a new list of ten countries on each call, with a null pack URL for every entry.
        List<Country> list = new ArrayList<>();
        list.add(new Country("JP", "Japan",          "🇯🇵", "East Asia",
                "🌸 Sakura, 🎌 New Year, 💖 Kawaii & 🎂 Birthday", null));
        list.add(new Country("US", "USA",            "🇺🇸", "North America",
                "🎃 Halloween, 🦃 Thanksgiving, 🎄 Christmas, 🎓 Graduation", null));
        list.add(new Country("GB", "United Kingdom", "🇬🇧", "Europe",
                "👑 Royal Style, 🌹 English Rose Floral, 🎄 Christmas", null));
        list.add(new Country("AR", "Argentina",      "🇦🇷", "South America",
                "⚽ Football, 🎉 Birthday (Cumple), ❤️ Love (Tango)", null));
        list.add(new Country("IT", "Italy",          "🇮🇹", "Europe",
                "🌹 Romantic (Amore), 💒 Wedding, 🎂 Birthday", null));
        list.add(new Country("IN", "India",          "🇮🇳", "South Asia",
                "🙏 Festivals, 🪔 Diwali, 🎨 Holi, 🎂 Birthday", null));
        list.add(new Country("MX", "Mexico",         "🇲🇽", "North America",
                "🌮 Fiesta, 💀 Día de Muertos, 🎉 Birthday", null));
        list.add(new Country("KR", "South Korea",    "🇰🇷", "East Asia",
                "🧧 Seollal, 🍂 Chuseok, 🎂 Birthday", null));
        list.add(new Country("BR", "Brazil",         "🇧🇷", "South America",
                "🎭 Carnaval, 🎉 Birthday, ❤️ Love", null));
        list.add(new Country("FR", "France",         "🇫🇷", "Europe",
                "✨ Romance, 💐 Floral, 🎂 Birthday", null));
        return list;
    }
}
