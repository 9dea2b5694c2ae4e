// Stand-in for MPAndroidChart (not served here): BarChart, a View that draws its BarData as plain
// bars (filled with the set's gradient or colour) from the zero line, with the values above them.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.model.GradientColor;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BarData getBarData() {
        return getData();
    }

    /** Places the sets' bars side by side in groups (see BarData.groupBars) and redraws. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (getBarData() == null) throw new IllegalStateException("You need to set data for the chart before grouping bars.");
        getBarData().groupBars(fromX, groupSpace, barSpace);
        notifyDataSetChanged();
    }

    @Override
    protected float xPadding() {
        // This always pads by half a bar width. MPAndroidChart does so only after
        // setFitBars(true), and by default it cuts the outer bars in half.
        return getBarData().getBarWidth() / 2f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = getBarData().getBarWidth() / 2f;
        float base = baselinePx();
        for (BarDataSet set : getBarData().getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = xPx(e.getX() - half);
                float right = xPx(e.getX() + half);
                float y = yPx(e.getY());
                float top = Math.min(y, base);
                float bottom = Math.max(y, base);
                paint.setStyle(Paint.Style.FILL);
                GradientColor gradient = set.getGradientColor(i);
                if (gradient != null) {
                    paint.setShader(new LinearGradient(0, top, 0, bottom, gradient.getStartColor(),
                            gradient.getEndColor(), Shader.TileMode.CLAMP));
                } else {
                    paint.setColor(set.getColor());
                }
                canvas.drawRect(left, top, right, bottom, paint);
                paint.setShader(null);
                if (set.isDrawValuesEnabled()) {
                    // Labels of negative bars are drawn above the zero line here as well, while
                    // MPAndroidChart places them below such bars.
                    drawValue(canvas, formatterOf(set).getBarLabel(e), (left + right) / 2f, top - dp(4), set);
                }
            }
        }
    }

    @Override
    protected void drawHighlight(Canvas canvas, DataSet<? extends Entry> set, float x, float y) {
        float halfPx = getBarData().getBarWidth() / 2f * pxPerX();
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(((BarDataSet) set).getHighLightAlpha());
        canvas.drawRect(x - halfPx, Math.min(y, baselinePx()), x + halfPx, Math.max(y, baselinePx()), paint);
    }
}
