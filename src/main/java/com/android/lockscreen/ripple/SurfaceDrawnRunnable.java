/*
 * Task that tells the renderer's callback a frame was drawn; with a null callback it does nothing.
 */
package com.android.lockscreen.ripple;

class SurfaceDrawnRunnable implements Runnable {
    final CircleUnlockRippleRenderer renderer;

    SurfaceDrawnRunnable(CircleUnlockRippleRenderer renderer) {
        this.renderer = renderer;
    }

    public void run() {
        if(this.renderer.callback != null) {
            this.renderer.callback.onSurfaceDrawn();
        }

    }
}
