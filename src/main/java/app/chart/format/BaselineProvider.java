package app.chart.format;

import app.chart.dataset.ChartDataSet;
import app.chart.provider.ChartProvider;

/**
 * An interface for determining value for value-baseline.
 */
public interface BaselineProvider
{
	/**
	 * Get the value to be used as baseline of a values/bars.
	 *
	 * @param dataSet the dataset containing all the entries.
	 * @param chart the chart itself.
	 * @return a float value to be used as baseline for rendering the dataset.
	 */
	public float baseline(ChartDataSet dataSet, ChartProvider chart);
}
