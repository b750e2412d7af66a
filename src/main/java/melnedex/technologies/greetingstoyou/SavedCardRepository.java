/*
 * Keeps every saved card in one JSON array string in private SharedPreferences. Each public
 * operation parses the whole array, changes the in-memory list and writes the whole array back
 * through persist, so nothing is cached and the last write wins. Reads always come back sorted
 * newest first by savedAtMillis.
 */
package melnedex.technologies.greetingstoyou;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Stores and retrieves saved cards as a JSON array in SharedPreferences.
public class SavedCardRepository {

    private static final String PREFS_NAME = "greetingstoyou_saved_cards";
    private static final String KEY_CARDS = "cards_json";

    public static List<SavedCard> getAllCards(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key reads as an empty array, so a fresh install yields an empty list.
        String json = prefs.getString(KEY_CARDS, "[]");
        List<SavedCard> result = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                result.add(fromJson(arr.getJSONObject(i)));
            }
        } catch (JSONException ignored) {
        }
        // Descending order: a card saved at 2000 comes before one saved at 1000.
        Collections.sort(result, (a, b) -> Long.compare(b.savedAtMillis, a.savedAtMillis));
        return result;
    }

    public static List<SavedCard> getFavoriteCards(Context context) {
        List<SavedCard> all = getAllCards(context);
        List<SavedCard> favorites = new ArrayList<>();
        for (SavedCard card : all) {
            if (card.favorite) favorites.add(card);
        }
        return favorites;
    }

    public static void saveCard(Context context, SavedCard card) {
        List<SavedCard> all = getAllCards(context);
        // Put at the front to match the newest-first order; the id is not compared, so a repeated
        // id gives two entries.
        all.add(0, card);
        persist(context, all);
    }

    public static void deleteCard(Context context, String cardId) {
        List<SavedCard> all = getAllCards(context);
        // Removes every card with a matching id; an unknown id leaves the list as it was but still
        // rewrites it. toggleFavorite, by contrast, flips only the first match.
        all.removeIf(c -> c.id.equals(cardId));
        persist(context, all);
    }

    public static void toggleFavorite(Context context, String cardId) {
        List<SavedCard> all = getAllCards(context);
        for (SavedCard card : all) {
            if (card.id.equals(cardId)) {
                card.favorite = !card.favorite;
                break;
            }
        }
        persist(context, all);
    }

    private static void persist(Context context, List<SavedCard> cards) {
        JSONArray arr = new JSONArray();
        for (SavedCard card : cards) {
            arr.put(toJson(card));
        }
        // apply updates the in-memory preferences at once and writes to disk in the background.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_CARDS, arr.toString())
                .apply();
    }

    private static JSONObject toJson(SavedCard c) {
        JSONObject o = new JSONObject();
        try {
            o.put("id", c.id);
            o.put("countryCode", c.countryCode);
            o.put("flagEmoji", c.flagEmoji);
            o.put("recipientName", c.recipientName);
            o.put("senderName", c.senderName);
            o.put("message", c.message);
            o.put("nativeText", c.nativeText);
            o.put("stickers", c.stickers);
            o.put("gradientStart", c.gradientStart);
            o.put("gradientEnd", c.gradientEnd);
            o.put("favorite", c.favorite);
            o.put("savedAtMillis", c.savedAtMillis);
        } catch (JSONException ignored) {
        }
        return o;
    }

    private static SavedCard fromJson(JSONObject o) {
        SavedCard c = new SavedCard();
        c.id = o.optString("id");
        c.countryCode = o.optString("countryCode", null);
        // Missing fields get fallbacks so partial entries still render; a missing id reads as an
        // empty string.
        c.flagEmoji = o.optString("flagEmoji", "\uD83C\uDF0D");
        c.recipientName = o.optString("recipientName", "Friend");
        c.senderName = o.optString("senderName", "Best Wishes");
        c.message = o.optString("message", "");
        // isNull is checked first so a stored JSON null, or no key at all, comes back as a Java
        // null.
        c.nativeText = o.isNull("nativeText") ? null : o.optString("nativeText", null);
        c.stickers = o.optString("stickers", "");
        c.gradientStart = o.optInt("gradientStart", 0xFFFF7FA6);
        c.gradientEnd = o.optInt("gradientEnd", 0xFFFF4F6D);
        c.favorite = o.optBoolean("favorite", false);
        // A missing timestamp becomes the load time, which sorts that card first.
        c.savedAtMillis = o.optLong("savedAtMillis", System.currentTimeMillis());
        return c;
    }
}
