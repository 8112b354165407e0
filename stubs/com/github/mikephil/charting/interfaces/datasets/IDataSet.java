// Stands in for MPAndroidChart's IDataSet: what a chart reads and changes in any data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<E extends Entry> {
    int getEntryCount();

    E getEntryForIndex(int index);

    boolean addEntry(E entry);

    /** Removes the first entry whose x is xValue; false when there is none. */
    boolean removeEntryByXValue(float xValue);

    void clear();

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();

    int getColor();

    /** The colour of entry index, the colours taken in turn. */
    int getColor(int index);
}
