package com.bralevia.matrubharti.common;

/**
 * Short counts for the story lists: 1200 becomes "1.2K".
 */
public class NumberFormatUtils {

    private NumberFormatUtils() {
    }

    /**
     * Same result as formatCount; both hand the work to Utils.
     */
    public static String format(long count) {
        return Utils.formatCount(count);
    }

    public static String formatCount(long count) {
        return Utils.formatCount(count);
    }
}
