/*
 * Loads the list of trending greeting cards off the main thread and returns it on the main thread.
 * Both public fetch methods queue work on one shared background thread. They try the remote JSON
 * manifest through tryFetchRemote and switch to the hard-coded localFallback list whenever that
 * returns null. fetchCardsForCountry also filters by country code before posting. Results are
 * posted through a main-looper Handler, so callers may update views directly inside onResult.
 */
package melnedex.technologies.greetingstoyou;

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
 * CardRepository
 *
 * Fetches trending festival card data from a remote JSON manifest.
 *
 * Manifest URL is read from melnedex.technologies.greetingstoyou.data.RemoteConfig.CARDS_MANIFEST_URL
 *
 * On any failure, falls back to localFallback() so cards remain active.
 */
public class CardRepository {

    /**
     * Receives the finished list on the main thread; the list is never null, because a failed
     * remote fetch is replaced by the local list, though the country filter can leave it empty.
     */
    public interface CardListCallback {
        void onResult(List<TrendingCard> cards);
    }

    /**
     * One worker thread is shared by every call, so overlapping requests run one after another in
     * submission order, and each request performs its own network fetch.
     */
    private static final ExecutorService EXECUTOR     = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper so results handed over from the worker thread are delivered on the
     * UI thread.
     */
    private static final Handler         MAIN_HANDLER = new Handler(Looper.getMainLooper());

    // ── Public API ────────────────────────────────────────────────────────────

    public static void fetchAllCards(CardListCallback callback) {
        EXECUTOR.execute(() -> {
            // tryFetchRemote returns null for a non-200 response, for any exception, or for a
            // manifest with no cards, and null is the only signal to use the built-in list.
            List<TrendingCard> result = tryFetchRemote();
            if (result == null) result = localFallback();
            // The lambda below needs an effectively final reference, and result may have been
            // reassigned above.
            final List<TrendingCard> finalResult = result;
            MAIN_HANDLER.post(() -> callback.onResult(finalResult));
        });
    }

    /** Fetch only cards belonging to a specific country code. */
    public static void fetchCardsForCountry(String countryCode, CardListCallback callback) {
        EXECUTOR.execute(() -> {
            // The whole manifest is fetched and filtered here; there is no per-country request.
            List<TrendingCard> all = tryFetchRemote();
            if (all == null) all = localFallback();

            List<TrendingCard> filtered = new ArrayList<>();
            for (TrendingCard card : all) {
                // The match ignores case, so a request for "kr" still returns the single KR card
                // of the local list. A null countryCode matches nothing and yields an empty list.
                if (card.countryCode.equalsIgnoreCase(countryCode)) {
                    filtered.add(card);
                }
            }
            MAIN_HANDLER.post(() -> callback.onResult(filtered));
        });
    }

    // ── Remote fetch ──────────────────────────────────────────────────────────

