/*
 * Builds the session screen from its layout and links it to the fragment that made it. The start
 * button drives that fragment's session, and a blinking hint cycles through random entries from
 * HintsMemory. Callers feed live readings back in through the chart, pulse, time and heart
 * setters, each of which wraps its UI change in a Runnable passed to updateUI. The fragment must
 * be a SessionFragment, since both button callbacks cast it.
 */
package net.brirerel.views;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.braveto.brirerel.R;

import net.brirerel.HintsMemory;
import net.brirerel.fragments.SessionFragment;
import net.brirerel.views.charts.CardiointervalogramSession;

@SuppressLint("ViewConstructor")
public class SessionView extends DefaultView {

    public TextView tvTime;
    public TextView tvPulse;

    ButtonStart button;
    TextView hint;
    CardiointervalogramSession chart;
    FrameLayout lightSurfaceContainer;

    @SuppressLint("InflateParams")
    public SessionView(final Fragment fragment) {
        super(fragment.getContext());
        // Inflated with no parent and then added as a child, so the layout params of the layout's
        // root are not applied.
        addView(LayoutInflater.from(context).inflate(R.layout.fragment_session, null, false));

        chart = findViewById(R.id.chart_cig);
        hint = findViewById(R.id.hint);
        tvPulse = findViewById(R.id.tv_pulse);
        tvTime = findViewById(R.id.tv_time);
        lightSurfaceContainer = findViewById(R.id.light_surface_container);

        button = findViewById(R.id.btn_start);
        // The start callback starts the session and turns the hint on in white; the finish
        // callback ends it early.
        button.setCallback(new ButtonStart.Callback() {
            @Override
            public void onStartSession() {
                ((SessionFragment) fragment).startSession();
                // Runs after startSession returns, so the hint turns visible and white only once
                // the fragment has been told.
                hint.setVisibility(View.VISIBLE);
                hint.setTextColor(Color.WHITE);
            }

            @Override
            public void onFinishSession() {
                ((SessionFragment) fragment).stopSession();
            }
        });
        final HintsMemory memory = new HintsMemory(getContext());
        // Sets a first hint right away, so the text is filled before the first animation cycle
        // picks another.
        hint.setText(memory.getRandom().content);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.blink);
        // Each blink cycle shows a new random hint and restarts the animation.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                hint.setText(memory.getRandom().content);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Restarting from the end callback loops the blink for as long as the view lives,
                // and each restart fires the start callback again.
                hint.startAnimation(animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // setAnimation attaches the animation without starting it at once; the view runs it when
        // it is next drawn.
        hint.setAnimation(animation);
    }

    @Override
    public void update() {

    }

    public void addValueToChartCig(final int value) {
        updateUI(new Runnable() {
            @Override
            public void run() {
                chart.add(value);
            }
        });
    }

    public void removeValueFromChartCig(final int position) {
        updateUI(new Runnable() {
            @Override
            public void run() {
                chart.remove(position);
            }
        });
    }

    public void setPulse(final int value) {
        updateUI(new Runnable() {
            @Override
            public void run() {
                // Shows the number, then a space, then the unit string from resources.
                final String text = value + " " + getContext().getString(R.string.ud_min);
                tvPulse.setText(text);
            }
        });
    }

    public void animationHeart() {
        updateUI(new Runnable() {
            @Override
            public void run() {
                button.animationHeart();
            }
        });
    }

    public FrameLayout getLightSurfaceContainer() {
        return lightSurfaceContainer;
    }


    /**
     * Formats seconds as mm:ss with zero padding. For 125, minutes is 2 and seconds is 125 - 120 =
     * 5, giving 02:05. For -30, integer division gives 0 minutes and the negative check forces the
     * seconds to 00, giving 00:00.
     */
    public void setTime(final int secondsSession) {
        updateUI(new Runnable() {
            @Override
            public void run() {
                final int minutes = secondsSession / 60;
                final int seconds = secondsSession - minutes * 60;
                final String m = minutes < 10 ? "0" + minutes : String.valueOf(minutes);
                final String s = seconds < 10 ? "0" + seconds : String.valueOf(seconds);
                tvTime.setText(m + ":" + (secondsSession < 0 ? "00" : s));
            }
        });
    }

}
