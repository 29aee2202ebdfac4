package com.android.lockscreen;

/**
 * Callback for showing or hiding the status bar; the flag tells which one is wanted.
 */
public interface ToggleListener {
	public abstract void onToggle(boolean showStatusBar);
}
