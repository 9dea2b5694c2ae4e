package com.bralevia.matrubharti.common;

import android.content.Context;
import android.util.Patterns;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-safe checks on text typed by the user or sent by the server.
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * Read and written only inside the synchronized getCache.
     */
    private static SimpleCache videoCache;

    /**
     * The one cache of played videos, in the app's cache folder (100 MB, least recently used out
     * first); made on first use, since a folder may be held by one SimpleCache only.
     */
    public static synchronized SimpleCache getCache(Context context) {
        if (videoCache == null) {
            // Application context, so the cache keeps no activity alive.
            Context app = context.getApplicationContext();
            // 100 × 1024 × 1024 = 104,857,600 bytes; the 100L keeps the product a long.
            videoCache = new SimpleCache(new File(app.getCacheDir(), "video"),
                    new LeastRecentlyUsedCacheEvictor(100L * 1024 * 1024), new ExoDatabaseProvider(app));
        }
        return videoCache;
    }

    /**
     * True for null or "", false for any other text (also "  ").
     */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /**
     * True for null, "" and text made of whitespace only.
     */
    public static boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }

    public static boolean isNotBlank(String value) {
        return !isBlank(value);
    }

    /**
     * Not null and not blank: "a" and " a " are filled, "" and "  " are not.
     */
    public static boolean isFilled(String value) {
        return !isBlank(value);
    }

    public static boolean hasText(String value) {
        return !isBlank(value);
    }

    /**
     * True when the text parses as a JSON object or a JSON array.
     */
    public static boolean isJson(String value) {
        if (isBlank(value)) return false;
        try {
            // An object is tried first; text such as "[1,2]" fails here and is then parsed as an
            // array.
            new JSONObject(value);
            return true;
        } catch (JSONException notObject) {
            try {
                new JSONArray(value);
                return true;
            } catch (JSONException notArray) {
                return false;
            }
        }
    }

    public static boolean isValidEmail(String value) {
        return isFilled(value) && Patterns.EMAIL_ADDRESS.matcher(value.trim()).matches();
    }

    /**
     * Indian numbers (country code 91) need exactly 10 digits; other countries 6 to 15 digits.
     */
    public static boolean isValidPhone(String countryCode, String phone) {
        // ASCII digits only after trimming: "9876543210" passes, while "98765 43210" and
        // "+919876543210" fail.
        if (isBlank(phone) || !phone.trim().matches("[0-9]+")) return false;
        int length = phone.trim().length();
        // "+91", "91" and " 91" all become "91". A null or empty code is treated like India.
        String code = countryCode == null ? "" : countryCode.replace("+", "").trim();
        if (code.isEmpty() || code.equals("91")) return length == 10;
        return length >= 6 && length <= 15;
    }

    public static boolean isValidUrl(String value) {
        // Trimmed before matching, like isValidEmail.
        return isFilled(value) && Patterns.WEB_URL.matcher(value.trim()).matches();
    }
}
