/*
 * Same behavior as SurfaceDrawnRunnable: tells the renderer's callback a frame was drawn, or does
 * nothing if it is null.
 */
package com.android.lockscreen.ripple;

class SurfaceReadyRunnable implements Runnable {
    final CircleUnlockRippleRenderer renderer;

    SurfaceReadyRunnable(CircleUnlockRippleRenderer renderer) {
        this.renderer = renderer;
    }

    public void run() {
        if(this.renderer.callback != null) {
            this.renderer.callback.onSurfaceDrawn();
        }

    }
}
