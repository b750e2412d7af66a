/*
 * Builds the month's list of upcoming festival events. It first waits for CountryRepository to
 * deliver the catalog and collects its upper-cased country codes. On a shared single background
 * thread it then tries the remote manifest and, if that yields nothing, uses a built-in list. It
 * filters and sorts the events and posts them to the main thread, along with whether the remote
 * source was used. daysUntil and formatCountdown are public so the adapter can work out each row's
 * countdown the same way.
 */
package melnedex.technologies.greetingstoyou.ui;

import android.os.Handler;
import android.os.Looper;

import melnedex.technologies.greetingstoyou.RemoteConfig;
import melnedex.technologies.greetingstoyou.data.CountryRepository;
import melnedex.technologies.greetingstoyou.models.Country;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches festival events from a remote calendar manifest, with a local fallback
 * for offline use. Only returns events whose targetDateIso falls within the current
 * calendar month, and only for country codes present in the loaded countries catalog.
 *
 * Endpoint is configured in RemoteConfig (CALENDAR_MANIFEST_URL).
 * Expected JSON schema:
 * {
 *   "events": [
 *     {
 *       "countryCode": "US",
 *       "flag": "🇺🇸",
 *       "title": "Independence Day",
 *       "description": "...",
 *       "targetDateIso": "2026-07-04",
 *       "displayDate": "Jul 4",
 *       "cardMessage": "Wishing you a day of freedom, fireworks, and celebration!",
 *       "nativeText": null
 *     }
 *   ]
 * }
 */
public class CalendarRepository {

    public interface EventListCallback {
        void onResult(List<CalendarEvent> events, boolean fromRemote);
    }

    /**
     * A single worker thread, so overlapping fetchUpcomingEvents calls queue up and run one after
     * another rather than in parallel.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so results are delivered on the UI thread whatever thread did the
     * work.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void fetchUpcomingEvents(EventListCallback callback) {
        CountryRepository.fetchCountries((countries, fromRemote) -> {
            // Build a set of country codes from the loaded catalog to filter events
            final java.util.Set<String> availableCodes = new java.util.HashSet<>();
            for (Country c : countries) {
                // Null codes are skipped. Locale.US keeps upper-casing the same on every device,
                // where the default locale could map letters differently.
                if (c.code != null) availableCodes.add(c.code.toUpperCase(Locale.US));
            }

            // The network request and JSON parsing run on the executor thread, not on the thread
            // that delivered the countries.
            EXECUTOR.execute(() -> {
                List<CalendarEvent> remote = tryFetchRemote();
                // True only when the remote list had at least one event; a failed or empty remote
                // response leads to the fallback and reports false.
                boolean usedRemote = (remote != null);
                List<CalendarEvent> all = remote != null ? remote : localFallback();

                // Filter: current month only, country must be available in catalog
                List<CalendarEvent> filtered = filterToCurrentMonthAndCountries(all, availableCodes);

                // The callback must not be null. It runs on the main thread, even when the
                // filtered list is empty.
                MAIN_HANDLER.post(() -> callback.onResult(filtered, usedRemote));
            });
        });
    }

    /**
     * Keeps events whose code is in the catalog set, whose date falls in the current year and
     * month, and that are not yet past, then sorts them soonest first. Example with today at
     * 2026-11-10: Diwali on 11-08 is in the month but gives -2 and is dropped, Thanksgiving on
     * 11-26 is kept with 16, and Halloween in October is dropped.
     */
    private static List<CalendarEvent> filterToCurrentMonthAndCountries(
            List<CalendarEvent> events, java.util.Set<String> availableCodes) {

        Calendar now = Calendar.getInstance();
        // Calendar.MONTH runs 0–11, so it is compared only with Calendar.MONTH of the parsed date,
        // never with the two-digit month in the string.
        int currentMonth = now.get(Calendar.MONTH); // 0-indexed
        int currentYear = now.get(Calendar.YEAR);

        List<CalendarEvent> result = new ArrayList<>();
        for (CalendarEvent ev : events) {
            // Country must be in loaded catalog
            if (ev.countryCode == null
                    || !availableCodes.contains(ev.countryCode.toUpperCase(Locale.US))) {
                continue;
            }
            // Date must be in current month
            if (!isInMonth(ev.targetDateIso, currentMonth, currentYear)) continue;
            // Skip events that already passed (compare to today)
            long days = daysUntil(ev.targetDateIso);
            // Also drops dates that fail to parse, since daysUntil reports them as -1.
            if (days < 0) continue;
            result.add(ev);
        }
        // The comparator works out daysUntil again for each comparison. Collections.sort is
        // stable, so events on the same day keep their source order.
        java.util.Collections.sort(result, java.util.Comparator
                .comparingLong(e -> daysUntil(e.targetDateIso)));
        return result;
    }

