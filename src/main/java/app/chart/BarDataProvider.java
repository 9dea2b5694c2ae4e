/*
 * Adds bar data and three bar drawing flags to the bar-and-line provider contract.
 */
package app.chart;

import data.BarData;

public interface BarDataProvider extends BarLineDataProvider {
	
    BarData getBarData();
    boolean isDrawBarShadowEnabled();
    boolean isDrawValueAboveBarEnabled();
    boolean isHighlightFullBarEnabled();
}
