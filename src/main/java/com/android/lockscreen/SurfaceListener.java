package com.android.lockscreen;

import android.view.SurfaceView;

/**
 * Called once the surface view can be used.
 */
public interface SurfaceListener {
	public abstract void onSurfaceReady(SurfaceView surface);

}
