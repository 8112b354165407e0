// Stand-in for com.wang.avi.AVLoadingIndicatorView (AVLoadingIndicatorView library): a view that
// draws and animates an Indicator while it is shown; three pulsing dots unless another is set.
package com.wang.avi;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;

import java.util.ArrayList;

public class AVLoadingIndicatorView extends View {
    private static final int DEFAULT_SIZE_DP = 48;
    private Indicator indicator;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes given in XML go only to View; unlike the library, which reads indicatorName,
        // indicatorColor and its size limits from them, this stub always starts with the three-dot
        // pulse.
        setIndicator(new BallPulseIndicator());
    }

    public void setIndicator(Indicator d) {
        if (indicator == d) {
            return;
        }
        if (indicator != null) {
            indicator.stop();
            indicator.setCallback(null);
        }
        indicator = d;
        // The colour comes from the theme's colorAccent (grey when that is unset) and replaces the
        // indicator's own on every setIndicator call; the library colours it from its
        // indicatorColor attribute instead, white by default.
        TypedArray a = getContext().obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        d.setColor(a.getColor(0, 0xFF888888));
        a.recycle();
        d.setCallback(this);
        updateBounds(getWidth(), getHeight());
        updateAnimation();
        invalidate();
    }

    /** Fades the indicator in and starts it. */
    public void smoothToShow() {
        startAnimation(newFadeIn());
        setVisibility(VISIBLE);
    }

    private static AlphaAnimation newFadeIn() {
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(300);
        return fadeIn;
    }

    private void updateAnimation() {
        if (indicator == null) {
            return;
        }
        if (isAttachedToWindow() && isShown()) {
            indicator.start();
        } else {
            indicator.stop();
        }
    }

    private void updateBounds(int w, int h) {
        if (indicator != null) {
            indicator.setBounds(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == indicator || super.verifyDrawable(who);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBounds(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicator != null) {
            indicator.draw(canvas);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (indicator != null) {
            indicator.stop();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    /** The default indicator: three dots that shrink and grow one after another. */
    static final class BallPulseIndicator extends Indicator {
        private final float[] scales = {1f, 1f, 1f};

        @Override
        public void draw(Canvas canvas, Paint paint) {
            float spacing = getWidth() / 16f;
            float radius = Math.min(getWidth() - 2 * spacing, getHeight()) / 6f;
            float x = getWidth() / 2f - (2 * radius + spacing);
            for (int i = 0; i < 3; i++) {
                canvas.save();
                canvas.translate(x + i * (2 * radius + spacing), getHeight() / 2f);
                canvas.scale(scales[i], scales[i]);
                canvas.drawCircle(0, 0, radius, paint);
                canvas.restore();
            }
        }

        @Override
        public ArrayList<ValueAnimator> onCreateAnimators() {
            ArrayList<ValueAnimator> animators = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                final int index = i;
                ValueAnimator animator = ValueAnimator.ofFloat(1f, 0.3f, 1f);
                animator.setDuration(750);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setStartDelay(120 * (i + 1));
                addUpdateListener(animator, new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        scales[index] = (float) animation.getAnimatedValue();
                        postInvalidate();
                    }
                });
                animators.add(animator);
            }
            return animators;
        }
    }
}
