package app.chart.format;

import app.chart.data.ChartData;
import app.chart.dataset.ChartDataSet;
import app.chart.provider.ChartProvider;

/**
 * Default implementation: the baseline is zero when the data set has values on
 * both sides of zero, otherwise zero or the chart edge depending on the data range.
 */
public class BaselineCalculator implements BaselineProvider
{
	@Override
	public float baseline(ChartDataSet dataSet, ChartProvider chart)
	{
		float chartBottom = chart.getYChartMax();
		float chartTop = chart.getYChartMin();

		ChartData data = chart.getLineData();

		float baseline = 0;
		float dataSetValue = dataSet.getYMax();

		if (dataSetValue > 0.f && dataSet.getYMin() < 0.f) {
			// Data set has values on both sides of zero: baseline stays 0.
		} else {
			float maxValue = data.getYMax();
			float minValue = data.getYMin();

			float refValue = dataSet.getYMin();

			// Use 0 when the data crosses zero, otherwise the chart edge.
			float max = maxValue > 0 ? 0f : chartBottom;
			// The check runs on the chart-wide data range, while refValue, the data set's minimum,
			// picks which side to anchor to.
			float min = minValue < 0 ? 0f : chartTop;

			// A data set with no negative values uses min, which is 0 when the chart data goes
			// below zero and the chart edge otherwise.
			baseline = refValue >= 0.f ? min : max;
		}
		return baseline;
	}
}
