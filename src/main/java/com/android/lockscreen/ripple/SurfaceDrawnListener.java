/*
 * Callback the renderer's surface tasks call after a frame is drawn; FaceUnlockMode implements it.
 */
package com.android.lockscreen.ripple;

public interface SurfaceDrawnListener {
    void onSurfaceDrawn();
}
