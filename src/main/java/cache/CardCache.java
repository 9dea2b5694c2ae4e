package cache;

import android.content.Context;

import app.util.LanguagePrefs;

/**
 * Keeps the last card background list (getCardBackgrounds' answer, as the server sent it), so the
 * card editor can show the backgrounds without asking again.
 */
public final class CardCache {

    /**
     * Changing this key loses the list already stored under it.
     */
    private static final String KEY_CARD_BACKGROUND = "prefCardBackground";

    private CardCache() {
    }

    /** The stored JSON, or "" when nothing is stored. */
    public static String getCardBackground(Context context) {
        String json = new LanguagePrefs(context).getString(KEY_CARD_BACKGROUND, "");
        // A null from the prefs becomes "", so callers only need to test for empty.
        return json != null ? json : "";
    }

    public static void setCardBackground(String json, Context context) {
        // Stored exactly as given; nothing here parses or checks the JSON.
        new LanguagePrefs(context).put(KEY_CARD_BACKGROUND, json);
    }
}
