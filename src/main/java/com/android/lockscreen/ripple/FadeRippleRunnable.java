/*
 * Like FadeOutRippleRunnable but with no scheduling: it ripples at the last point with
 * alpha×currentScale, starts rippleAnimation and clears the renderer's delayedRunnable.
 */
package com.android.lockscreen.ripple;

class FadeRippleRunnable implements Runnable {
    final CircleUnlockRippleRenderer renderer;
    private final float alpha;

    FadeRippleRunnable(CircleUnlockRippleRenderer renderer, float alpha) {
        this.renderer = renderer;
        this.alpha = alpha;
    }

    public void run() {
        this.renderer.ripple(this.renderer.lastRippleY, this.renderer.lastRippleX, this.alpha * this.renderer.currentScale, true);
        this.renderer.startRippleAnimation(this.renderer.rippleAnimation);
        this.renderer.delayedRunnable = null;
    }
}
