/*
 * Live interval curve for the session screen, drawn as a filled cubic line in the accent colour on
 * a transparent background, with axes, labels and touch all off. The y range is fixed at 0 to 1800
 * rather than following the data. One data set at index 0 is created by the first add. add appends
 * at the next x, and remove deletes by index.
 */
package net.brirerel.views.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.braveto.brirerel.R;

public class CardiointervalogramSession extends LineChart {
    Context context;

    public CardiointervalogramSession(Context context) {
        super(context);
        this.context = context;
        create();
    }

    public CardiointervalogramSession(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (!isInEditMode()) create();
    }

    private void create() {
        // Transparent, so whatever lies behind the chart in the session layout shows through.
        setBackgroundColor(context.getResources().getColor(R.color.transparent));
        setNoDataText(context.getResources().getString(R.string.no_data));
        getLegend().setEnabled(false);
        Description description = new Description();
        description.setText("");
        setDescription(description);
        // Both axes animate over 2000 ms on first draw.
        animateXY(2000, 2000);
        setDoubleTapToZoomEnabled(false);
        setDrawGridBackground(false);
        // A limit of 0 means the entry count is never below it, so value labels are never drawn.
        setMaxVisibleValueCount(0);

        setDragEnabled(false);
        setScaleEnabled(false);
        setPinchZoom(false);
        setData(createData());

        getAxisLeft().setEnabled(false);
        getAxisRight().setEnabled(false);
        getXAxis().setEnabled(false);

        // The range is fixed, so the curve does not rescale as each new value arrives.
        getAxisLeft().setAxisMaxValue(1800f);
        getAxisLeft().setAxisMinValue(0f);

        setViewPortOffsets(0, 0, 0, 0);
    }

    private LineData createData() {
        LineData cd = new LineData();
        cd.setValueTextSize(9f);
        cd.setDrawValues(true);
        // Highlighting stays on, but the set's highlight colour is transparent, so a tapped point
        // shows no marker.
        cd.setHighlightEnabled(true);
        setData(cd);
        return cd;
    }

    private ILineDataSet createSet() {
        LineDataSet set = new LineDataSet(null, "DataSet 1");
        set.setCubicIntensity(0.3f);

        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        set.setDrawCircles(false);
        set.setDrawFilled(true);
        set.setHighLightColor(context.getResources().getColor(R.color.transparent));
        set.setCircleColor(context.getResources().getColor(R.color.color_chart));

        set.setLineWidth(0.7f);

        set.setCircleSize(0f);
        // Fill alpha is out of 255, so 80 gives a light fill under a line of the same colour.
        set.setFillAlpha(80);

        set.setColor(context.getResources().getColor(R.color.colorAccent));
        set.setFillColor(context.getResources().getColor(R.color.colorAccent));

        return set;
    }

    /**
     * The set is created on the first value. X is one past the last entry's, giving 0, 1, 2 and so
     * on, and no x repeats after a removal.
     */
    public void add(final int value) {
        LineData data = getData();

        if (data != null) {
            ILineDataSet set = data.getDataSetByIndex(0);
            if (set == null) {
                set = createSet();
                data.addDataSet(set);
            }

            data.addEntry(new Entry(set.getEntryCount() == 0 ? 0 : set.getXMax() + 1, value), 0);
            notifyDataSetChanged();
            invalidate();
        }
    }

    /**
     * Negative positions and positions past the last entry are ignored. The position is the entry's
     * index in the set, and position 0 swaps in empty data, so the next add starts again at x 0.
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
                // For entries at x 0, 2 and 3, a call with 1 removes the one at x 2, and a call
                // with 5 removes nothing.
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
