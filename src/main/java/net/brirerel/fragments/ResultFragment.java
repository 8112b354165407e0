/*
 * The result page of a session. onCreateView binds the meridian table and chart, the stress and
 * bio-energy readouts, a note card and time and date labels into public fields. It also passes
 * itself to the hosting SessionPagerActivity's view. visibility() shows or hides the whole content
 * root on the UI thread, so callers on any thread can use it.
 */
package net.brirerel.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.braveto.brirerel.R;

import me.itangqi.waveloadingview.WaveLoadingView;

import net.brirerel.activities.SessionPagerActivity;
import net.brirerel.views.ProgressBarGradient;
import net.brirerel.views.charts.MeridiansRadarChart;

@SuppressLint("ValidFragment")
public class ResultFragment extends Fragment {
    LinearLayout root;

    public TableLayout tableMeridians;

    public TextView textBak;
    public ProgressBarGradient progressBak;

    public TextView textStress;
    public ProgressBarGradient progressStress;

    public TextView textBioEnergy;
    public WaveLoadingView progressBioEnergy;

    public CardView cvNote;
    public TextView textNote;

    public MeridiansRadarChart meridiansChart;

    public TextView tvTime;
    public TextView tvDate;

    /**
     * Set in onCreateView; visibility() depends on it being assigned.
     */
    SessionPagerActivity activity;

    public ResultFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_result, container, false);

        // The cast throws ClassCastException if the host is not SessionPagerActivity.
        activity = (SessionPagerActivity) getActivity();

        root = view.findViewById(R.id.root);

        meridiansChart = view.findViewById(R.id.chart_meridians);

        // Registration happens before tableMeridians and the text and progress fields are
        // assigned, so during setResultFragment only root and meridiansChart are set. The rest are
        // set before onCreateView returns.
        activity.view.setResultFragment(this);

        this.tableMeridians = view.findViewById(R.id.table_meridians);

        textBak = view.findViewById(R.id.text_bak);
        progressBak = view.findViewById(R.id.progress_bak);

        textStress = view.findViewById(R.id.text_stress);
        progressStress = view.findViewById(R.id.progress_stress);

        textBioEnergy = view.findViewById(R.id.text_bioenergy);
        progressBioEnergy = view.findViewById(R.id.progress_bioenergy);

        cvNote = view.findViewById(R.id.cvNote);
        textNote = view.findViewById(R.id.text_note);

        tvTime = view.findViewById(R.id.tvTime);
        tvDate = view.findViewById(R.id.tvDate);

        return view;
    }

    /**
     * Must be called after onCreateView, because activity is dereferenced before the root check.
     * The work is posted through runOnUiThread, which runs it immediately when called on the UI
     * thread.
     */
    public void visibility(final boolean visibility) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(root != null) {
                    // false uses GONE rather than INVISIBLE, so the hidden content takes no layout
                    // space.
                    if(visibility)
                        root.setVisibility(View.VISIBLE);
                    else
                        root.setVisibility(View.GONE);
                }
            }
        });
    }

}
