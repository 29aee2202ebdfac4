package com.android.lockscreen.ripple;

/**
 * Replays a ripple at the last ripple point with alpha times base strength, then restarts the
 * ripple animation.
 */
class FadeRippleRunnable implements Runnable {
    final RippleRenderer renderer;
    private final float alpha;

    FadeRippleRunnable(RippleRenderer renderer, float alpha) {
        this.renderer = renderer;
        this.alpha = alpha;
    }

    public void run() {
        RippleRenderer.ripple(this.renderer, this.renderer.lastRippleY, this.renderer.lastRippleX, this.alpha * this.renderer.baseRippleStrength, true);
        this.renderer.startRippleAnimation(this.renderer.rippleAnimation);
        this.renderer.pendingRippleRunnable = null;
    }
}
