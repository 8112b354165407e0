/*
 * Plots integer values against caller-supplied timestamps as a linear filled line with small black
 * dots, and labels the bottom axis with dates without the year. Its data set is created during
 * create, so the first add goes straight into it. remove treats its argument as an x value, and
 * setColor recolours the current set.
 */
package net.brirerel.views.charts;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.braveto.brirerel.R;

import net.brirerel.utils.Date;

public class DynamicChart extends LineChart {
    Context context;

    public DynamicChart(Context context) {
        super(context);
        this.context = context;
        create();
    }

    public DynamicChart(Context context, AttributeSet attrs) {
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
        // Only the y axis animates, over 200 ms.
        animateXY(0, 200);
        setDoubleTapToZoomEnabled(false);
        setDrawGridBackground(false);
        // Value labels are drawn while fewer than 50 entries are in view at the current zoom.
        setMaxVisibleValueCount(50);
        setData(createData());
        getData().addDataSet(createSet());
        // The y axis starts at 0, and its top follows the data.
        getAxisLeft().setAxisMinValue(0f);
        getAxisRight().setEnabled(false);
        XAxis xl = getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setTextColor(Color.BLACK);
        // X values are timestamps; show them as dates without the year.
        xl.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The axis hands x back as a float, which is cast to long before formatting.
                long time = (long) value;
                return Date.formatDateWithoutYear(time);
            }
        });
    }

    private LineData createData() {
        LineData cd = new LineData();
        cd.setValueTextSize(9f);
        cd.setDrawValues(true);
        cd.setHighlightEnabled(true);
        setData(cd);
        return cd;
    }

    private ILineDataSet createSet() {
        LineDataSet set = new LineDataSet(null, "DataSet 1");
        set.setMode(LineDataSet.Mode.LINEAR);

        set.setDrawFilled(true);

        set.setLineWidth(0.7f);
        set.setCircleRadius(1.2f);
        set.setDrawCircles(true);
        set.setCircleColor(Color.BLACK);

        set.setFillAlpha(60);

        set.setHighLightColor(context.getResources().getColor(R.color.light_gray));
        set.setColor(context.getResources().getColor(R.color.color_chart));
        set.setFillColor(context.getResources().getColor(R.color.color_chart_light));
        return set;
    }

    /**
     * The time becomes the entry's x exactly as given. Nothing here sorts entries by time or drops
     * repeated times.
     */
    public void add(final int value, long time) {
        LineData data = getData();

        if (data != null) {
            ILineDataSet set = data.getDataSetByIndex(0);
            // Needed after remove(0), which installs data with no set. addEntry below then finds
            // the new set at index 0.
            if (set == null) {
                data.addDataSet(createSet());
            }

            data.addEntry(new Entry(time, value), 0);
            notifyDataSetChanged();
            invalidate();
        }
    }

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
                // The argument is passed as an x value, so the entry removed is the one whose x
                // equals it, not the one at that index.
                data.removeEntry(position, 0);
                // An argument of 0 discards all data, leaving no set until the next add.
                if (position == 0) {
                    setData(createData());
                }
                notifyDataSetChanged();
                invalidate();
            }
        }
    }

    /**
     * No invalidate is called here, so the change only shows on the next redraw. With no set, as
     * after remove(0), this does nothing.
     */
    public void setColor(int color) {
        LineData data = getData();
        if (data != null) {
            LineDataSet set = (LineDataSet) data.getDataSetByIndex(0);
            if (set != null) {
                set.setColor(color);
                set.setFillColor(color);
            }
        }
    }
}
