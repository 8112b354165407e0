/*
 * Plots one filled, smoothed line of values against frequency on an MPAndroidChart line chart,
 * with three labelled vertical markers on the x axis. Construction styles the chart and installs
 * an empty LineData with no data sets. add appends points to data set 0 and creates that set on
 * first use. remove deletes points by position, and both methods redraw after each change.
 */
package net.brirerel.views.charts;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.braveto.brirerel.R;

public class Spectrogram extends LineChart {

    /**
     * Kept for the resource lookups in create and createSet, which run after the superclass
     * constructor.
     */
    Context context;

    public Spectrogram(Context context) {
        super(context);
        this.context = context;
        create();
    }

    public Spectrogram(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // In the layout editor preview, styling and resource lookups are skipped, so the chart
        // shows its default empty state.
        if(!isInEditMode()) create();
    }

    private void create() {
        setBackgroundColor(Color.WHITE);
        setNoDataText(context.getResources().getString(R.string.no_data));

        getLegend().setEnabled(false);

        Description description = new Description();
        description.setText("");
        setDescription(description);
        animateXY(2000, 2000);
        setDoubleTapToZoomEnabled(true);
        setDrawGridBackground(false);
        // A limit of zero keeps value labels off every point, even though createData enables
        // drawing values.
        setMaxVisibleValueCount(0);
        setData(createData());

        getAxisLeft();

        YAxis rightAxis = getAxisRight();
        rightAxis.setEnabled(false);

        XAxis xAxis = getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // Vertical markers sit at fixed x positions 0.003, 0.04 and 0.15, in the same units as the
        // frequencies passed to add.
        LimitLine ll1 = new LimitLine(0.003f, "VLF");
        LimitLine ll2 = new LimitLine(0.04f, "LF");
        LimitLine ll3 = new LimitLine(0.15f, "HF");

        ll1.setLineColor(Color.parseColor("#c0ff8c"));
        ll2.setLineColor(Color.parseColor("#ffd08c"));
        ll3.setLineColor(Color.parseColor("#8dc4fc"));

        ll1.setLineWidth(1f);
        ll2.setLineWidth(1f);
        ll3.setLineWidth(1f);

        ll1.setTextSize(6f);
        ll2.setTextSize(6f);
        ll3.setTextSize(6f);

        xAxis.addLimitLine(ll1);
        xAxis.addLimitLine(ll2);
        xAxis.addLimitLine(ll3);
    }

    /**
     * Returns a fresh LineData with no data sets and also installs it on the chart, so any call
     * wipes all plotted points.
     */
    private LineData createData() {
        LineData lineData = new LineData();
        lineData.setValueTextSize(9f);
        lineData.setDrawValues(true);
        lineData.setHighlightEnabled(false);
        setData(lineData);
        return lineData;
    }

    /**
     * Builds the single styled set that every point goes into; the transparent highlight colour
     * means a tap draws no visible highlight line.
     */
    private ILineDataSet createSet() {
        LineDataSet set = new LineDataSet(null, "DataSet 1");
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setCubicIntensity(0.15f);
        set.setDrawCircles(false);
        set.setDrawFilled(true);
        set.setFillAlpha(40);
        set.setLineWidth(0.65f);
        set.setHighLightColor(context.getResources().getColor(R.color.transparent));
        set.setColor(context.getResources().getColor(R.color.dark_red));
        set.setFillColor(context.getResources().getColor(R.color.dark_red));
        return set;
    }

    /**
     * The set is created lazily because createData leaves none. notifyDataSetChanged recomputes
     * axis ranges before invalidate redraws.
     */
    public void add(float frequency, float value) {
        LineData data = getData();
        if (data != null) {
            ILineDataSet set = data.getDataSetByIndex(0);
            if (set == null) {
                set = createSet();
                data.addDataSet(set);
            }
            data.addEntry(new Entry(frequency, value), 0);
            notifyDataSetChanged();
            invalidate();
        }
    }

    public void remove(int index) {
        // Negative indexes and indexes past the last entry are ignored. The index is the entry's
        // position in the set, not an x value.
        if (index < 0) return;
        LineData data = getData();
        if (data != null) {
            ILineDataSet set = data.getDataSetByIndex(0);
            if (set == null) {
                set = createSet();
                data.addDataSet(set);
            }
            if (set != null) {
                // The entry is removed by the x value found at that position.
                if (index < set.getEntryCount()) data.removeEntry(set.getEntryForIndex(index).getX(), 0);
                // Index 0 clears the whole chart, not only the first point. For example, with
                // entries at x 0.01, 0.05 and 0.2, remove(0) leaves no entries and no set, and the
                // next add recreates the set.
                if (index == 0) setData(createData());
                notifyDataSetChanged();
                invalidate();
            }
        }
    }

}
