/*
 * The chart's look is set once at construction, with an empty RadarData that has no data set yet.
 * The first update creates the single data set, and every update refills it and redraws. In the
 * layout editor create is skipped, so getData stays null and update does nothing there.
 */
package net.brirerel.views.charts;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.braveto.brirerel.R;

import java.util.ArrayList;

/**
 * Radar chart of the twelve meridians: one spoke per meridian, labelled with its name, and the
 * share of each meridian's band in the total power as the polygon. The scale starts at 0.
 */
public class MeridiansRadarChart extends RadarChart {
    /**
     * The order matters: index i of this array is the label of spoke i, so values passed to update
     * must come in the same order.
     */
    private static final int[] NAMES = {R.string.meridian1, R.string.meridian2, R.string.meridian3,
            R.string.meridian4, R.string.meridian5, R.string.meridian6, R.string.meridian7,
            R.string.meridian8, R.string.meridian9, R.string.meridian10, R.string.meridian11,
            R.string.meridian12};

    /**
     * Kept because the axis formatter and createSet read resources after construction.
     */
    Context context;

    public MeridiansRadarChart(Context context) {
        super(context);
        this.context = context;
        create();
    }

    public MeridiansRadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Skipped in the layout editor, where the resource look-ups and chart setup are not
        // wanted.
        if (!isInEditMode()) create();
    }

    private void create() {
        setBackgroundColor(Color.WHITE);
        setNoDataText(context.getResources().getString(R.string.no_data));
        getLegend().setEnabled(false);
        Description description = new Description();
        description.setText("");
        setDescription(description);
        animateXY(1500, 1500);
        // A maximum of 0 keeps the chart from drawing any value labels on the polygon.
        setMaxVisibleValueCount(0);
        setWebColor(context.getResources().getColor(R.color.light_gray));
        setWebColorInner(context.getResources().getColor(R.color.light_gray));
        setData(createData());

        getYAxis().setAxisMinValue(0f);
        getXAxis().setTextSize(8f);
        // Spoke i carries meridian i + 1.
        getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Spoke positions arrive as floats; for example 3.0 becomes index 3, which is
                // labelled with the fourth meridian.
                int index = (int) value;
                // Positions outside the twelve names get an empty label instead of an array index
                // error.
                if (index < 0 || index >= NAMES.length) return "";
                return context.getResources().getString(NAMES[index]);
            }
        });
    }

    private RadarData createData() {
        RadarData data = new RadarData();
        data.setValueTextSize(8f);
        data.setDrawValues(false);
        data.setHighlightEnabled(false);
        return data;
    }

    private IRadarDataSet createSet() {
        // Starts with no entries; update adds them one by one.
        RadarDataSet set = new RadarDataSet(null, "Meridians");
        set.setDrawFilled(true);
        set.setFillAlpha(90);
        set.setLineWidth(1f);
        set.setColor(context.getResources().getColor(R.color.color_chart));
        set.setFillColor(context.getResources().getColor(R.color.color_chart_light));
        return set;
    }

    /**
     * Replaces the shown values with these, one per meridian in order. A null list leaves the chart
     * as it is.
     */
    public void update(ArrayList<Integer> meridians) {
        RadarData data = getData();
        if (data != null && meridians != null) {
            IRadarDataSet set = data.getDataSetByIndex(0);
            // Only the first update with data finds no set, so the set is created lazily here.
            if (set == null) {
                set = createSet();
                data.addDataSet(set);
            }
            // Removes the previous entries so the new values replace the old ones rather than
            // adding spokes.
            set.clear();
            for (Integer value : meridians) {
                // A null element is drawn as 0 so the spokes stay aligned with their names.
                data.addEntry(new RadarEntry(value == null ? 0f : value), 0);
            }
            // Makes the chart recompute its axis range from the new entries before invalidate
            // requests the redraw.
            notifyDataSetChanged();
            invalidate();
        }
    }
}
