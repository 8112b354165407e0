/*
 * A page of a session that holds three charts and two tables. onCreateView inflates the layout,
 * stores the chart and table views in public fields and then passes itself to the hosting
 * SessionPagerActivity's view through setAnalysisFragment. It also anchors a one-time showcase
 * hint to the statistical table.
 */
package net.brirerel.fragments;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import com.braveto.brirerel.R;

import net.brirerel.activities.SessionPagerActivity;
import net.brirerel.utils.Showcase;
import net.brirerel.views.Row;
import net.brirerel.views.charts.Cardiointervalogram;
import net.brirerel.views.charts.RatioPowerRanges;
import net.brirerel.views.charts.Spectrogram;

public class AnalysisFragment extends Fragment {
    public Cardiointervalogram cig;
    public Spectrogram spectrogram;
    public RatioPowerRanges powerRanges;
    public TableLayout tableStatistical;
    public TableLayout tableSpectral;
    public AnimatorSet heartAnim;
    SessionPagerActivity activity;

    public AnalysisFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_analysis, container, false);

        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // SessionPagerActivity.
        activity = (SessionPagerActivity) getActivity();

        cig = view.findViewById(R.id.chart_cig);

        spectrogram = view.findViewById(R.id.chart_spectrogram);

        powerRanges = view.findViewById(R.id.chart_power_ranges);

        tableStatistical = view.findViewById(R.id.table_statistical);
        tableSpectral = view.findViewById(R.id.table_spectral);

        // The hint targets the first child of the first Row in the statistical table. The layout
        // therefore needs at least one Row with a child there, or this line throws.
        Showcase.displayShowcase(getActivity(), ((Row)tableStatistical.getChildAt(0)).getChildAt(0), Showcase.ANALYSIS_FRAGMENT, getString(R.string.showcase_1));

        // Registration comes after every view field is assigned, so the receiver gets populated
        // references.
        activity.view.setAnalysisFragment(this);

        return view;
    }
}
