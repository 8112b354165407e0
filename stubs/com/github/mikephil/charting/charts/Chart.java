// Stands in for MPAndroidChart's Chart: the base view that holds a chart's data, description, legend
// and x axis, animates its drawing phases and draws the data, or the no-data text, in onDraw.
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
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T data;
    protected final XAxis xAxis = new XAxis();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The area the data is scaled into, set before drawData. */
    protected final RectF content = new RectF();
    /** Drawing phases 0 to 1, animated by animateXY / animateY. */
    protected float phaseX = 1f;
    protected float phaseY = 1f;
    private final Legend legend = new Legend();
    private Description description = new Description();
    private String noDataText = "No chart data available.";
    private int maxVisibleCount = 100;
    private float[] viewPortOffsets;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        notifyDataSetChanged();
        invalidate();
    }

    public T getData() {
        return data;
    }

    /** Takes in changes made to the data; the next draw shows them. */
    public void notifyDataSetChanged() {
        if (data != null) data.calcMinMax();
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    /** Value labels are drawn only while fewer entries than this are shown. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleCount = count;
    }

    /** Fixed offsets in pixels between the view's edges and the data area. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        viewPortOffsets = new float[]{left, top, right, bottom};
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animatePhase(durationMillisX, true, null);
        animatePhase(durationMillisY, false, null);
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        animatePhase(durationMillis, false, easing);
    }

    private void animatePhase(int duration, final boolean x, Easing.EasingOption easing) {
        if (duration <= 0) {
            if (x) phaseX = 1f; else phaseY = 1f;
            invalidate();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(Easing.getEasingFunction(easing));
        animator.addUpdateListener(a -> {
            if (x) phaseX = (Float) a.getAnimatedValue(); else phaseY = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        if (data == null || data.getEntryCount() == 0) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(dp(12f));
            if (noDataText != null) canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float[] o = viewPortOffsets != null ? viewPortOffsets : autoOffsets();
        content.set(o[0], o[1], getWidth() - o[2], getHeight() - o[3]);
        drawData(canvas);
        if (description.isEnabled() && !description.getText().isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(description.getTextColor());
            paint.setTextSize(dp(description.getTextSize()));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - dp(5f), getHeight() - dp(5f), paint);
        }
    }

    /** Offsets {left, top, right, bottom} in pixels when none are fixed. */
    protected float[] autoOffsets() {
        float m = dp(10f);
        return new float[]{m, m, m, m};
    }

    /** Draws the data into content. */
    protected abstract void drawData(Canvas canvas);

    protected boolean isDrawingValues(int entryCount) {
        return data.isDrawValues() && entryCount < maxVisibleCount;
    }

    /** Draws a value label centred at x with its baseline at y. */
    protected void drawValue(Canvas canvas, float value, float x, float y) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextSize(dp(data.getValueTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        String text = value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.1f", value);
        canvas.drawText(text, x, y, paint);
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
