// Stands in for MPAndroidChart's LineChart: draws its line data sets (straight or cubic, with fill
// and circles) scaled to the x range of the data and the left axis's y range, with axes and grid.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * This stub draws no right-side labels from the right axis's own range: they reuse the left axis's
 * range, so a minimum or maximum set on getAxisRight() is ignored, unlike MPAndroidChart, where
 * each y axis computes its own range.
 */
public class LineChart extends Chart<LineData> {
    private static final int X_LABELS = 5;
    private static final int Y_LABELS = 6;
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Path path = new Path();
    private boolean drawGridBackground = true;
    private boolean doubleTapToZoomEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom = false;
    private float xMin, xRange, yMin, yRange;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean draw) {
        drawGridBackground = draw;
    }

    /**
     * This flag and the drag, scale and pinch flags are stored but never read, because this stub
     * has no touch handling, unlike MPAndroidChart's LineChart, which pans and zooms by gestures.
     */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    @Override
    protected float[] autoOffsets() {
        float m = dp(8f);
        float[] y = axisLeft.range(data.getYMin(), data.getYMax());
        paint.setTextSize(dp(axisLeft.getTextSize()));
        float step = AxisBase.labelStep(y[1] - y[0], Y_LABELS);
        float label = Math.max(paint.measureText(axisLeft.getFormattedLabel(y[0], step)),
                paint.measureText(axisLeft.getFormattedLabel(y[1], step))) + m;
        float xLabel = dp(xAxis.getTextSize()) + m;
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        return new float[]{axisLeft.isEnabled() ? label : m,
                xAxis.isEnabled() && !bottom ? xLabel : m,
                axisRight.isEnabled() ? label : m,
                xAxis.isEnabled() && bottom ? xLabel : m};
    }

    private float px(float x) {
        return xRange == 0f ? content.centerX() : content.left + (x - xMin) / xRange * content.width();
    }

    private float py(float y) {
        return content.bottom - (y - yMin) / yRange * content.height();
    }

    @Override
    protected void drawData(Canvas canvas) {
        xMin = data.getXMin();
        xRange = data.getXMax() - xMin;
        float[] y = axisLeft.range(data.getYMin(), data.getYMax());
        yMin = y[0];
        yRange = y[1] - y[0];
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawAxes(canvas);
        canvas.save();
        canvas.clipRect(content);
        for (ILineDataSet set : data.getDataSets()) drawSet(canvas, set);
        canvas.restore();
        if (isDrawingValues(data.getEntryCount())) {
            for (ILineDataSet set : data.getDataSets()) {
                for (int i = 0; i < shownCount(set); i++) {
                    Entry e = set.getEntryForIndex(i);
                    drawValue(canvas, e.getY(), px(e.getX()), py(e.getY() * phaseY) - dp(4f));
                }
            }
        }
    }

    private int shownCount(ILineDataSet set) {
        return (int) Math.ceil(set.getEntryCount() * phaseX);
    }

    private void drawAxes(Canvas canvas) {
        paint.setStrokeWidth(dp(0.5f));
        if (axisLeft.isEnabled() || axisRight.isEnabled()) {
            float step = AxisBase.labelStep(yRange, Y_LABELS);
            for (float v = (float) Math.ceil(yMin / step) * step; v <= yMin + yRange + step / 1000f; v += step) {
                gridLine(canvas, content.left, py(v), content.right, py(v));
                axisLabel(canvas, axisLeft, v, step, content.left - dp(4f), py(v), Paint.Align.RIGHT);
                axisLabel(canvas, axisRight, v, step, content.right + dp(4f), py(v), Paint.Align.LEFT);
            }
        }
        if (xAxis.isEnabled()) {
            boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
            float labelY = bottom ? content.bottom + dp(2f) + dp(xAxis.getTextSize()) : content.top - dp(4f);
            float step = AxisBase.labelStep(xRange, X_LABELS);
            float v = step == 0f ? xMin : (float) Math.ceil(xMin / step) * step;
            for (; v <= xMin + xRange + step / 1000f; v += step) {
                gridLine(canvas, px(v), content.top, px(v), content.bottom);
                axisLabel(canvas, xAxis, v, step, px(v), labelY, Paint.Align.CENTER);
                if (step == 0f) break;
            }
            // Only the x axis's limit lines are drawn here; limit lines added to either YAxis
            // never appear, unlike MPAndroidChart, which draws y-axis limit lines too.
            for (LimitLine l : xAxis.getLimitLines()) {
                if (xRange == 0f || l.getLimit() < xMin || l.getLimit() > xMin + xRange) continue;
                float x = px(l.getLimit());
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(l.getLineColor());
                paint.setStrokeWidth(dp(l.getLineWidth()));
                canvas.drawLine(x, content.top, x, content.bottom, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(l.getTextColor());
                paint.setTextSize(dp(l.getTextSize()));
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(l.getLabel(), x + dp(2f), content.top + dp(l.getTextSize()) + dp(2f), paint);
            }
        }
    }

    private void gridLine(Canvas canvas, float x1, float y1, float x2, float y2) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.rgb(220, 220, 220));
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    private void axisLabel(Canvas canvas, AxisBase axis, float v, float step, float x, float y, Paint.Align align) {
        if (!axis.isEnabled()) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(axis.getTextColor());
        paint.setTextSize(dp(axis.getTextSize()));
        paint.setTextAlign(align);
        String label = axis.getFormattedLabel(v, step);
        if (axis == xAxis) {
            // Kept inside the view at both ends.
            float half = paint.measureText(label) / 2f;
            canvas.drawText(label, Math.max(half, Math.min(getWidth() - half, x)), y, paint);
        } else {
            canvas.drawText(label, x, y + dp(axis.getTextSize()) / 3f, paint);
        }
    }

    private void drawSet(Canvas canvas, ILineDataSet set) {
        int n = shownCount(set);
        if (n == 0) return;
        float[] xs = new float[n];
        float[] ys = new float[n];
        for (int i = 0; i < n; i++) {
            xs[i] = px(set.getEntryForIndex(i).getX());
            ys[i] = py(set.getEntryForIndex(i).getY() * phaseY);
        }
        path.reset();
        path.moveTo(xs[0], ys[0]);
        float k = set.getCubicIntensity();
        for (int i = 1; i < n; i++) {
            if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                int a = Math.max(i - 2, 0);
                int b = Math.min(i + 1, n - 1);
                path.cubicTo(xs[i - 1] + (xs[i] - xs[a]) * k, ys[i - 1] + (ys[i] - ys[a]) * k,
                        xs[i] - (xs[b] - xs[i - 1]) * k, ys[i] - (ys[b] - ys[i - 1]) * k, xs[i], ys[i]);
            } else {
                path.lineTo(xs[i], ys[i]);
            }
        }
        if (set.isDrawFilledEnabled()) {
            float base = py(Math.max(yMin, Math.min(0f, yMin + yRange)));
            Path fill = new Path(path);
            fill.lineTo(xs[n - 1], base);
            fill.lineTo(xs[0], base);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getFillColor());
            paint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, paint);
        }
        if (set.getLineWidth() > 0f) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, paint);
        }
        if (set.isDrawCirclesEnabled() && set.getCircleRadius() > 0f) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            for (int i = 0; i < n; i++) canvas.drawCircle(xs[i], ys[i], dp(set.getCircleRadius()), paint);
        }
    }
}
