/*
 * Reads and writes a few app settings through LanguagePrefs, making a new LanguagePrefs from the
 * given context on every call; the string getters fall back to an empty string when nothing is
 * stored.
 */
package app.format;

import android.content.Context;

import app.util.LanguagePrefs;

public class AppPrefs {

    public static String getCardBackground(Context context) {
        return new LanguagePrefs(context).getString("CardBG", "");
    }

    public static String getStickers(Context context) {
        return new LanguagePrefs(context).getString("Stickers", "");
    }

    public static void setCardBackground(String stickerPacName, Context context) {
        new LanguagePrefs(context).put("CardBG", stickerPacName);
    }

    public static void setStickers(String stickers, Context context) {
        new LanguagePrefs(context).put("Stickers", stickers);
    }

    /**
     * Falls back to -1 when no contest word id is stored, unlike getStoredLong, which falls back
     * to 0.
     */
    public static Long getContestWordId(Context context) {
        return new LanguagePrefs(context).getLong("contestWordID", -1L);
    }

    public static void setContestWordId(Context context, long wordID) {
        new LanguagePrefs(context).put("contestWordID", wordID);
    }

    public static void setStoredLong(String key, long value, Context context) {
        new LanguagePrefs(context).put(key, value);
    }

    public static Long getStoredLong(String key, Context context) {
        return new LanguagePrefs(context).getLong(key, 0L);
    }

}
