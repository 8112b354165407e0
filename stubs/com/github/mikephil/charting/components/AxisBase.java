// Stands in for MPAndroidChart's AxisBase: an axis's range (from the data or fixed), labels and limit lines.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    private IAxisValueFormatter valueFormatter;
    private final List<LimitLine> limitLines = new ArrayList<>();
    private Float customMin;
    private Float customMax;

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    public void setAxisMinValue(float min) {
        customMin = min;
    }

    public void setAxisMaxValue(float max) {
        customMax = max;
    }

    /**
     * The shown range {min, max}: the fixed ends where set, else the data's ends with 10% space.
     * An empty range is widened so that it can be scaled to.
     */
    public float[] range(float dataMin, float dataMax) {
        float lo = customMin != null ? customMin : dataMin;
        float hi = customMax != null ? customMax : dataMax;
        float space = (hi > lo ? hi - lo : Math.abs(hi)) * 0.1f;
        // The space does not carry the range across zero.
        float min = customMin != null ? customMin : dataMin >= 0f ? Math.max(0f, dataMin - space) : dataMin - space;
        float max = customMax != null ? customMax : dataMax <= 0f ? Math.min(0f, dataMax + space) : dataMax + space;
        if (max <= min) {
            if (customMin == null) min -= 1f;
            if (customMax == null || max <= min) max = min + (customMin == null ? 2f : 1f);
        }
        return new float[]{min, max};
    }

    /** A label step of 1, 2 or 5 times a power of ten, near range / (count - 1). */
    public static float labelStep(float range, int count) {
        if (range <= 0f) return 0f;
        double raw = range / (count - 1);
        double pow = Math.pow(10, Math.floor(Math.log10(raw)));
        double unit = raw / pow;
        return (float) ((unit <= 1.5 ? 1 : unit <= 3.5 ? 2 : unit <= 7.5 ? 5 : 10) * pow);
    }

    /** The label of a value, by the formatter if one is set, else with the decimals the label step needs. */
    public String getFormattedLabel(float value, float step) {
        if (valueFormatter != null) return valueFormatter.getFormattedValue(value, this);
        if (value == 0f) value = 0f; // no "-0"
        int decimals = step <= 0f || step >= 1f ? 0 : (int) Math.ceil(-Math.log10(step));
        return String.format("%." + decimals + "f", value);
    }
}
