// Stand-in for MPAndroidChart (not served here): BarData, the bar series of a BarChart, their bar
// width (in x units) and the grouping of several series side by side.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {
    private float barWidth = 0.8f;

    public BarData(BarDataSet... sets) {
        super(sets);
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }

    /**
     * Moves the entries so that the i-th entries of all sets stand side by side as group i, the
     * groups starting at fromX: each group is groupSpace plus, per set, barWidth + barSpace wide.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        // No check on the number of sets here; the library throws with fewer than two.
        List<BarDataSet> sets = getDataSets();
        int groups = 0;
        for (BarDataSet set : sets) groups = Math.max(groups, set.getEntryCount());
        float x = fromX;
        for (int i = 0; i < groups; i++) {
            x += groupSpace / 2f;
            for (BarDataSet set : sets) {
                x += barSpace / 2f + barWidth / 2f;
                if (i < set.getEntryCount()) set.getEntryForIndex(i).setX(x);
                x += barWidth / 2f + barSpace / 2f;
            }
            x += groupSpace / 2f;
        }
    }
}
