/*
 * Deferred task that replays a ripple at the renderer's last ripple point, with alpha scaled by
 * currentScale. It starts the ripple animation, then schedules it at that point over duration ms
 * with the unscaled alpha. Last, it clears the renderer's delayedRunnable.
 */
package com.android.lockscreen.ripple;

class FadeOutRippleRunnable implements Runnable {
    final CircleUnlockRippleRenderer renderer;
    private final float alpha;
    private final long duration;

    FadeOutRippleRunnable(CircleUnlockRippleRenderer renderer, float alpha, long duration) {
        this.renderer = renderer;
        this.alpha = alpha;
        this.duration = duration;
    }

    public void run() {
        this.renderer.ripple(this.renderer.lastRippleY, this.renderer.lastRippleX, this.alpha * this.renderer.currentScale, true);
        this.renderer.startRippleAnimation(this.renderer.rippleAnimation);
        this.renderer.scheduleRippleAnimation(this.renderer.rippleAnimation, this.renderer.lastRippleY, this.renderer.lastRippleX, this.duration, this.alpha);
        this.renderer.delayedRunnable = null;
    }
}
