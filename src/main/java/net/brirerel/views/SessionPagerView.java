/*
 * Hosts a two-tab pager, with an analysis page and a result page, and copies the HRV figures held
 * by the owning activity into those pages' widgets. The fragments are handed in through the two
 * setters. Each update method then posts a Runnable through updateUI that reads activity.analyses
 * or activity.session and writes text, progress, chart points or indicator backgrounds.
 * Analysis-side methods skip work while analysisFragment is null. Most result-side methods read
 * resultFragment without a check, so they need setResultFragment to have run first. Indicator
 * levels come from getColor comparing a value against a Parameter's four thresholds, and
 * setIndicator turns a level into a drawable.
 */
package net.brirerel.views;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.braveto.brirerel.R;

import java.util.ArrayList;

import net.brirerel.AnalysesHrv;
import net.brirerel.activities.SessionPagerActivity;
import net.brirerel.fragments.AnalysisFragment;
import net.brirerel.fragments.ResultFragment;
import net.brirerel.models.standards.Be;
import net.brirerel.models.standards.Cv;
import net.brirerel.models.standards.Hfp;
import net.brirerel.models.standards.Hr;
import net.brirerel.models.standards.Ic;
import net.brirerel.models.standards.Lfhf;
import net.brirerel.models.standards.Lfp;
import net.brirerel.models.standards.Meridians;
import net.brirerel.models.standards.Parameter;
import net.brirerel.models.standards.Pnn50;
import net.brirerel.models.standards.Rmssd;
import net.brirerel.models.standards.Sdnn;
import net.brirerel.models.standards.Srx;
import net.brirerel.models.standards.Tp;
import net.brirerel.models.standards.Vlfp;
import net.brirerel.utils.Date;
import net.brirerel.utils.Numbers;
import net.brirerel.utils.Time;

/**
 * The only constructor takes the activity rather than a plain Context, which is why the lint check
 * for the standard view constructors is silenced.
 */
@SuppressLint("ViewConstructor")
public class SessionPagerView extends DefaultView {

    /**
     * Kept public; the posted Runnables read analyses and session through it each time they run.
     */
    public SessionPagerActivity activity;
    AnalysisFragment analysisFragment;
    ResultFragment resultFragment;
    ViewPager pager;
    FragmentPagerItemAdapter adapter;

    @SuppressLint("InflateParams")
    public SessionPagerView(SessionPagerActivity activity) {
        super(activity.getApplicationContext());
        this.activity = activity;
        // The layout is inflated without a parent and then attached with addView, so this view
        // becomes its container.
        addView(LayoutInflater.from(activity).inflate(R.layout.activity_session_pager, null, false));
        // Page order fixes the tabs: position 0 is the analysis page and position 1 is the result
        // page.
        adapter = new FragmentPagerItemAdapter(
                activity.getSupportFragmentManager(), FragmentPagerItems.with(activity)
                .add(R.string.analysis, AnalysisFragment.class)
                .add(R.string.result, ResultFragment.class)
                .create());
        pager = findViewById(R.id.viewpager);
        pager.setAdapter(adapter);
        // Binding the tab strip after the adapter is set lets it build one tab per adapter page.
        SmartTabLayout viewPagerTab = findViewById(R.id.viewpagertab);
        viewPagerTab.setViewPager(pager);
    }

    // Maps a value to an indicator level (0-3) using the parameter's four thresholds
    private int getColor(double value, Parameter parameter) {
        // Bands are symmetric around the middle: for thresholds 10, 20, 30, 40, a value of 5 gives
        // 3, 15 gives 2, 25 gives 1, 35 gives 2 and 45 gives 3. A NaN value fails every comparison
        // and stays at 0.
        int color = 0;
        if (value < parameter.get_1()){
            color = 3;
        }
        if (value >= parameter.get_1() && value < parameter.get_2()){
            color = 2;
        }
        if (value >= parameter.get_2() && value < parameter.get_3()){
            color = 1;
        }
        if (value >= parameter.get_3() && value < parameter.get_4()){
            color = 2;
        }
        if (value >= parameter.get_4()){
            color = 3;
        }
        return color;
    }

