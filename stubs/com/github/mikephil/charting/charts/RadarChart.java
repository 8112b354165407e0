// Stands in for MPAndroidChart's RadarChart: one spoke per entry index, a web of rings, and each
// data set drawn as a polygon whose vertices sit at their values on the y axis's range.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

public class RadarChart extends Chart<RadarData> {
    private static final int RINGS = 5;
    private final YAxis yAxis = new YAxis();
    private final Path path = new Path();
    private int webColor = Color.rgb(122, 122, 122);
    private int webColorInner = Color.rgb(122, 122, 122);

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getYAxis() {
        return yAxis;
    }

    /** Colour of the spokes. */
    public void setWebColor(int color) {
        webColor = color;
    }

    /** Colour of the rings. */
    public void setWebColorInner(int color) {
        webColorInner = color;
    }

    @Override
    protected void drawData(Canvas canvas) {
        int n = 0;
        for (IRadarDataSet set : data.getDataSets()) n = Math.max(n, set.getEntryCount());
        float textSize = dp(xAxis.getTextSize());
        paint.setTextSize(textSize);
        float labelWidth = 0f;
        for (int i = 0; i < n && xAxis.isEnabled(); i++) {
            labelWidth = Math.max(labelWidth, paint.measureText(xAxis.getFormattedLabel(i, 1f)));
        }
        float gap = xAxis.isEnabled() ? dp(4f) : 0f;
        float half = Math.min(content.width(), content.height()) / 2f;
        float r = Math.max(half / 3f, Math.min(content.width() / 2f - labelWidth - gap,
                content.height() / 2f - textSize - gap));
        float cx = content.centerX();
        float cy = content.centerY();
        // The y axis only supplies the range for the vertices here: its labels and limit lines are
        // never drawn, unlike MPAndroidChart's RadarChart, which labels the web's rings and draws
        // y-axis limit lines.
        float[] range = yAxis.range(data.getYMin(), data.getYMax());
        float step = 360f / n;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(0.75f));
        paint.setColor(webColor);
        for (int i = 0; i < n; i++) canvas.drawLine(cx, cy, x(cx, r, step * i), y(cy, r, step * i), paint);
        paint.setColor(webColorInner);
        for (int ring = 1; ring <= RINGS; ring++) {
            float rr = r * ring / RINGS;
            path.reset();
            for (int i = 0; i < n; i++) {
                if (i == 0) path.moveTo(x(cx, rr, 0f), y(cy, rr, 0f));
                else path.lineTo(x(cx, rr, step * i), y(cy, rr, step * i));
            }
            path.close();
            canvas.drawPath(path, paint);
        }

        for (IRadarDataSet set : data.getDataSets()) {
            path.reset();
            for (int i = 0; i < set.getEntryCount(); i++) {
                float rr = valueRadius(set.getEntryForIndex(i).getY(), range, r);
                if (i == 0) path.moveTo(x(cx, rr, 0f), y(cy, rr, 0f));
                else path.lineTo(x(cx, rr, step * i), y(cy, rr, step * i));
            }
            path.close();
            if (set.isDrawFilledEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawPath(path, paint);
            }
            if (set.getLineWidth() > 0f) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(set.getColor());
                paint.setStrokeWidth(dp(set.getLineWidth()));
                canvas.drawPath(path, paint);
            }
        }

        if (xAxis.isEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(textSize);
            for (int i = 0; i < n; i++) {
                double a = Math.toRadians(step * i - 90f);
                float cos = (float) Math.cos(a);
                paint.setTextAlign(cos > 0.1f ? Paint.Align.LEFT : cos < -0.1f ? Paint.Align.RIGHT : Paint.Align.CENTER);
                canvas.drawText(xAxis.getFormattedLabel(i, 1f), x(cx, r + gap, step * i),
                        y(cy, r + gap, step * i) + textSize * (1f + (float) Math.sin(a)) / 2f - textSize / 4f, paint);
            }
        }
        if (isDrawingValues(data.getEntryCount())) {
            for (IRadarDataSet set : data.getDataSets()) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    float v = set.getEntryForIndex(i).getY();
                    float rr = valueRadius(v, range, r);
                    drawValue(canvas, v, x(cx, rr, step * i), y(cy, rr, step * i) - dp(3f));
                }
            }
        }
    }

    private float valueRadius(float value, float[] range, float r) {
        return Math.max(0f, (value * phaseY - range[0]) / (range[1] - range[0]) * r);
    }

    /** Spokes start at 12 o'clock and go clockwise. */
    private static float x(float cx, float r, float degrees) {
        return cx + r * (float) Math.cos(Math.toRadians(degrees - 90f));
    }

    private static float y(float cy, float r, float degrees) {
        return cy + r * (float) Math.sin(Math.toRadians(degrees - 90f));
    }
}
