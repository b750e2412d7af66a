package melnedex.technologies.greetingstoyou;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Daily quota of AI generations, kept in SharedPreferences: 3 free uses a day, the count starting
 * again when the date changes. Rewarded ads add bonus uses to today's count.
 */
public class AiRewriteQuotaRepository {

    private static final String PREFS_NAME = "ai_rewrite_quota";
    private static final String KEY_DATE = "date";
    private static final String KEY_REMAINING = "remaining";
    private static final int FREE_USES_PER_DAY = 3;

    public static int getRemaining(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!today().equals(prefs.getString(KEY_DATE, null))) {
            return FREE_USES_PER_DAY;
        }
        return prefs.getInt(KEY_REMAINING, FREE_USES_PER_DAY);
    }

    /** Never goes below 0. */
    public static void consumeOne(Context context) {
        store(context, Math.max(0, getRemaining(context) - 1));
    }

    public static void addBonus(Context context, int uses) {
        store(context, getRemaining(context) + uses);
    }

    private static void store(Context context, int remaining) {
        prefs(context).edit()
                .putString(KEY_DATE, today())
                .putInt(KEY_REMAINING, remaining)
                .apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
