// Stands in for MPAndroidChart's PieData: the data of a pie chart, one set of slices.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

public class PieData extends ChartData<IPieDataSet> {

    public PieData(IPieDataSet set) {
        addDataSet(set);
    }
}
