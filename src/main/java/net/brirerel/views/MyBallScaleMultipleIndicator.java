/*
 * Each of the three circles is driven by its own pair of animators: one scales it from 0 to 1 and
 * one fades it from 255 to 0, both linear over one second and repeating forever. The animators
 * write into the scales and alphas arrays and request a redraw. draw reads those arrays and
 * combines each alpha with the paint's own alpha.
 */
package net.brirerel.views;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.wang.avi.Indicator;

import java.util.ArrayList;

/**
 * Loading indicator of three circles that grow from the centre and fade out, one after another.
 */
public class MyBallScaleMultipleIndicator extends Indicator {
    private static final int COUNT = 3;
    private static final long DURATION = 1000;

    private final float[] scales = {0f, 0f, 0f};
    private final int[] alphas = {255, 255, 255};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        int baseAlpha = paint.getAlpha();
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < COUNT; i++) {
            // Scales the stored alpha by the paint's current alpha, so an indicator drawn at alpha
            // 200 shows a circle at stored alpha 128 as 200 * 128 / 255 = 100 (integer division).
            paint.setAlpha(baseAlpha * alphas[i] / 255);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * scales[i], paint);
        }
        // Restores the paint's alpha so the shared paint is left as it was received.
        paint.setAlpha(baseAlpha);
    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        for (int i = 0; i < COUNT; i++) {
            // A final copy of the loop counter, which the listeners below need to capture.
            final int index = i;
            // Offsets the circles by a third of the cycle each: 0, 333 and 666 ms. The start delay
            // applies only before the first run, so the offsets carry over into every repeat.
            long delay = i * DURATION / COUNT;

            ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0f, 1f);
            scaleAnimator.setInterpolator(new LinearInterpolator());
            scaleAnimator.setDuration(DURATION);
            scaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnimator.setStartDelay(delay);
            addUpdateListener(scaleAnimator, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scales[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            animators.add(scaleAnimator);

            ValueAnimator alphaAnimator = ValueAnimator.ofInt(255, 0);
            alphaAnimator.setInterpolator(new LinearInterpolator());
            alphaAnimator.setDuration(DURATION);
            alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
            alphaAnimator.setStartDelay(delay);
            addUpdateListener(alphaAnimator, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    alphas[index] = (int) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            animators.add(alphaAnimator);
        }
        return animators;
    }
}