    /**
     * Same banding as the double overload, used for values the callers cast or pass as int, such
     * as truncated percentages and meridian shares.
     */
    private int getColor(int value, Parameter parameter) {
        int color = 0;
        if (value < parameter.get_1()){
            color = 3;
        }
        if (value >= parameter.get_1() && value < parameter.get_2()){
            color = 2;
        }
        if (value >= parameter.get_2() && value < parameter.get_3()){
            color = 1;
        }
        if (value >= parameter.get_3() && value < parameter.get_4()){
            color = 2;
        }
        if (value >= parameter.get_4()){
            color = 3;
        }
        return color;
    }

    /**
     * Level 0 hides the cell, and levels 1 to 3 show it with their own background. Any other
     * number leaves the view untouched.
     */
    final void setIndicator(View v, int color) {
        if (color == 0) {
            v.setVisibility(GONE);
            v.setBackgroundResource(R.drawable.cell_shape);
        }
        if (color == 1) {
            v.setVisibility(VISIBLE);
            v.setBackgroundResource(R.drawable.cell_shape1);
        }
        if (color == 2) {
            v.setVisibility(VISIBLE);
            v.setBackgroundResource(R.drawable.cell_shape2);
        }
        if (color == 3) {
            v.setVisibility(VISIBLE);
            v.setBackgroundResource(R.drawable.cell_shape3);
        }
    }

    public void addValueToChartCig(final int value) {
        // The null test happens when the call is made, but the Runnable reads the field again when
        // it executes. The parameter is final so the anonymous class can capture it.
        if (analysisFragment != null) {
            updateUI(new Runnable() {
                @Override
                public void run() {
                    analysisFragment.cig.add(value);
                }
            });
        }
    }

    public void removeValueFromChartCig(final int position) {
        if (analysisFragment != null) {
            updateUI(new Runnable() {
                @Override
                public void run() {
                    // position is an index into the chart's data, so it must be within the values
                    // added so far.
                    analysisFragment.cig.remove(position);
                }
            });
        }
    }

    public void setAnalysisFragment(AnalysisFragment fragment) {
        this.analysisFragment = fragment;
    }

    public void setResultFragment(ResultFragment fragment) {
        this.resultFragment = fragment;
        // Registering the result page immediately posts update, which makes that page visible.
        update();
    }

    @Override
    public void update() {
        updateUI(new Runnable() {
            @Override
            public void run() {
                if (resultFragment != null) {
                    resultFragment.visibility(true);
                }
            }
        });
    }

    public void updateBak() {
        updateUI(new Runnable() {
            @Override
            public void run() {
                // Bands at 33 and 66 pick the caption, so 50 selects ksh_bar_66. The progress bar
                // receives the raw value, not a clamped one.
                int ksh = activity.analyses.getBAK();
                if (ksh < 33)
                    resultFragment.textBak.setText(R.string.ksh_bar_33);
                if (ksh >= 33 && ksh < 66)
                    resultFragment.textBak.setText(R.string.ksh_bar_66);
                if (ksh >= 66)
                    resultFragment.textBak.setText(R.string.ksh_bar_66_100);
                resultFragment.progressBak.setProgress(ksh);
            }
        });
    }

