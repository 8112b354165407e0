/*
 * Start button that moves through three states: idle with a ripple and icon (0), a visible
 * countdown (1) and a running session (2). A click starts the countdown only when App reports a
 * BLE connection; otherwise it shows an error toast. When the countdown ends, the button enters
 * state 2 and calls onStartSession, and after that clicks call onFinishSession. setState stores
 * the state and update applies the views for it.
 */
package net.brirerel.views;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braveto.brirerel.R;

import es.dmoral.toasty.Toasty;

import net.brirerel.App;

public class ButtonStart extends RelativeLayout {

    /**
     * Starts as a no-op, so onFinish and the session click can call it before setCallback runs.
     */
    Callback callback;
    private CountDownTimer countdownTimer;
    private RelativeLayout button;
    private RippleBackground startRipple;
    private RippleBackground sessionRipple;
    private ImageView iv;
    private AnimatorSet heartAnim;
    private int state;

    TextView tv;

    public ButtonStart(Context context) {
        super(context);
        init();
    }

    public ButtonStart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ButtonStart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Toggles the timer: if one exists it is cancelled and the button returns to state 0,
     * otherwise a new one starts. A click during the countdown sets state 1 again, which reaches
     * the cancel branch, so a second tap aborts the countdown.
     */
    private void countdown(int millis) {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
            setState(0);
        } else {
            // 3999 rather than 4000 keeps the first displayed value at 3.
            countdownTimer = new CountDownTimer(millis, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole seconds left, by integer division: about 2999 ms shows 2 and about
                    // 1999 ms shows 1.
                    long second = millisUntilFinished / 1000;
                    tv.setText(String.valueOf(second));
                }

                @Override
                public void onFinish() {
                    setState(2);
                    callback.onStartSession();
                }
            }.start();
        }
    }

    private void init() {
        inflate(getContext(), R.layout.button_start, this);

        button = findViewById(R.id.button);
        tv = findViewById(R.id.tv);
        iv = findViewById(R.id.iv);
        heartAnim = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.heart_animation);
        heartAnim.setTarget(iv);

        sessionRipple = findViewById(R.id.ripple_session);
        startRipple = findViewById(R.id.ripple_start);
        startRipple.startRippleAnimation();

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!App.getInstance().isBleConnected()) {
                    Toasty.error(getContext(), "Ble not connected", Toast.LENGTH_LONG).show();
                } else {
                    setState(1);
                }
            }
        });

        callback = new Callback() {
            @Override
            public void onFinishSession() {
            }

            @Override
            public void onStartSession() {
            }
        };
    }

    final void setState(int state) {
        this.state = state;
        update();
    }

    private void update() {
        switch (state) {
            case 0:
                startRipple.startRippleAnimation();
                iv.setVisibility(VISIBLE);
                tv.setVisibility(INVISIBLE);
                break;
            case 1:
                startRipple.stopRippleAnimation();
                iv.setVisibility(INVISIBLE);
                tv.setVisibility(VISIBLE);
                // State 0 never calls countdown, so the setState(0) in the cancel branch does not
                // loop back here.
                countdown(3999);
                break;
            case 2:
                startRipple.stopRippleAnimation();
                iv.setVisibility(VISIBLE);
                iv.setImageResource(R.drawable.ic_heart_w);
                tv.setVisibility(INVISIBLE);
                // Replaces the start listener, so from here a tap ends the session and no longer
                // checks the BLE connection.
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onFinishSession();
                    }
                });
                break;
        }
    }

    /**
     * Plays the heart pulse on the icon together with the session ripple, without changing state.
     */
    public void animationHeart() {
        heartAnim.start();
        sessionRipple.startRippleAnimationForce();
    }


    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onFinishSession();

        void onStartSession();
    }
}
