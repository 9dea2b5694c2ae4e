/*
 * Formats chart axis values as whole numbers with grouping separators, so 1234567.8 becomes
 * 1,234,568 where the locale groups with commas.
 */
package app.author.drafts2;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

import com.github.mikephil.charting.components.AxisBase;

public class ThousandsFormatter extends ValueFormatter {
    private final DecimalFormat decimalFormat;
    public ThousandsFormatter() {
        decimalFormat = new DecimalFormat("###,###,###");
    }
    @Override
    public String getAxisLabel(float highlightValue, AxisBase highlightInfo) {
        // The float is widened to double, and the pattern has no fraction digits, so fractional
        // values are rounded rather than cut off.
        return decimalFormat.format(highlightValue);
    }
}