    public void updateBioEnergy() {
        updateUI(new Runnable() {
            @Override
            public void run() {
                // The caption bands come from the Be thresholds, and getBE is re-read for each
                // comparison.
                Be be = new Be(getContext());
                if (activity.analyses.getBE() < be.get_1())
                    resultFragment.textBioEnergy.setText(R.string.be_bar_300);
                if (activity.analyses.getBE() >= be.get_1() && activity.analyses.getBE() < be.get_2())
                    resultFragment.textBioEnergy.setText(R.string.be_bar_300_700);
                if (activity.analyses.getBE() >= be.get_2() && activity.analyses.getBE() < be.get_3())
                    resultFragment.textBioEnergy.setText(R.string.be_bar_700_1500);
                if (activity.analyses.getBE() >= be.get_3() && activity.analyses.getBE() < be.get_4())
                    resultFragment.textBioEnergy.setText(R.string.be_bar_1500_6000);
                if (activity.analyses.getBE() >= be.get_4())
                    resultFragment.textBioEnergy.setText(R.string.be_bar_6000);
                // Integer division scales against 6000, so 3000 gives 50. The cap turns 9000,
                // which would give 150, into 100, but a negative value is passed through
                // unchanged.
                int be_progress = (activity.analyses.getBE() * 100 / 6000);
                if (be_progress > 100)
                    be_progress = 100;
                resultFragment.progressBioEnergy.setProgressValue(be_progress);
                resultFragment.progressBioEnergy.setCenterTitle(be_progress + "%");
            }
        });
    }

    public void updateChartCig() {
        // Posts one Runnable per interval. Each of them checks for the analysis page separately,
        // so an interval posted while the page is unset is dropped.
        for (final Integer value : activity.analyses.getIntervalsArray()) {
            this.addValueToChartCig(value);
        }
    }

    public void updateChartMeridians() {
        if (resultFragment != null) {
            updateUI(new Runnable() {
                @Override
                public void run() {
                    resultFragment.meridiansChart.update(activity.analyses.getSpectral().getMeridians());
                }
            });
        }
    }

    public void updateChartRatioPowerRanges() {
        if (analysisFragment != null) {
            updateUI(new Runnable() {
                @Override
                public void run() {
                    AnalysesHrv.Spectral spectral = activity.analyses.getSpectral();
                    // The second argument is the bar's slot: HF at 0, LF at 1 and VLF at 2. Each
                    // height is that band's percentage with its fraction truncated.
                    analysisFragment.powerRanges.add((int) spectral.calcProc(spectral.getHF()), 0.0f);
                    analysisFragment.powerRanges.add((int) spectral.calcProc(spectral.getLF()), 1.0f);
                    analysisFragment.powerRanges.add((int) spectral.calcProc(spectral.getVLF()), 2.0f);
                }
            });
        }
    }

    public void updateChartSpectrogram() {
        if (analysisFragment != null) {
            updateUI(new Runnable() {
                @Override
                public void run() {
                    // Point x sits at frequency x times the frequency step, so with a step of 0.01
                    // the sixteenth sample, at index 15, is plotted at 0.15.
                    for (int x = 0; x < activity.analyses.getSpectral().getSpector().size(); ++x) {
                        analysisFragment.spectrogram.add((float) (x * activity.analyses.getSpectral().getDeltaFreq()), activity.analyses.getSpectral().getSpector().get(x).floatValue());
                    }
                }
            });
        }
    }

    public void updateDateAndTime() {
        updateUI(new Runnable() {
            @Override
            public void run() {
                resultFragment.tvTime.setText(Time.formatMinSec(activity.session.duration));
                resultFragment.tvDate.setText(Date.formatDateTime(activity.session.timeCreated));
            }
        });
    }

    public void updateNote() {
        updateUI(new Runnable() {
            @Override
            public void run() {
                // A null or empty note hides the whole note card instead of showing blank text.
                if (activity.session.note != null && !activity.session.note.isEmpty()) {
                    resultFragment.cvNote.setVisibility(VISIBLE);
                    resultFragment.textNote.setText(activity.session.note);
                } else {
                    resultFragment.cvNote.setVisibility(GONE);
                }
            }
        });
    }

    public void updateResult() {
        // Each call posts its own Runnable, and all but updateChartMeridians need the result page
        // already set.
        updateDateAndTime();
        updateNote();
        updateTableMeridians();
        updateChartMeridians();
        updateBak();
        updateStress();
        updateBioEnergy();
    }

