/*
 * Displays how session measurements change over a date range that lives in the fragment's from and
 * to fields, in epoch milliseconds. The constructor inflates the layout and wires four controls:
 * two arrows that slide the range by its own width, and two buttons that pick a new start or end
 * date. Each control changes the fragment's range and then calls its load method. update reads the
 * fragment's session list and builds fourteen chart cards: duration, pulse and twelve meridian
 * series.
 */
package net.brirerel.views;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.braveto.brirerel.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.brirerel.fragments.DynamicsFragment;
import net.brirerel.models.db.Session;
import net.brirerel.utils.Date;
import net.brirerel.views.charts.DynamicChart;

/**
 * The screen is a single inflated layout whose range controls, status views and card container are
 * kept as public fields.
 */
@SuppressLint("ViewConstructor")
public class DynamicsView extends DefaultView {

    /**
     * This view keeps no range of its own; every handler reads and writes this fragment's from, to
     * and sessions fields.
     */
    DynamicsFragment fragment;
    public AppCompatButton btnRangeFrom;
    public AppCompatButton btnRangeTo;
    public ImageButton previousTimeInterval, nextTimeInterval;
    public TextView noData;
    public AVLoadingIndicatorView progress;
    public LinearLayout content;

    @SuppressLint("InflateParams")
    public DynamicsView(DynamicsFragment fragment) {
        super(fragment.getContext());
        this.fragment = fragment;

        // The layout is inflated with a null parent and then added as this view's only child, so
        // its root's layout attributes have no parent to resolve against.
        addView(LayoutInflater.from(context).inflate(R.layout.fragment_dynamics, null, false));

        btnRangeFrom = findViewById(R.id.btn_range_from);
        btnRangeTo = findViewById(R.id.btn_range_to);
        previousTimeInterval = findViewById(R.id.previousTimeInterval);
        nextTimeInterval = findViewById(R.id.nextTimeInterval);
        noData = findViewById(R.id.no_data);
        progress = findViewById(R.id.progress);
        content = findViewById(R.id.content);

        previousTimeInterval.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The step is the current range width, so the window keeps its size: from=1000,
                // to=8000 gives a width of 7000, and the previous arrow moves it to from=-6000,
                // to=1000.
                final long timeInterval = Math.abs(fragment.to - fragment.from);
                fragment.to -= timeInterval;
                fragment.from -= timeInterval;
                fragment.load();
            }
        });

        // This mirrors the previous arrow but adds the width, so from=1000, to=8000 becomes
        // from=8000, to=15000. The absolute value keeps the step positive even when to is below
        // from.
        nextTimeInterval.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final long timeInterval = Math.abs(fragment.to - fragment.from);
                fragment.to += timeInterval;
                fragment.from += timeInterval;
                fragment.load();
            }
        });

        btnRangeFrom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // The picker opens on the day that the current start bound falls on.
                calendar.setTimeInMillis(fragment.from);

                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        // A fresh Calendar is used, so the chosen start keeps none of the old time
                        // of day. The month from the picker is passed straight into
                        // Calendar.MONTH, just as the opening month comes straight from
                        // Calendar.get.
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // Zeroing hour, minute, second and millisecond pins the new bound to local
                        // midnight at the start of the chosen day.
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        fragment.from = calendar.getTimeInMillis();
                        fragment.load();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // The dialog is shown through the activity's framework fragment manager, not a
                // support one, under this fixed tag.
                datePickerDialog.show(fragment.getActivity().getFragmentManager(), "Datepickerdialog");
            }
        });

        btnRangeTo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // The picker opens on the day that the current end bound falls on.
                calendar.setTimeInMillis(fragment.to);

                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        // The end bound is also set to midnight at the start of the chosen day,
                        // not the end of it, in the same way as the start bound.
                        fragment.to = calendar.getTimeInMillis();
                        fragment.load();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show(fragment.getActivity().getFragmentManager(), "Datepickerdialog");
            }
        });
    }

    /**
     * values and timestamps are read index by index, so timestamps must be at least as long as
     * values or the loop throws. The card shows the average, the minimum and the maximum beside a
     * chart of every point.
     */
    private void addCardView(String name, int color, ArrayList<Integer> values, ArrayList<Long> timestamps) {
        View view = LayoutInflater.from(context).inflate(R.layout.cardview_dynamic, null, false);

        TextView tvName = view.findViewById(R.id.title);
        tvName.setText(name);

        DynamicChart chart = view.findViewById(R.id.chart);
        chart.setColor(color);

        int sum = 0;
        int count = 0;
        // A large sentinel lets the first value replace min. max starts at 0 instead.
        int min = 999999999;
        int max = 0;

        for (int i = 0; i < values.size(); i++) {
            if (values.get(i) > max) {
                max = values.get(i);
            }
            if (values.get(i) < min) {
                min = values.get(i);
            }
            sum += values.get(i);
            count++;
            // Points go into the chart in list order, with timestamps as they stand.
            chart.add(values.get(i), timestamps.get(i));
        }

        if (count > 0) {
            // The sum becomes an integer average that truncates: [3, 7, 5] gives 15 / 3 = 5, min 3
            // and max 7. An empty list skips this division and shows 0, 0, 0.
            sum /= count;
        }

        // This runs when no value fell below the sentinel, which is always the case for an empty
        // list, so the card shows 0 instead of the sentinel.
        if (min == 999999999) {
            min = 0;
        }

        // The three values are placed by child position, so llValues must hold TextViews for
        // average, minimum and maximum as its first three children, in that order.
        LinearLayout llValues = view.findViewById(R.id.llValues);
        ((TextView) llValues.getChildAt(0)).setText(String.valueOf(sum));
        ((TextView) llValues.getChildAt(1)).setText(String.valueOf(min));
        ((TextView) llValues.getChildAt(2)).setText(String.valueOf(max));

        content.addView(view);
    }

    /**
     * Rebuilding from scratch follows the fragment's current range and sessions and leaves nothing
     * from an earlier call.
     */
    @Override
    public void update() {
        // Without this, each call would add another fourteen cards below the old ones.
        content.removeAllViews();
        btnRangeFrom.setText(Date.formatDateWithoutYear(fragment.from));
        btnRangeTo.setText(Date.formatDateWithoutYear(fragment.to));

        // Every meridian card shares this one color. Duration and pulse use blue and red.
        final int meridian_color = Color.parseColor("#43A8E9");
        ArrayList<Integer> duration = new ArrayList<>();
        ArrayList<Integer> pulse = new ArrayList<>();
        ArrayList<Integer> meridian1 = new ArrayList<>();
        ArrayList<Integer> meridian2 = new ArrayList<>();
        ArrayList<Integer> meridian3 = new ArrayList<>();
        ArrayList<Integer> meridian4 = new ArrayList<>();
        ArrayList<Integer> meridian5 = new ArrayList<>();
        ArrayList<Integer> meridian6 = new ArrayList<>();
        ArrayList<Integer> meridian7 = new ArrayList<>();
        ArrayList<Integer> meridian8 = new ArrayList<>();
        ArrayList<Integer> meridian9 = new ArrayList<>();
        ArrayList<Integer> meridian10 = new ArrayList<>();
        ArrayList<Integer> meridian11 = new ArrayList<>();
        ArrayList<Integer> meridian12 = new ArrayList<>();
        ArrayList<Long> timestamps = new ArrayList<>();

        // Each session adds exactly one entry to every list, so index i refers to the same session
        // in all of them and in timestamps. getMeridians must return at least twelve values, or
        // this throws.
        for (Session session : fragment.sessions) {
            List<Integer> meridians = session.getMeridians();
            duration.add(session.duration);
            pulse.add(session.pulse);
            meridian1.add(meridians.get(0));
            meridian2.add(meridians.get(1));
            meridian3.add(meridians.get(2));
            meridian4.add(meridians.get(3));
            meridian5.add(meridians.get(4));
            meridian6.add(meridians.get(5));
            meridian7.add(meridians.get(6));
            meridian8.add(meridians.get(7));
            meridian9.add(meridians.get(8));
            meridian10.add(meridians.get(9));
            meridian11.add(meridians.get(10));
            meridian12.add(meridians.get(11));
            timestamps.add(session.timeCreated);
        }

        // Cards appear in call order: duration, pulse, then meridians 1 to 12. Each card gets the
        // same timestamps list, so all charts share one time axis.
        addCardView(context.getString(R.string.set_dlit), Color.BLUE, duration, timestamps);
        addCardView(context.getString(R.string.heart_rate), Color.RED, pulse, timestamps);
        addCardView(context.getString(R.string.meridian1), meridian_color, meridian1, timestamps);
        addCardView(context.getString(R.string.meridian2), meridian_color, meridian2, timestamps);
        addCardView(context.getString(R.string.meridian3), meridian_color, meridian3, timestamps);
        addCardView(context.getString(R.string.meridian4), meridian_color, meridian4, timestamps);
        addCardView(context.getString(R.string.meridian5), meridian_color, meridian5, timestamps);
        addCardView(context.getString(R.string.meridian6), meridian_color, meridian6, timestamps);
        addCardView(context.getString(R.string.meridian7), meridian_color, meridian7, timestamps);
        addCardView(context.getString(R.string.meridian8), meridian_color, meridian8, timestamps);
        addCardView(context.getString(R.string.meridian9), meridian_color, meridian9, timestamps);
        addCardView(context.getString(R.string.meridian10), meridian_color, meridian10, timestamps);
        addCardView(context.getString(R.string.meridian11), meridian_color, meridian11, timestamps);
        addCardView(context.getString(R.string.meridian12), meridian_color, meridian12, timestamps);
    }
}
