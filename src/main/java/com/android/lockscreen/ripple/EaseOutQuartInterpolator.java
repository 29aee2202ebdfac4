/*
 * Eases progress out by mapping input t to (t−1)^5 + 1, so 0 maps to 0, 1 maps to 1, and 0.5 maps
 * to 0.96875: it rises fast, then settles.
 */
package com.android.lockscreen.ripple;

import android.view.animation.Interpolator;

public class EaseOutQuartInterpolator implements Interpolator {  
    final RippleAnimator owner;

    public EaseOutQuartInterpolator(RippleAnimator owner) {
        this.owner = owner;
    }

    @Override  
    public float getInterpolation(float input) {  
        float x = input;
        x /= 1;
        x--; 
        return x * (x * x * x * x) + 1; 
    }  
}
