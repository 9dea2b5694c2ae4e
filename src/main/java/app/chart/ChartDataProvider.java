/*
 * Base contract exposing chart data, the Y range, a visible-value limit and highlight distance.
 */
package app.chart;

import data.ChartData;

public interface ChartDataProvider {

    ChartData getData();

    float getYChartMin();

    float getYChartMax();

    int getMaxVisibleCount();

    float getMaxHighlightDistance();

}
