/*
 * Draws integer samples as a bare filled cubic area with no axes, labels, touch interaction or
 * margins. It keeps one data set at index 0, which add creates on first use. add places each value
 * at the next x, and remove deletes an entry by its index.
 */
package net.brirerel.views.charts;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.braveto.brirerel.R;

public class CardiointervalogramList extends LineChart {
    Context context;


    public CardiointervalogramList(Context context) {
        super(context);
        this.context = context;
        create();
    }

    public CardiointervalogramList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (!isInEditMode()) create();
    }

    private void create() {
        setBackgroundColor(Color.WHITE);
        setNoDataText(context.getResources().getString(R.string.no_data));
        getLegend().setEnabled(false);
        Description description = new Description();
        description.setText("");
        setDescription(description);
        // Zero durations, so the chart appears without an entry animation.
        animateXY(0, 0);
        setDoubleTapToZoomEnabled(false);
        setDrawGridBackground(false);
        // With a limit of 1 and scaling off, value labels are suppressed whenever any entry is in
        // view.
        setMaxVisibleValueCount(1);

        setDragEnabled(false);
        setScaleEnabled(false);
        setPinchZoom(false);
        setData(createData());

        getAxisLeft().setEnabled(false);
        getAxisRight().setEnabled(false);
        getXAxis().setEnabled(false);

        // Zero offsets together with the hidden axes let the filled area reach every edge of the
        // view.
        setViewPortOffsets(0, 0, 0, 0);
    }

    /**
     * Installs a fresh empty LineData on the chart as well as returning it. It is public here, so
     * callers can clear the chart with it.
     */
    public LineData createData() {
        LineData cd = new LineData();
        cd.setValueTextSize(9f);
        cd.setDrawValues(true);
        // Highlighting is off, so taps do not mark points.
        cd.setHighlightEnabled(false);
        setData(cd);
        return cd;
    }

    private ILineDataSet createSet() {
        LineDataSet set = new LineDataSet(null, "DataSet 1");

        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setCubicIntensity(0.3f);

        set.setDrawCircles(false);
        set.setDrawFilled(true);
        set.setHighLightColor(context.getResources().getColor(R.color.transparent));

        // Zero line width leaves only the fill, in the light chart colour, to show the shape.
        set.setLineWidth(0f);
        set.setFillAlpha(90);
        set.setColor(context.getResources().getColor(R.color.color_chart_light));
        set.setFillColor(context.getResources().getColor(R.color.color_chart_light));

        return set;
    }

    public void add(final int value) {
        LineData data = getData();

        if (data != null) {
            ILineDataSet set = data.getDataSetByIndex(0);
            if (set == null) {
                set = createSet();
                data.addDataSet(set);
            }

            // X is one past the last entry's, so entries get x 0, 1, 2 and so on, and no x repeats
            // after a removal.
            data.addEntry(new Entry(set.getEntryCount() == 0 ? 0 : set.getXMax() + 1, value), 0);
            notifyDataSetChanged();
            invalidate();
        }
    }

    /**
     * Negative positions and positions past the last entry are ignored. The position is the entry's
     * index in the set, and position 0 resets the chart to empty data.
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
                // Deletes by the x of the entry at this index. After removals x and index differ:
                // for example, x 0 and 2 sit at index 0 and 1.
                if (position < set.getEntryCount()) data.removeEntry(set.getEntryForIndex(position).getX(), 0);
                if (position == 0) {
                    setData(createData());
                }

                notifyDataSetChanged();
                invalidate();
            }
        }
    }
}
