// Stands in for MPAndroidChart's DataSet: a labelled list of entries with their colours and bounds.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<E extends Entry> implements IDataSet<E> {
    protected final List<E> entries = new ArrayList<>();
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private int highLightColor = Color.rgb(255, 187, 115);
    private float xMin, xMax, yMin, yMax;

    /** entries may be null: the set starts empty. */
    public DataSet(List<E> entries, String label) {
        if (entries != null) this.entries.addAll(entries);
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
        calcMinMax();
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public E getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public boolean addEntry(E entry) {
        if (entry == null) return false;
        entries.add(entry);
        include(entry);
        return true;
    }

    /**
     * Only an entry whose x equals xValue exactly is removed here; MPAndroidChart looks up the
     * entry closest to xValue and removes that one.
     */
    @Override
    public boolean removeEntryByXValue(float xValue) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getX() == xValue) {
                entries.remove(i);
                calcMinMax();
                return true;
            }
        }
        return false;
    }

    @Override
    public void clear() {
        entries.clear();
        calcMinMax();
    }

    private void calcMinMax() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (E e : entries) include(e);
    }

    private void include(E e) {
        xMin = Math.min(xMin, e.getX());
        xMax = Math.max(xMax, e.getX());
        yMin = Math.min(yMin, e.getY());
        yMax = Math.max(yMax, e.getY());
    }

    @Override
    public float getXMin() {
        return xMin;
    }

    @Override
    public float getXMax() {
        return xMax;
    }

    @Override
    public float getYMin() {
        return yMin;
    }

    @Override
    public float getYMax() {
        return yMax;
    }

    /** One colour for every entry. */
    public void setColor(int color) {
        colors = new ArrayList<>();
        colors.add(color);
    }

    public void setColors(List<Integer> colors) {
        this.colors = new ArrayList<>(colors);
    }

    @Override
    public int getColor() {
        return colors.get(0);
    }

    @Override
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }
}