    public void updateSpectral() {
        // Refreshes the spectral table, the power-range bars and the spectrogram. Each step
        // returns early or does nothing while the analysis page is unset.
        updateTableSpectral();
        updateChartRatioPowerRanges();
        updateChartSpectrogram();
    }

    public void updateStress() {
        updateUI(new Runnable() {
            @Override
            public void run() {
                // Seven captions split at 30, 60, 120, 200, 500 and 1000, so 150 selects stress_4.
                // The progress bar gets the raw index.
                int in = activity.analyses.getIN();
                if (in < 30)
                    resultFragment.textStress.setText(R.string.stress_1);
                if (in >= 30 && in < 60)
                    resultFragment.textStress.setText(R.string.stress_2);
                if (in >= 60 && in < 120)
                    resultFragment.textStress.setText(R.string.stress_3);
                if (in >= 120 && in < 200)
                    resultFragment.textStress.setText(R.string.stress_4);
                if (in >= 200 && in < 500)
                    resultFragment.textStress.setText(R.string.stress_5);
                if (in >= 500 && in < 1000)
                    resultFragment.textStress.setText(R.string.stress_6);
                if (in >= 1000)
                    resultFragment.textStress.setText(R.string.stress_7);
                resultFragment.progressStress.setProgress(in);
            }
        });
    }

    public void updateTableMeridians() {
        updateUI(new Runnable() {
            @Override
            public void run() {
                ArrayList<Integer> meridians = activity.analyses.getSpectral().getMeridians();
                // Row x of the table shows meridian x, so the table needs at least as many rows as
                // the list has entries. In every row, child 1 holds the percentage text and child
                // 2 is the indicator cell.
                for (int x = 0; x < meridians.size(); x++) {
                    ((TextView)((LinearLayout)
                            resultFragment.tableMeridians.getChildAt(x)).getChildAt(1)).setText(meridians.get(x) + "%");
                    setIndicator(((LinearLayout) resultFragment.tableMeridians.getChildAt(x)).getChildAt(2), getColor(meridians.get(x), new Meridians(getContext())));
                }
            }
        });
    }

    public void updateTableSpectral() {
        if (analysisFragment == null) return;
        updateUI(new Runnable() {
            @Override
            public void run() {
                // Rows 0 to 5 are TP, HF, LF, VLF, IC and LF/HF. For HF, LF and VLF the indicator
                // judges the truncated percentage of total power, not the absolute power shown
                // first in the text.
                AnalysesHrv.Spectral spectral = activity.analyses.getSpectral();
                ((TextView)((LinearLayout)
                        analysisFragment.tableSpectral.getChildAt(0)).getChildAt(1)).setText((int) spectral.getTP() + "");
                setIndicator(((LinearLayout) analysisFragment.tableSpectral.getChildAt(0)).getChildAt(2), getColor(spectral.getTP(), new Tp(getContext())));
                ((TextView)((LinearLayout)
                        analysisFragment.tableSpectral.getChildAt(1)).getChildAt(1)).setText((int) spectral.getHF() + " (" + (int) spectral.calcProc(spectral.getHF()) + "%)");
                setIndicator(((LinearLayout) analysisFragment.tableSpectral.getChildAt(1)).getChildAt(2), getColor((int) spectral.calcProc(spectral.getHF()), new Hfp(getContext())));
                ((TextView)((LinearLayout)
                        analysisFragment.tableSpectral.getChildAt(2)).getChildAt(1)).setText((int) spectral.getLF() + " (" + (int) spectral.calcProc(spectral.getLF()) + "%)");
                setIndicator(((LinearLayout) analysisFragment.tableSpectral.getChildAt(2)).getChildAt(2), getColor((int) spectral.calcProc(spectral.getLF()), new Lfp(getContext())));
                ((TextView)((LinearLayout)
                        analysisFragment.tableSpectral.getChildAt(3)).getChildAt(1)).setText((int) spectral.getVLF() + " (" + (int) spectral.calcProc(spectral.getVLF()) + "%)");
                setIndicator(((LinearLayout) analysisFragment.tableSpectral.getChildAt(3)).getChildAt(2), getColor((int) spectral.calcProc(spectral.getVLF()), new Vlfp(getContext())));
                ((TextView)((LinearLayout)
                        analysisFragment.tableSpectral.getChildAt(4)).getChildAt(1)).setText(Numbers.roundTo(spectral.getIC()) + "");
                setIndicator(((LinearLayout) analysisFragment.tableSpectral.getChildAt(4)).getChildAt(2), getColor(spectral.getIC(), new Ic(getContext())));
                ((TextView)((LinearLayout)
                        analysisFragment.tableSpectral.getChildAt(5)).getChildAt(1)).setText(Numbers.roundTo(spectral.getLFHF()) + "");
                setIndicator(((LinearLayout) analysisFragment.tableSpectral.getChildAt(5)).getChildAt(2), getColor(spectral.getLFHF(), new Lfhf(getContext())));
            }
        });
    }

