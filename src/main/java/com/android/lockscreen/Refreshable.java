package com.android.lockscreen;

/**
 * Implemented by anything that can redraw its content on request.
 */
public interface Refreshable {
	public abstract void refresh();
}
