// Stands in for MPAndroidChart's ChartData: a chart's data sets, their joint bounds and how values are labelled.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {
    private final List<T> dataSets = new ArrayList<>();
    private float xMin, xMax, yMin, yMax;
    private float valueTextSize = 10f;
    private boolean drawValues = true;
    private boolean highlightEnabled = true;

    public void addDataSet(T set) {
        if (set == null) return;
        dataSets.add(set);
        calcMinMax();
    }

    /** null when there is no set at index. */
    public T getDataSetByIndex(int index) {
        return index >= 0 && index < dataSets.size() ? dataSets.get(index) : null;
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    @SuppressWarnings("unchecked")
    public void addEntry(Entry entry, int dataSetIndex) {
        T set = getDataSetByIndex(dataSetIndex);
        if (set != null && ((IDataSet<Entry>) set).addEntry(entry)) calcMinMax();
    }

    /** Removes the entry whose x is xValue from the set at dataSetIndex. */
    public boolean removeEntry(float xValue, int dataSetIndex) {
        T set = getDataSetByIndex(dataSetIndex);
        if (set == null || !set.removeEntryByXValue(xValue)) return false;
        calcMinMax();
        return true;
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : dataSets) count += set.getEntryCount();
        return count;
    }

    /** Joins the bounds of the sets that hold entries; all 0 when none does. */
    public void calcMinMax() {
        boolean any = false;
        for (T set : dataSets) {
            if (set.getEntryCount() == 0) continue;
            xMin = any ? Math.min(xMin, set.getXMin()) : set.getXMin();
            xMax = any ? Math.max(xMax, set.getXMax()) : set.getXMax();
            yMin = any ? Math.min(yMin, set.getYMin()) : set.getYMin();
            yMax = any ? Math.max(yMax, set.getYMax()) : set.getYMax();
            any = true;
        }
        if (!any) xMin = xMax = yMin = yMax = 0f;
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }

    /** Value label size in dp. */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setDrawValues(boolean draw) {
        drawValues = draw;
    }

    public boolean isDrawValues() {
        return drawValues;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }
}
