/*
 * Builds the bar's progress drawable in code. A grey rounded track lies under a gradient layer
 * that is wrapped in a ClipDrawable. Both layers are tagged with the ids ProgressBar uses to find
 * them.
 */
package net.brirerel.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

/**
 * Horizontal bar whose filled part is a green-yellow-red gradient over a light track. The range
 * is the ProgressBar's (android:max, 100 by default); setProgress clamps values outside it.
 */
public class ProgressBarGradient extends ProgressBar {

    private static final int[] COLORS = {Color.rgb(76, 175, 80), Color.rgb(255, 235, 59), Color.rgb(244, 67, 54)};

    public ProgressBarGradient(Context context) {
        this(context, null);
    }

    public ProgressBarGradient(Context context, AttributeSet attrs) {
        // Passing the horizontal style attribute makes the bar a horizontal one rather than the
        // default spinner.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        init();
    }

    private void init() {
        // The corner radius is 4 dp, for example 8 px at density 2.
        float radius = 4 * getResources().getDisplayMetrics().density;

        GradientDrawable track = new GradientDrawable();
        track.setColor(Color.rgb(224, 224, 224));
        track.setCornerRadius(radius);

        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, COLORS);
        gradient.setCornerRadius(radius);

        // The ClipDrawable shows only the share of the gradient that matches the progress level,
        // from the start edge. At 50 of 100 the fill runs from green only up to yellow, so the
        // colour at its end marks the value.
        LayerDrawable layers = new LayerDrawable(new Drawable[]{track,
                new ClipDrawable(gradient, Gravity.START, ClipDrawable.HORIZONTAL)});
        // ProgressBar looks up these ids to find which layer to clip; without them the gradient
        // would not follow the progress.
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);

        setIndeterminate(false);
        setProgressDrawable(layers);
    }
}
