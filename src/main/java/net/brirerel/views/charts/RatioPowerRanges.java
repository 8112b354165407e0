/*
 * Pie chart drawn as a ring, whose slices are the integer values passed to add, coloured from a
 * fixed three-colour list. create builds the data with its one set up front, so add normally
 * appends straight to it and then redraws.
 */
package net.brirerel.views.charts;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.braveto.brirerel.R;

import java.util.ArrayList;

public class RatioPowerRanges extends PieChart {
    Context context;

    public RatioPowerRanges(Context context) {
        super(context);
        this.context = context;
        create();
    }

    public RatioPowerRanges(Context context, AttributeSet attrs) {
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

        // A friction of 0.95 keeps a flung rotation spinning for a while before it stops.
        setDragDecelerationFrictionCoef(0.95f);

        // The hole covers 58% of the radius and the translucent circle reaches 61%, leaving a thin
        // 3% band around the hole.
        setDrawHoleEnabled(true);
        setTransparentCircleColor(Color.BLACK);
        setHoleRadius(58f);
        setTransparentCircleRadius(61f);

        setDrawCenterText(true);


        // Slices start at 0 degrees, and the user can rotate the pie by touch.
        setRotationAngle(0);
        setRotationEnabled(true);
        // Grows the slices in over 1500 ms with an ease-in-out curve.
        animateY(1500, Easing.EasingOption.EaseInOutQuad);

        Legend l = getLegend();
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);

        setData(createData());


    }

    private PieData createData() {
        PieData pieData = new PieData(createSet());
        pieData.setValueTextSize(9f);
        pieData.setDrawValues(true);
        return pieData;
    }

    private IPieDataSet createSet() {
        PieDataSet set = new PieDataSet(null, "DataSet 1");
        ArrayList<Integer> colors = new ArrayList<>();

        // Colours are used in turn by slice index and repeat after the third, so a fourth slice
        // gets the first colour again.
        colors.add(Color.parseColor("#8dc4fc"));
        colors.add(Color.parseColor("#ffd08c"));
        colors.add(Color.parseColor("#c0ff8c"));

        set.setColors(colors);

        return set;

    }


    /**
     * The value is the slice size. The index is attached to the entry as its data object, not as
     * a label.
     */
    public void add(final int value, float index) {
        PieData data = getData();
        if (data != null) {
            IPieDataSet set = data.getDataSetByIndex(0);
            // Needed only if the set has gone, since createData always supplies one.
            if (set == null) {
                data.addDataSet(createSet());
            }

            data.addEntry(new PieEntry(value, Float.valueOf(index)), 0);

            notifyDataSetChanged();
            invalidate();

        }
    }

}