    /**
     * Parses in the default time zone, the same as Calendar.getInstance, so the month check
     * matches the device's local calendar; a parse failure counts as not in the month.
     */
    private static boolean isInMonth(String isoDate, int targetMonth, int targetYear) {
        try {
            // A new formatter on each call, because SimpleDateFormat is not thread-safe and these
            // helpers run on both the executor and the main thread.
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            java.util.Date d = fmt.parse(isoDate);
            if (d == null) return false;
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            return c.get(Calendar.MONTH) == targetMonth && c.get(Calendar.YEAR) == targetYear;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Formats the current date and parses it back to get today's local midnight, then divides the
     * millisecond gap to the target's midnight by one day. Example: 2026-11-10 to 2026-11-26 is 16
     * × 86,400,000 ms, which gives 16. Past dates give negative numbers, and -1 also signals a
     * parse failure.
     */
    public static long daysUntil(String isoDate) {
        try {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            java.util.Date target = fmt.parse(isoDate);
            java.util.Date today = fmt.parse(fmt.format(new java.util.Date()));
            if (target == null || today == null) return -1;
            long diff = target.getTime() - today.getTime();
            // Rounded, since a day across a daylight-saving change is an hour short or long.
            return Math.round(diff / (1000.0 * 60 * 60 * 24));
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * Only 0 and 1 get words; any other value prints as the number plus " days", so 16 becomes "16
     * days" and negatives are not handled separately.
     */
    public static String formatCountdown(long days) {
        if (days == 0) return "Today";
        if (days == 1) return "Tomorrow";
        return days + " days";
    }

    /**
     * Returns null for a non-200 status, any exception (network, malformed JSON, missing "events"
     * array) or an empty array, so the caller falls back. Missing string fields become empty
     * strings through optString, and an empty targetDateIso is later filtered out.
     */
    private static List<CalendarEvent> tryFetchRemote() {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(RemoteConfig.CALENDAR_MANIFEST_URL);
            connection = (HttpURLConnection) url.openConnection();
            // Each timeout is 6000 ms. These limits bound how long a stalled request holds the
            // single executor thread and delays queued calls.
            connection.setConnectTimeout(6000);
            connection.setReadTimeout(6000);
            connection.setRequestMethod("GET");

            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;

            InputStream is = connection.getInputStream();
            String raw = readStream(is);
            is.close();
            JSONObject root = new JSONObject(raw);
            JSONArray arr = root.getJSONArray("events");

            List<CalendarEvent> list = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                list.add(new CalendarEvent(
                        obj.optString("countryCode"),
                        obj.optString("flag"),
                        obj.optString("title"),
                        obj.optString("description"),
                        obj.optString("targetDateIso"),
                        obj.optString("displayDate"),
                        obj.optString("cardMessage"),
                        (obj.has("nativeText") && !obj.isNull("nativeText"))
                                ? obj.optString("nativeText") : null
                ));
            }
            return list.isEmpty() ? null : list;
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every path, including the early null returns, so the connection is always
            // released.
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Decodes as UTF-8 and joins lines with their line breaks removed. For JSON this is harmless:
     * line breaks inside string values must be escaped, so only whitespace between tokens is lost.
     */
    private static String readStream(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(is, java.nio.charset.StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) sb.append(line);
        return sb.toString();
    }

    /**
     * Built-in events with fixed dates. After filtering, an event only appears when the device
     * date falls in its month, before or on its day, and its country code is in the loaded
     * catalog.
     */
    private static List<CalendarEvent> localFallback() {
        List<CalendarEvent> list = new ArrayList<>();
        list.add(new CalendarEvent("US", "🇺🇸",
                "Halloween Spooktacular",
                "Costumes, treats, and jack-o'-lantern festivities globally.",
                "2026-10-31", "Oct 31",
                "Wishing you a fang-tastic Halloween full of fun…", null));
        list.add(new CalendarEvent("IN", "🇮🇳",
                "Diwali Festival of Lights",
                "Worldwide celebration of light over darkness and prosperity.",
                "2026-11-08", "Nov 8",
                "May this festival of lights bring joy and prosperity…",
                "शुभ दीपावली, यह पर्व आपके जीवन में खुशियाँ लाए"));
        list.add(new CalendarEvent("US", "🇺🇸",
                "Thanksgiving",
                "A day of gratitude, family, and feasting across America.",
                "2026-11-26", "Nov 26",
                "Wishing you a Thanksgiving filled with gratitude…", null));
        list.add(new CalendarEvent("US", "🇺🇸",
                "Christmas",
                "Joy, lights, and togetherness celebrated around the world.",
                "2026-12-25", "Dec 25",
                "Wishing you joy, peace, and merriment this season…", null));
        list.add(new CalendarEvent("GB", "🇬🇧",
                "New Year's Day",
                "A fresh start celebrated across every timezone.",
                "2027-01-01", "Jan 1",
                "Wishing you good health, prosperity, and happiness…", null));
        list.add(new CalendarEvent("IN", "🇮🇳",
                "Holi Festival of Colors",
                "Vibrant colors, laughter, and the arrival of spring.",
                "2027-03-03", "Mar 3",
                "Wishing you a colorful and joyous Holi…",
                "होली की हार्दिक शुभकामनाएं"));
        list.add(new CalendarEvent("JP", "🇯🇵",
                "Japan Sakura Blossom Season",
                "Cherry blossoms bloom across Japan in a fleeting wave of pink.",
                "2027-04-01", "Apr 1",
                "May your life bloom with beauty, peace, and joy…",
                "桜のように満開の笑顔と幸せが訪れますように"));
        return list;
    }
}
