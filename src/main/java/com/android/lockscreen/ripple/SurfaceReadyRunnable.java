package com.android.lockscreen.ripple;

class SurfaceReadyRunnable implements Runnable {
    final RippleRenderer renderer;

    SurfaceReadyRunnable(RippleRenderer renderer) {
        this.renderer = renderer;
    }

    public void run() {
        // Same as SurfaceDrawnRunnable: it notifies onSurfaceDrawn only when a listener is set.
        if(this.renderer.surfaceDrawnListener != null) {
            this.renderer.surfaceDrawnListener.onSurfaceDrawn();
        }

    }
}
