package com.android.lockscreen.ripple;

class SurfaceDrawnRunnable implements Runnable {
    final RippleRenderer renderer;

    SurfaceDrawnRunnable(RippleRenderer renderer) {
        this.renderer = renderer;
    }

    public void run() {
        // The listener is optional, and with none set the notification is dropped.
        if(this.renderer.surfaceDrawnListener != null) {
            this.renderer.surfaceDrawnListener.onSurfaceDrawn();
        }

    }
}
