package net.brirerel.views;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The drawer's menu icon: three bars at parameter 0 that turn into an arrow at parameter 1 while
 * the icon rotates half a turn. With flip set the rotation goes on in the same direction while
 * the parameter falls back, so closing the drawer turns the arrow the rest of the way round.
 */
public class DrawerArrowDrawable extends Drawable {
    // Sizes in dp; the icon is drawn around its centre.
    private static final float SIZE = 24f;
    private static final float HALF_BAR = 9f;
    private static final float BAR_GAP = 6f;
    private static final float ARROW_TIP = 8f;
    private static final float ARROW_BACK = 1f;
    private static final float ARROW_HEAD = 7f;
    private static final float THICKNESS = 2f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float density;
    private float parameter;
    private boolean flip;

    public DrawerArrowDrawable(Resources resources) {
        density = resources.getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(THICKNESS * density);
    }

    private static float lerp(float from, float to, float t) {
        return from + (to - from) * t;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float p = parameter;
        float d = density;

        path.rewind();
        // Top and bottom bars become the two arms of an arrow pointing right; the middle bar
        // becomes its shaft.
        for (int sign = -1; sign <= 1; sign += 2) {
            path.moveTo(lerp(-HALF_BAR, ARROW_BACK, p) * d, sign * lerp(BAR_GAP, ARROW_HEAD, p) * d);
            path.lineTo(lerp(HALF_BAR, ARROW_TIP, p) * d, sign * lerp(BAR_GAP, 0f, p) * d);
        }
        path.moveTo(lerp(-HALF_BAR, -ARROW_TIP, p) * d, 0f);
        path.lineTo(lerp(HALF_BAR, ARROW_TIP, p) * d, 0f);

        canvas.save();
        canvas.translate(bounds.exactCenterX(), bounds.exactCenterY());
        // Half a turn at parameter 1, so the arrow points left while the drawer is open.
        canvas.rotate(flip ? 360f - 180f * p : 180f * p);
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (SIZE * density);
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) (SIZE * density);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    public void setFlip(boolean flip) {
        this.flip = flip;
        invalidateSelf();
    }

    /**
     * 0 shows the three bars, 1 the arrow; values outside are clamped.
     */
    public void setParameter(float parameter) {
        this.parameter = Math.max(0f, Math.min(1f, parameter));
        invalidateSelf();
    }

    public void setStrokeColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }
}
