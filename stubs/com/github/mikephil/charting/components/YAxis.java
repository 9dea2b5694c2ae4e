// Stand-in for MPAndroidChart (not served here): YAxis, the left or right value axis of a chart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