    private static List<TrendingCard> tryFetchRemote() {
        HttpURLConnection conn = null;
        try {
            // A malformed URL, a connection failure or a timeout throws here and is swallowed by
            // the catch below, which leads to a null return.
            URL url = new URL(melnedex.technologies.greetingstoyou.data.RemoteConfig.CARDS_MANIFEST_URL);
            conn = (HttpURLConnection) url.openConnection();
            // Allows six seconds to connect and six for reads, so a stalled server delays the
            // fallback rather than blocking the worker indefinitely.
            conn.setConnectTimeout(6_000);
            conn.setReadTimeout(6_000);
            conn.setRequestMethod("GET");

            // Only an exact 200 is parsed; any other status, including other 2xx codes, skips
            // parsing and returns null.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                String json = readStream(is);
                is.close();

                JSONObject root = new JSONObject(json);
                // getJSONArray throws if the root has no "cards" array, and the catch turns that
                // into a null result.
                JSONArray arr   = root.getJSONArray("cards");

                List<TrendingCard> cards = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject o = arr.getJSONObject(i);
                    // optString gives an empty string for absent keys, so remote cards never carry
                    // null text. The fifth argument is fixed to false for every remote card.
                    TrendingCard card = new TrendingCard(
                            o.optString("country"),      // countryCode
                            o.optString("chip"),         // chip
                            o.optString("title"),        // title
                            o.optString("subtitle"),     // subtitle
                            false,                       // always false for remote cards
                            o.optString("native"),       // nativeText
                            o.optString("bgImage"),      // backgroundImageUrl
                            o.optString("frame")         // frameFileName
                    );
                    // Optional fields not in constructor
                    card.iconsRow       = o.optString("icons",    "");
                    // These three fields are not covered by the constructor, so they are set
                    // afterwards and default to an empty string when the key is missing.
                    card.bgColorTop     = o.optString("bgTop",    "");
                    card.bgColorBottom  = o.optString("bgBottom", "");
                    cards.add(card);
                }
                // An empty "cards" array is treated like a failure, so the local list is shown
                // instead of an empty screen.
                return cards.isEmpty() ? null : cards;
            }
        } catch (Exception ignored) {
        } finally {
            // Runs on every exit path, including the exceptions swallowed above.
            if (conn != null) conn.disconnect();
        }
        return null;
    }

    /**
     * Joins the response lines with their line breaks removed and decodes them as UTF-8 whatever
     * charset the server declares. JSON treats those breaks as whitespace between tokens, so
     * parsing is unaffected.
     */
    private static String readStream(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) sb.append(line);
        return sb.toString();
    }

    // ── Local fallback ────────────────────────────────────────────────────────

    private static List<TrendingCard> localFallback() {
        // Built fresh on each call from constant data, so callers may change the returned list. It
        // holds 19 cards across 10 country codes. It uses the seven-argument constructor, so the
        // frame, the background image and the optional fields are left to whatever that
        // constructor sets.
        List<TrendingCard> list = new ArrayList<>();

        // JP — Japan
        list.add(new TrendingCard("JP", "🇯🇵 🌸 Sakura",   "Sakura Blossom Wish",      "May your life bloom with beauty, peace, and joy…",             true,  "桜のように満開の笑顔と幸せが訪れますように"));
        list.add(new TrendingCard("JP", "🇯🇵 🎌 New Year", "Akemashite Omedetou",       "Wishing you good health, prosperity, and happiness…",          false, "明けましておめでとうございます"));
        list.add(new TrendingCard("JP", "🇯🇵 🎂 Birthday", "Otanjoubi Omedetou",        "Wishing you a wonderful birthday filled with joy…",            true,  "お誕生日おめでとうございます"));

        // US — United States
        list.add(new TrendingCard("US", "🇺🇸 🎃 Halloween",   "Spooky Season Greetings", "Wishing you a fang-tastic Halloween full of fun…",             false, null));
        // The US and GB entries pass null as the last argument, so code reading that text must
        // handle null for fallback cards, while remote cards give an empty string.
        list.add(new TrendingCard("US", "🇺🇸 🦃 Thanksgiving", "Grateful Wishes",         "Wishing you a Thanksgiving filled with gratitude…",           true,  null));
        list.add(new TrendingCard("US", "🇺🇸 🎄 Christmas",    "Merry Christmas",         "Wishing you joy, peace, and merriment this season…",          false, null));

        // GB — United Kingdom
        list.add(new TrendingCard("GB", "🇬🇧 👑 Royal Style", "Royal Wishes",            "Sending you wishes fit for royalty…",                         true,  null));
        list.add(new TrendingCard("GB", "🇬🇧 🌹 Floral",      "English Rose Greetings",  "Blooming wishes of joy and beauty…",                          false, null));

        // AR — Argentina
        list.add(new TrendingCard("AR", "🇦🇷 ⚽ Football",  "¡Vamos Argentina!",        "Cheering you on with all the passion of the game…",           true,  "¡Vamos Argentina, con toda la pasión!"));
        list.add(new TrendingCard("AR", "🇦🇷 🎉 Cumple",   "Feliz Cumpleaños",          "Wishing you a birthday full of joy and celebration…",         false, "Feliz cumpleaños, que lo disfrutes mucho"));

        // IT — Italy
        list.add(new TrendingCard("IT", "🇮🇹 🌹 Amore",    "Con Tanto Amore",           "Sending you love and warmth from the heart…",                 true,  "Con tanto amore dal profondo del cuore"));
        list.add(new TrendingCard("IT", "🇮🇹 💒 Matrimonio","Auguri di Matrimonio",     "Wishing you a lifetime of love and happiness…",               false, "Auguri di un'eternità di amore e felicità"));

        // IN — India
        list.add(new TrendingCard("IN", "🇮🇳 🪔 Diwali", "Shubh Diwali",              "May this festival of lights bring joy and prosperity…",        true,  "शुभ दीपावली, यह पर्व आपके जीवन में खुशियाँ लाए"));
        list.add(new TrendingCard("IN", "🇮🇳 🎨 Holi",   "Happy Holi",                 "Wishing you a colorful and joyous Holi…",                       false, "होली की हार्दिक शुभकामनाएं"));

        // MX — Mexico
        list.add(new TrendingCard("MX", "🇲🇽 🌮 Fiesta",         "¡Viva la Fiesta!",   "Wishing you a celebration full of color and joy…",             true,  "¡Que viva la fiesta, llena de color y alegría!"));
        list.add(new TrendingCard("MX", "🇲🇽 💀 Día de Muertos", "Día de Muertos",      "Honoring memories with love and celebration…",                 false, "Honrando la memoria con amor y celebración"));

        // KR — South Korea
        list.add(new TrendingCard("KR", "🇰🇷 🧧 Seollal", "Saehae Bok Mani Badeuseyo", "Wishing you good fortune in the new year…",                 true,  "새해 복 많이 받으세요"));

        // BR — Brazil
        list.add(new TrendingCard("BR", "🇧🇷 🎭 Carnaval", "Feliz Carnaval",            "Wishing you a festive and joyful Carnaval…",                   false, "Feliz Carnaval, muita alegria e festa!"));

        // FR — France
        list.add(new TrendingCard("FR", "🇫🇷 ✨ Romance",  "Avec Tout Mon Amour",       "Sending you romance and warmth from Paris…",                   true,  "Avec tout mon amour depuis Paris"));

        return list;
    }
}