    public void updateTableStatistical() {
        if (analysisFragment == null) return;
        updateUI(new Runnable() {
            @Override
            public void run() {
                // Rows 0 to 5 are heart rate, average interval, SDNN, CV, RMSSD and pNN50, with
                // unit strings taken from resources. The text truncates SDNN, CV, RMSSD and pNN50
                // to int, but getColor receives them uncast, so a value just under a threshold can
                // display as equal to it.
                AnalysesHrv.Statistical statistical = activity.analyses.getStatistical();
                ((TextView)((LinearLayout)
                        analysisFragment.tableStatistical.getChildAt(0)).getChildAt(1)).setText(statistical.getHr() + getContext().getString(R.string.ud_min));
                setIndicator(((LinearLayout) analysisFragment.tableStatistical.getChildAt(0)).getChildAt(2),
                        getColor(statistical.getHr(), new Hr(getContext())));
                ((TextView)((LinearLayout)
                        analysisFragment.tableStatistical.getChildAt(1)).getChildAt(1)).setText(statistical.getAverageInterval() + getContext().getString(R.string.ms));
                setIndicator(((LinearLayout) analysisFragment.tableStatistical.getChildAt(1)).getChildAt(2),
                        getColor(statistical.getAverageInterval(), new Srx(getContext())));
                ((TextView)((LinearLayout)
                        analysisFragment.tableStatistical.getChildAt(2)).getChildAt(1)).setText((int) statistical.getSdnn() + getContext().getString(R.string.ms));
                setIndicator(((LinearLayout) analysisFragment.tableStatistical.getChildAt(2)).getChildAt(2), 
                        getColor(statistical.getSdnn(), new Sdnn(getContext())));
                ((TextView)((LinearLayout)
                        analysisFragment.tableStatistical.getChildAt(3)).getChildAt(1)).setText((int) statistical.getCv() + "%");
                setIndicator(((LinearLayout) analysisFragment.tableStatistical.getChildAt(3)).getChildAt(2), 
                        getColor(statistical.getCv(), new Cv(getContext())));
                ((TextView)((LinearLayout)
                        analysisFragment.tableStatistical.getChildAt(4)).getChildAt(1)).setText((int) statistical.getRmssd() + getContext().getString(R.string.ms));
                setIndicator(((LinearLayout) analysisFragment.tableStatistical.getChildAt(4)).getChildAt(2), 
                        getColor(statistical.getRmssd(), new Rmssd(getContext())));
                ((TextView)((LinearLayout)
                        analysisFragment.tableStatistical.getChildAt(5)).getChildAt(1)).setText((int) statistical.getPnn50() + "%");
                setIndicator(((LinearLayout) analysisFragment.tableStatistical.getChildAt(5)).getChildAt(2), 
                        getColor(statistical.getPnn50(), new Pnn50(getContext())));
            }
        });
    }
}
