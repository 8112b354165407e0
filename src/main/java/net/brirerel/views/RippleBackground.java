package net.brirerel.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.braveto.brirerel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout that draws circles spreading out from its centre behind its children. Each circle grows
 * from a third of the layout to its full size while fading out; the circles start one after
 * another and repeat until stopped.
 */
public class RippleBackground extends RelativeLayout {
    private static final int RIPPLE_COUNT = 3;
    private static final int DURATION = 3000;
    private static final float SCALE_FROM = 0.3f;

    private final List<View> ripples = new ArrayList<>();
    private AnimatorSet animatorSet;
    private boolean animationRunning;
    private Paint paint;

    public RippleBackground(Context context) {
        super(context);
        init();
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RippleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        paint.setAlpha(96);

        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            View ripple = new RippleView(getContext());
            ripple.setVisibility(INVISIBLE);
            // Added before the children from XML, so the circles stay behind them.
            addView(ripple, i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            ripples.add(ripple);

            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(ripple,
                    PropertyValuesHolder.ofFloat(SCALE_X, SCALE_FROM, 1f),
                    PropertyValuesHolder.ofFloat(SCALE_Y, SCALE_FROM, 1f),
                    PropertyValuesHolder.ofFloat(ALPHA, 1f, 0f));
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setStartDelay(i * DURATION / RIPPLE_COUNT);
            animator.setDuration(DURATION);
            animators.add(animator);
        }
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
    }

    private void showRipples(boolean visible) {
        for (View ripple : ripples) {
            ripple.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Starts the ripples unless they are already running.
     */
    public void startRippleAnimation() {
        if (!animationRunning) {
            startRippleAnimationForce();
        }
    }

    /**
     * Starts the ripples from the beginning, also when they are already running (one pulse per
     * heart beat).
     */
    public void startRippleAnimationForce() {
        animatorSet.cancel();
        showRipples(true);
        animatorSet.start();
        animationRunning = true;
    }

    public void stopRippleAnimation() {
        if (animationRunning) {
            animatorSet.cancel();
            showRipples(false);
            animationRunning = false;
        }
    }

    private class RippleView extends View {

        RippleView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        }
    }
}
