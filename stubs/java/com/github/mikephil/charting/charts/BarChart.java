// Replacement for MPAndroidChart's (com.github.mikephil.charting, not served) bar chart: it keeps the data, axes,
// legend and settings it is given (all readable back) and draws plain bars for them, with value texts, axis labels
// from the axes' formatters, grid and axis lines and a one-row legend. Touch gestures (drag, zoom, highlight) are
// not offered: those settings are only kept.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.text.DecimalFormat;

public class BarChart extends View {
    /** Pixels between a y-axis label and the bars. */
    private static final float LABEL_GAP = 4;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private Description description = new Description();
    private BarData data;
    private boolean drawGridBackground;
    private boolean drawBarShadow;
    private boolean drawBorders;
    private boolean highlightFullBarEnabled;
    /**
     * Drag, zoom, double-tap and highlight settings are only stored; unlike MPAndroidChart, this
     * view handles no touch, so the chart never pans, zooms or highlights.
     */
    private boolean doubleTapToZoomEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private final float[] extraOffsets = new float[4];
    private float phaseX = 1f;
    private float phaseY = 1f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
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

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    /**
     * The description is kept but never drawn, while MPAndroidChart draws its text on the chart.
     */
    public void setDescription(Description description) {
        this.description = description;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public boolean isHighlightFullBarEnabled() {
        return highlightFullBarEnabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        highlightFullBarEnabled = enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return doubleTapToZoomEnabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    /** Room in dp kept free around the chart. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    /** The bars grow from left to right over the given time. */
    public void animateX(int durationMillis, Easing.EasingFunction easing) {
        animate(durationMillis, easing, true);
    }

    /** The bars grow upwards over the given time. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        animate(durationMillis, easing, false);
    }

    private void animate(int durationMillis, Easing.EasingFunction easing, boolean alongX) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(a -> {
            if (alongX) phaseX = (float) a.getAnimatedValue();
            else phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSets().isEmpty()) return;
        float dp = getResources().getDisplayMetrics().density;
        float textSize = 10 * dp;
        RectF content = new RectF(getPaddingLeft() + extraOffsets[0] * dp, getPaddingTop() + extraOffsets[1] * dp,
                getWidth() - getPaddingRight() - extraOffsets[2] * dp,
                getHeight() - getPaddingBottom() - extraOffsets[3] * dp);
        paint.setTextSize(textSize);
        if (legend.isEnabled()) drawLegend(canvas, content, dp, textSize);
        boolean labelsBelow = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            if (labelsBelow) content.bottom -= textSize * 1.6f;
            else content.top += textSize * 1.6f;
        }
        content.top += textSize * 1.4f; // room for the value above the tallest bar

        // yMin and yMax start at 0, so zero is always inside the range; MPAndroidChart does not
        // force this and adds room above the top (spaceTop) that is not added here.
        float half = data.getBarWidth() / 2, xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = 0, yMax = 0;
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX() - half);
                xMax = Math.max(xMax, e.getX() + half);
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (!Float.isNaN(xAxis.getAxisMinimum())) xMin = xAxis.getAxisMinimum();
        if (!Float.isNaN(xAxis.getAxisMaximum())) xMax = xAxis.getAxisMaximum();
        // Only the left axis's bounds set the y range, so the right axis labels that same range;
        // in MPAndroidChart each axis scales the data sets that depend on it.
        if (!Float.isNaN(axisLeft.getAxisMinimum())) yMin = axisLeft.getAxisMinimum();
        if (!Float.isNaN(axisLeft.getAxisMaximum())) yMax = axisLeft.getAxisMaximum();
        if (xMax <= xMin) xMax = xMin + 1;
        if (yMax <= yMin) yMax = yMin + 1;
        if (showsLabels(axisLeft)) content.left += labelsWidth(axisLeft, yMin, yMax);
        if (showsLabels(axisRight)) content.right -= labelsWidth(axisRight, yMin, yMax);
        Scale scale = new Scale(content, xMin, xMax, yMin, yMax);

        if (drawGridBackground) fill(canvas, content, 0xFFF0F0F0);
        drawYAxis(canvas, scale, axisLeft, true);
        drawYAxis(canvas, scale, axisRight, false);
        drawXAxis(canvas, scale, labelsBelow);
        drawBars(canvas, scale, dp);
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GRAY);
            canvas.drawRect(content, paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    private boolean showsLabels(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    private void fill(Canvas canvas, RectF rect, int color) {
        paint.setColor(color);
        canvas.drawRect(rect, paint);
    }

    /** One row of data-set forms and labels at the top or bottom, left or right; outside the bars unless inside. */
    private void drawLegend(Canvas canvas, RectF content, float dp, float textSize) {
        float x = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT
                ? content.left + legend.getXOffset() * dp : content.right - legend.getXOffset() * dp;
        boolean top = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        float rowHeight = textSize * 1.4f + legend.getYOffset() * dp;
        float centreY = top ? content.top + rowHeight / 2 : content.bottom - rowHeight / 2;
        boolean fromRight = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT;
        for (IBarDataSet set : data.getDataSets()) {
            float form = set.getFormSize() * dp;
            float width = form + 4 * dp + paint.measureText(set.getLabel()) + 8 * dp;
            float left = fromRight ? x - width : x;
            paint.setColor(set.getColor());
            if (legend.getForm() == Legend.LegendForm.CIRCLE) canvas.drawCircle(left + form / 2, centreY, form / 2, paint);
            else canvas.drawRect(left, centreY - form / 2, left + form, centreY + form / 2, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(set.getLabel(), left + form + 4 * dp, centreY + paint.getTextSize() / 3, paint);
            x = fromRight ? x - width : x + width;
        }
        if (!legend.isDrawInsideEnabled()) {
            if (top) content.top += rowHeight;
            else content.bottom -= rowHeight;
        }
    }

    /** The values of the axis's labelCount labels, evenly from the bottom to the top of the scale. */
    private static float[] labelValues(YAxis axis, float yMin, float yMax) {
        // The labels sit at exact even steps of the range, as in MPAndroidChart only when the
        // label count is forced; otherwise that library rounds the step to a readable interval.
        float[] values = new float[Math.max(axis.getLabelCount(), 2)];
        for (int k = 0; k < values.length; k++) values[k] = yMin + k * (yMax - yMin) / (values.length - 1);
        return values;
    }

    /** The room beside the bars for the axis's widest label, and the gap between the labels and the bars. */
    private float labelsWidth(YAxis axis, float yMin, float yMax) {
        float widest = 0;
        for (float value : labelValues(axis, yMin, yMax)) {
            widest = Math.max(widest, paint.measureText(axis.getValueFormatter().getAxisLabel(value, axis)));
        }
        return widest + LABEL_GAP;
    }

    /** labelCount labels from the bottom to the top of the scale, with a grid line each. */
    private void drawYAxis(Canvas canvas, Scale s, YAxis axis, boolean left) {
        if (!axis.isEnabled()) return;
        paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (float value : labelValues(axis, s.yMin, s.yMax)) {
            float y = s.y(value);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(s.rect.left, y, s.rect.right, y, paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                paint.setColor(Color.DKGRAY);
                String label = axis.getValueFormatter().getAxisLabel(value, axis);
                canvas.drawText(label, left ? s.rect.left - LABEL_GAP : s.rect.right + LABEL_GAP, y + paint.getTextSize() / 3, paint);
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);
        if (axis.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            float x = left ? s.rect.left : s.rect.right;
            canvas.drawLine(x, s.rect.top, x, s.rect.bottom, paint);
        }
    }

    /** A label every granularity step; centred labels sit halfway between the steps (the middle of a group). */
    private void drawXAxis(Canvas canvas, Scale s, boolean below) {
        if (!xAxis.isEnabled()) return;
        float step = xAxis.getGranularity() > 0 ? xAxis.getGranularity() : 1f;
        float first = (float) Math.ceil(s.xMin / step) * step;
        float shift = 0;
        if (xAxis.isCenterAxisLabelsEnabled()) {
            first -= step;
            shift = step / 2;
        }
        paint.setTextAlign(Paint.Align.CENTER);
        for (int k = 0; k < 200; k++) {
            float value = first + k * step + shift;
            if (value > s.xMax) break;
            if (value < s.xMin) continue;
            float x = s.x(value);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(x, s.rect.top, x, s.rect.bottom, paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                paint.setColor(Color.DKGRAY);
                float y = below ? s.rect.bottom + paint.getTextSize() * 1.3f : s.rect.top - paint.getTextSize() * 0.5f;
                canvas.drawText(xAxis.getValueFormatter().getAxisLabel(value, xAxis), x, y, paint);
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            float y = below ? s.rect.bottom : s.rect.top;
            canvas.drawLine(s.rect.left, y, s.rect.right, y, paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawBars(Canvas canvas, Scale s, float dp) {
        DecimalFormat format = new DecimalFormat("0.##");
        float half = data.getBarWidth() / 2;
        paint.setTextAlign(Paint.Align.CENTER);
        for (IBarDataSet set : data.getDataSets()) {
            int shown = (int) Math.ceil(set.getEntryCount() * phaseX);
            for (int i = 0; i < shown; i++) {
                BarEntry e = set.getEntryForIndex(i);
                RectF bar = new RectF(s.x(e.getX() - half), s.y(Math.max(e.getY(), 0) * phaseY),
                        s.x(e.getX() + half), s.y(Math.min(e.getY(), 0) * phaseY));
                if (drawBarShadow) fill(canvas, new RectF(bar.left, s.rect.top, bar.right, s.rect.bottom), 0xFFDDDDDD);
                fill(canvas, bar, set.getColor());
                if (set.getBarBorderWidth() > 0) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(set.getBarBorderWidth() * dp);
                    paint.setColor(Color.BLACK);
                    canvas.drawRect(bar, paint);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setStrokeWidth(0);
                }
                paint.setColor(Color.DKGRAY);
                paint.setTextSize(set.getValueTextSize() * dp);
                // A value text is always drawn above the bar's top edge, which is the zero line
                // for a negative bar; MPAndroidChart places negative values below the bar and lets
                // a data set turn value texts off.
                canvas.drawText(format.format(e.getY()), bar.centerX(), bar.top - 3 * dp, paint);
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    /** Maps chart values to pixels of the bar area. */
    private static final class Scale {
        final RectF rect;
        final float xMin, xMax, yMin, yMax;

        Scale(RectF rect, float xMin, float xMax, float yMin, float yMax) {
            this.rect = rect;
            this.xMin = xMin;
            this.xMax = xMax;
            this.yMin = yMin;
            this.yMax = yMax;
        }

        float x(float value) {
            return rect.left + (value - xMin) / (xMax - xMin) * rect.width();
        }

        float y(float value) {
            return rect.bottom - (value - yMin) / (yMax - yMin) * rect.height();
        }
    }
}
