// Stand-in for me.itangqi.waveloadingview.WaveLoadingView (WaveLoadingView library): a round gauge
// filled by a moving wave up to the progress value (0-100), with a title in its centre.
package me.itangqi.waveloadingview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveLoadingView extends View {
    private static final int WAVE_COLOR = 0xFF4CAF50;
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wave = new Path();
    private final Path clip = new Path();
    private ValueAnimator shiftAnimator;
    private float shift;
    private int progressValue = 50;
    private String centerTitle = "";

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attributes given in XML go only to View; unlike the library, which reads its wlv_
        // attributes (progress, title, colours, shape), this stub always starts at 50 with a green
        // circle and an empty title.
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        wavePaint.setColor(WAVE_COLOR);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(WAVE_COLOR);
        titlePaint.setColor(Color.DKGRAY);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setFakeBoldText(true);
    }

    /** The fill level in percent, kept within 0-100. */
    public void setProgressValue(int progress) {
        progressValue = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setCenterTitle(String title) {
        centerTitle = title == null ? "" : title;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (120 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = borderPaint.getStrokeWidth() / 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - half;
        if (radius <= 0) {
            return;
        }
        float top = cy - radius;
        float level = top + 2 * radius * (100 - progressValue) / 100f;
        float amplitude = progressValue == 0 || progressValue == 100 ? 0 : radius / 12f;
        float length = 2 * radius;

        wave.reset();
        wave.moveTo(cx - radius - length + shift * length, level);
        for (float x = cx - radius - length + shift * length; x < cx + radius; x += length) {
            wave.rQuadTo(length / 4, -amplitude, length / 2, 0);
            wave.rQuadTo(length / 4, amplitude, length / 2, 0);
        }
        wave.lineTo(cx + radius + length, cy + radius);
        wave.lineTo(cx - radius - length, cy + radius);
        wave.close();

        clip.reset();
        clip.addCircle(cx, cy, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clip);
        canvas.drawPath(wave, wavePaint);
        canvas.restoreToCount(save);
        canvas.drawCircle(cx, cy, radius, borderPaint);

        titlePaint.setTextSize(radius / 3);
        canvas.drawText(centerTitle, cx, cy - (titlePaint.descent() + titlePaint.ascent()) / 2, titlePaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        shiftAnimator = ValueAnimator.ofFloat(0f, 1f);
        shiftAnimator.setDuration(2000);
        shiftAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shiftAnimator.setInterpolator(null);
        shiftAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shift = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        shiftAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (shiftAnimator != null) {
            shiftAnimator.cancel();
            shiftAnimator = null;
        }
        super.onDetachedFromWindow();
    }
}
