// Stands in for MPAndroidChart's Easing: the easing curves a chart's intro animation can take.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public final class Easing {

    public enum EasingOption { Linear, EaseInOutQuad }

    private Easing() {
    }

    /** The interpolator of an option; null gives the linear one. */
    public static TimeInterpolator getEasingFunction(EasingOption option) {
        if (option == EasingOption.EaseInOutQuad) {
            return t -> t < 0.5f ? 2f * t * t : 1f - (2f - 2f * t) * (2f - 2f * t) / 2f;
        }
        return t -> t;
    }
}
