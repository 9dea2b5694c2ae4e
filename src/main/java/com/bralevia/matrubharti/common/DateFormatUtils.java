package com.bralevia.matrubharti.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. Only the members that the files in the build call are here yet.
 */
public final class DateFormatUtils {

    private DateFormatUtils() {
    }

    /** The current time down to the millisecond, for unique file names, e.g. "20261213_213700_123". */
    public static String getTimestamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }
}
