/*
 * Wraps an MPAndroidChart LineChart to show integer samples as a filled cubic curve, keeping its
 * one data set at index 0. create configures the chart and installs empty data. The data set
 * itself only appears on the first add or remove call. add appends each value at the next x, and
 * remove deletes an entry by its index.
 */
package net.brirerel.views.charts;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.braveto.brirerel.R;

/**
 * Line chart of integer samples. X runs on by one from sample to sample and the y axis is fixed at
 * 0 to 1700.
 */
public class Cardiointervalogram extends LineChart {
    /**
     * Kept for resource lookups, and set before create runs in both constructors.
     */
    Context context;

    public Cardiointervalogram(Context context) {
        super(context);
        this.context = context;
        create();
    }

    public Cardiointervalogram(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // In the layout editor create is skipped, so the preview shows an unconfigured chart.
        if (!isInEditMode()) create();
    }

    private void create() {
        setBackgroundColor(Color.WHITE);
        setNoDataText(context.getResources().getString(R.string.no_data));
        getLegend().setEnabled(false);
        Description description = new Description();
        description.setText("");
        setDescription(description);
        // Animates both axes over 2000 ms when the chart is first drawn.
        animateXY(2000, 2000);
        setDoubleTapToZoomEnabled(false);
        setDrawGridBackground(false);
        // Value labels are drawn only while fewer than 15 entries are in view at the current zoom.
        setMaxVisibleValueCount(15);
        // createData already installs the new LineData itself, so setting it again keeps that same
        // empty object, which has no data set yet.
        setData(createData());

        YAxis leftAxis = getAxisLeft();
        leftAxis.setAxisMaxValue(1700f);
        leftAxis.setAxisMinValue(0f);
        YAxis rightAxis = getAxisRight();
        rightAxis.setEnabled(false);
        XAxis xl = getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
    }

    /**
     * Returns empty data with no data set, which add and remove then create lazily at index 0.
     */
    private LineData createData() {
        LineData cd = new LineData();
        cd.setValueTextSize(9f);
        cd.setDrawValues(true);
        cd.setHighlightEnabled(true);
        setData(cd);
        return cd;
    }

    private ILineDataSet createSet() {
        // Starts with no entries. The label never shows, because the legend is off.
        LineDataSet set = new LineDataSet(null, "DataSet 1");

        set.setCubicIntensity(0.2f);
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        set.setDrawCircles(false);
        set.setDrawFilled(true);
        set.setCircleColor(context.getResources().getColor(R.color.color_chart));

        set.setLineWidth(0.7f);

        set.setCircleSize(0f);
        set.setFillAlpha(60);

        set.setHighLightColor(context.getResources().getColor(R.color.light_gray));
        set.setColor(context.getResources().getColor(R.color.color_chart));
        set.setFillColor(context.getResources().getColor(R.color.color_chart_light));

        return set;

    }

    /**
     * The data set is created on the first value. Its x is one past the last entry's, so points get
     * x 0, 1, 2 and so on, and no x repeats after a removal.
     */
    public void add(final int value) {
        LineData data = getData();

        if (data != null) {
            ILineDataSet set = data.getDataSetByIndex(0);
            if (set == null) {
                set = createSet();
                data.addDataSet(set);
            }

            // For example, entries at x 0, 1 and 2 with index 1 removed leave x 0 and 2, and the
            // next value gets x 3.
            data.addEntry(new Entry(set.getEntryCount() == 0 ? 0 : set.getXMax() + 1, value), 0);
            notifyDataSetChanged();
            invalidate();
        }
    }

    /**
     * Negative positions and positions past the last entry are ignored. The position is the entry's
     * index in the set.
     */
    public void remove(int position) {
        if (position < 0) return;
        LineData data = getData();
        if (data != null) {
            ILineDataSet set = data.getDataSetByIndex(0);
            if (set == null) {
                set = createSet();
                data.addDataSet(set);
            }
            if (set != null) {
                // Entries are removed by their x, read from the entry at that index, because x and
                // index drift apart after removals.
                if (position < set.getEntryCount()) data.removeEntry(set.getEntryForIndex(position).getX(), 0);
                // Index 0 throws away the whole data, not just the first entry, so the next add
                // recreates the set and starts again at x 0.
                if (position == 0) {
                    setData(createData());
                }

                notifyDataSetChanged();
                invalidate();
            }
        }
    }
}
