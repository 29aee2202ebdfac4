package com.android.lockscreen.ripple;

/**
 * Like FadeRippleRunnable, but also schedules a further ripple animation at the same point over
 * duration with the same alpha.
 */
class FadeOutRippleRunnable implements Runnable {
    final RippleRenderer renderer;
    private final float alpha;
    private final long duration;

    FadeOutRippleRunnable(RippleRenderer renderer, float alpha, long duration) {
        this.renderer = renderer;
        this.alpha = alpha;
        this.duration = duration;
    }

    public void run() {
        RippleRenderer.ripple(this.renderer, this.renderer.lastRippleY, this.renderer.lastRippleX, this.alpha * this.renderer.baseRippleStrength, true);
        this.renderer.startRippleAnimation(this.renderer.rippleAnimation);
        this.renderer.scheduleRippleAnimation(this.renderer.rippleAnimation, this.renderer.lastRippleY, this.renderer.lastRippleX, this.duration, this.alpha);
        // Cleared last so the pending slot stays taken while this runs.
        this.renderer.pendingRippleRunnable = null;
    }
}
