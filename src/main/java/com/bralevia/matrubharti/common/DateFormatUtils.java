package com.bralevia.matrubharti.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts: the server's "yyyy-MM-dd HH:mm:ss" stamps, the dates shown on screen, and
 * time stamps for file names.
 */
public class DateFormatUtils {

    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** Now, for a file name, e.g. 20240131_142000. */
    public static String getTimestamp() {
        return format("yyyyMMdd_HHmmss");
    }

    /** Now, as the server writes dates. */
    public static String getCurrentDate() {
        return format(SERVER_FORMAT);
    }

    public static String getCurrentDateTime() {
        return format(SERVER_FORMAT);
    }

    /** Now, in the given pattern. */
    public static String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /** A server date ("yyyy-MM-dd" or with the time) as shown on screen, e.g. "05 Mar, 2021". */
    public static String formatDate(String date) {
        String converted = convertDate(date, SERVER_FORMAT, "dd MMM, yyyy");
        return converted.isEmpty() ? convertDate(date, "yyyy-MM-dd", "dd MMM, yyyy") : converted;
    }

    /** The date in another pattern; "" when it doesn't match the input pattern. */
    public static String convertDate(String date, String inputPattern, String outputPattern) {
        if (date == null) {
            return "";
        }
        try {
            Date parsed = new SimpleDateFormat(inputPattern, Locale.getDefault()).parse(date);
            return new SimpleDateFormat(outputPattern, Locale.getDefault()).format(parsed);
        } catch (ParseException e) {
            return "";
        }
    }
}
