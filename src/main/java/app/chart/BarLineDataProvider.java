/*
 * Adds axis-dependent queries to the chart data contract: whether an axis is inverted, its
 * Transformer, and the visible X range.
 */
package app.chart;

import components.YAxisLeft;
import data.BarLineData;
import transform.Transformer;

public interface BarLineDataProvider extends ChartDataProvider {

    boolean isInverted(YAxisLeft.AxisDependency axis);

    BarLineData getData();

    Transformer getTransformer(YAxisLeft.AxisDependency axis);

    public float getHighestVisibleX();
    public float getLowestVisibleX();
}
