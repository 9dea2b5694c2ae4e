/*
 * Chart axis formatter whose constructor takes a list of axis labels and builds two date patterns,
 * day-month and year-month-day, in the default locale.
 */
package app.author.drafts2;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

class DateAxisFormatter extends ValueFormatter {

    DateAxisFormatter(ArrayList<String> axisValues) {
        new SimpleDateFormat("dd MMM", Locale.getDefault());
        new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    }

}
