// Stand-in for MPAndroidChart (not served here): BarLineChartBase, the View that BarChart and
// LineChart share. It keeps the data, axes, description and marker it is given and draws them
// plainly: the no-data text, optional grid background, grid lines, axis lines and labels, the
// series (drawn by the subclass), the description and, after a tap, the marker over the nearest
// entry. There is no animation, zoom or drag; the gesture switches are accepted and change nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    /** Labels and values without a formatter: whole numbers without decimals, others with one. */
    protected static final ValueFormatter PLAIN = new ValueFormatter() {
        @Override
        public String getFormattedValue(float value) {
            return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.1f", value);
        }
    };

    private T data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private Description description = new Description();
    /**
     * The legend is kept but never drawn here, unlike MPAndroidChart, which draws an enabled
     * legend beside the chart.
     */
    private final Legend legend = new Legend();
    private MarkerView marker;
    private Highlight highlight;
    private String noDataText = "No chart data available.";
    private boolean touchEnabled = true;
    private boolean drawGridBackground;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF content = new RectF();
    private float minX, maxX, minY, maxY;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        this.data = data;
        this.highlight = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return data;
    }

    /** Redraws after the data changed. */
    public void notifyDataSetChanged() {
        // Here this also redraws, while in MPAndroidChart it only recomputes the ranges and a
        // separate invalidate() call redraws.
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    /** The plain chart draws the final state at once; there is nothing to animate. */
    public void animateY(int durationMillis) {
        // The duration is ignored and the chart is drawn at once, unlike MPAndroidChart, which
        // grows the values from the bottom over that time.
        invalidate();
    }

    /**
     * This and the gesture switches below ignore their argument. In MPAndroidChart they turn
     * dragging, zooming, drag highlighting and fling friction on or off.
     */
    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    // ---- drawing ----------------------------------------------------------------------------

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected float xPx(float x) {
        return content.left + (x - minX) / (maxX - minX) * content.width();
    }

    protected float yPx(float y) {
        return content.bottom - (y - minY) / (maxY - minY) * content.height();
    }

    /** The pixel y of the value 0 (or of the lowest value shown when that is above 0). */
    protected float baselinePx() {
        return yPx(Math.max(minY, 0f));
    }

    protected float pxPerX() {
        return content.width() / (maxX - minX);
    }

    /** Extra room in x units on each side of the data, for bars that are wider than a point. */
    protected float xPadding() {
        return 0f;
    }

    protected abstract void drawData(Canvas canvas);

    protected ValueFormatter formatterOf(DataSet<?> set) {
        return set.getValueFormatter() != null ? set.getValueFormatter() : PLAIN;
    }

    /** Draws a value label centred at (x, y) in the set's value text size. */
    protected void drawValue(Canvas canvas, String text, float x, float y, DataSet<?> set) {
        if (text == null) return;
        // Values are always drawn in black here, whereas MPAndroidChart uses the set's value text
        // colour.
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(dp(set.getValueTextSize()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, y, textPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            textPaint.setColor(Color.GRAY);
            textPaint.setTextSize(dp(12));
            textPaint.setTextAlign(Paint.Align.CENTER);
            if (noDataText != null) canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        computeBounds();
        computeContent();
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawYAxis(canvas, axisLeft, true);
        drawYAxis(canvas, axisRight, false);
        drawXAxis(canvas);
        drawData(canvas);
        drawDescription(canvas);
        drawMarker(canvas);
    }

    private void computeBounds() {
        float pad = xPadding();
        minX = data.getXMin() - pad;
        maxX = data.getXMax() + pad;
        // Only an x axis minimum is applied here. MPAndroidChart also honours a set x axis maximum
        // and y axis bounds.
        if (xAxis.getAxisMinimum() != null) minX = xAxis.getAxisMinimum();
        if (maxX <= minX) maxX = minX + 1f;
        minY = Math.min(0f, data.getYMin());
        maxY = Math.max(data.getYMax(), minY);
        maxY = maxY + (maxY - minY) * 0.1f;
        if (maxY <= minY) maxY = minY + 1f;
    }

    private boolean showsLabels(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    private void computeContent() {
        float pad = dp(8);
        textPaint.setTextSize(dp(axisLeft.getTextSize()));
        float left = pad + (showsLabels(axisLeft) ? textPaint.measureText(label(axisLeft, maxY)) + pad : 0);
        textPaint.setTextSize(dp(axisRight.getTextSize()));
        float right = pad + (showsLabels(axisRight) ? textPaint.measureText(label(axisRight, maxY)) + pad : 0);
        textPaint.setTextSize(dp(xAxis.getTextSize()));
        float labelHeight = textPaint.getFontSpacing() + pad;
        boolean xLabels = showsLabels(xAxis);
        XAxis.XAxisPosition pos = xAxis.getPosition();
        boolean top = xLabels && (pos == XAxis.XAxisPosition.TOP || pos == XAxis.XAxisPosition.BOTH_SIDED);
        boolean bottom = xLabels && (pos == XAxis.XAxisPosition.BOTTOM || pos == XAxis.XAxisPosition.BOTH_SIDED);
        float descHeight = description.isEnabled() && description.getText() != null && !description.getText().isEmpty()
                ? dp(description.getTextSize()) + pad : 0;
        content.set(left, pad + (top ? labelHeight : 0), getWidth() - right,
                getHeight() - pad - (bottom ? labelHeight : 0) - descHeight);
    }

    private String label(AxisBase axis, float value) {
        ValueFormatter formatter = axis.getValueFormatter() != null ? axis.getValueFormatter() : PLAIN;
        String text = formatter.getAxisLabel(value, axis);
        return text == null ? "" : text;
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) return;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextSize(dp(axis.getTextSize()));
        textPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        // The y axes always get five evenly spaced, unrounded levels here, while MPAndroidChart
        // picks rounded steps from each axis's label count.
        int steps = 4;
        for (int i = 0; i <= steps; i++) {
            float value = minY + (maxY - minY) * i / steps;
            float y = yPx(value);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                float x = left ? content.left - dp(4) : content.right + dp(4);
                canvas.drawText(label(axis, value), x, y + textPaint.getTextSize() / 3f, textPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            float x = left ? content.left : content.right;
            canvas.drawLine(x, content.top, x, content.bottom, paint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) return;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        textPaint.setColor(xAxis.getTextColor());
        textPaint.setTextSize(dp(xAxis.getTextSize()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        XAxis.XAxisPosition pos = xAxis.getPosition();
        boolean top = pos == XAxis.XAxisPosition.TOP || pos == XAxis.XAxisPosition.BOTH_SIDED;
        boolean bottom = pos == XAxis.XAxisPosition.BOTTOM || pos == XAxis.XAxisPosition.BOTH_SIDED;
        float gap = dp(4);
        float size = textPaint.getTextSize();
        // One label per whole x value, thinned out so that at most about eight are drawn.
        int first = (int) Math.ceil(minX);
        int last = (int) Math.floor(maxX);
        // The labels ignore the axis granularity and label count, which set the label spacing in
        // MPAndroidChart.
        int step = Math.max(1, (last - first + 1 + 7) / 8);
        for (int v = first; v <= last; v += step) {
            float x = xPx(v);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            if (!xAxis.isDrawLabelsEnabled()) continue;
            String text = label(xAxis, v);
            if (xAxis.isAvoidFirstLastClippingEnabled()) {
                float half = textPaint.measureText(text) / 2f;
                x = Math.max(half, Math.min(getWidth() - half, x));
            }
            if (top) canvas.drawText(text, x, content.top - gap, textPaint);
            if (bottom) canvas.drawText(text, x, content.bottom + gap + size, textPaint);
            if (pos == XAxis.XAxisPosition.TOP_INSIDE) canvas.drawText(text, x, content.top + gap + size, textPaint);
            if (pos == XAxis.XAxisPosition.BOTTOM_INSIDE) canvas.drawText(text, x, content.bottom - gap, textPaint);
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            if (top || pos == XAxis.XAxisPosition.TOP_INSIDE) canvas.drawLine(content.left, content.top, content.right, content.top, paint);
            if (bottom || pos == XAxis.XAxisPosition.BOTTOM_INSIDE) canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        }
    }

    private void drawDescription(Canvas canvas) {
        String text = description.getText();
        if (!description.isEnabled() || text == null || text.isEmpty()) return;
        textPaint.setColor(description.getTextColor());
        textPaint.setTextSize(dp(description.getTextSize()));
        textPaint.setTextAlign(description.getTextAlign());
        Paint.Align align = description.getTextAlign();
        float x = align == Paint.Align.LEFT ? dp(8) : align == Paint.Align.CENTER ? getWidth() / 2f : getWidth() - dp(8);
        canvas.drawText(text, x, getHeight() - dp(8), textPaint);
    }

    private void drawMarker(Canvas canvas) {
        if (highlight == null) return;
        DataSet<? extends Entry> set = data.getDataSetByIndex(highlight.getDataSetIndex());
        if (set == null) return;
        float x = xPx(highlight.getX());
        float y = yPx(highlight.getY());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        paint.setColor(set.getHighLightColor());
        drawHighlight(canvas, set, x, y);
        if (marker == null) return;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == highlight.getX() && e.getY() == highlight.getY()) {
                marker.refreshContent(e, highlight);
                marker.draw(canvas, x, y);
                return;
            }
        }
    }

    /** Marks the highlighted entry at pixel (x, y); paint holds the set's highlight colour. */
    protected abstract void drawHighlight(Canvas canvas, DataSet<? extends Entry> set, float x, float y);

    // ---- touch ------------------------------------------------------------------------------

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null || data.getEntryCount() == 0) return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A second tap re-highlights the nearest entry here, while MPAndroidChart clears a
            // highlight when the same entry is tapped again.
            highlight = nearest(event.getX(), event.getY());
            invalidate();
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The entry nearest to the pixel point, x distance first. */
    private Highlight nearest(float px, float py) {
        computeBounds();
        computeContent();
        Highlight best = null;
        float bestDx = Float.MAX_VALUE, bestDy = Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            DataSet<? extends Entry> set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float dx = Math.abs(xPx(e.getX()) - px);
                float dy = Math.abs(yPx(e.getY()) - py);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    bestDx = dx;
                    bestDy = dy;
                    best = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return best;
    }
}
