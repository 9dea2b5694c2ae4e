// Stand-in for MPAndroidChart (not served here): BarDataSet, the entries of one bar series.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    /**
     * 100 here; the library's default is 120.
     */
    private int highLightAlpha = 100;

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    /** Alpha (0-255) of the overlay on a tapped bar; 0 draws none. */
    public void setHighLightAlpha(int alpha) {
        this.highLightAlpha = alpha;
    }

    public int getHighLightAlpha() {
        return highLightAlpha;
    }
}
