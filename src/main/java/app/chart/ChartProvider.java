/*
 * Adds access to line chart data on top of the bar-and-line provider contract.
 */
package app.chart;

import data.LineChartData;

public interface ChartProvider extends BarLineDataProvider {

    LineChartData getLineData();

}
