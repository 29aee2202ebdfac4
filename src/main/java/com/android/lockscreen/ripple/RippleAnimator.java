package com.android.lockscreen.ripple;

import android.animation.ValueAnimator;

/**
 * Eases a value from 1 down to 0 with EaseOutQuartInterpolator; the update listener reads it on
 * each frame (the water's fading ripples, the light's unlock and affordance).
 */
public class RippleAnimator extends ValueAnimator {

    public RippleAnimator(AnimatorUpdateListener listener) {
        setFloatValues(1.0f, 0.0f);
        setInterpolator(new EaseOutQuartInterpolator(this));
        addUpdateListener(listener);
    }
}
