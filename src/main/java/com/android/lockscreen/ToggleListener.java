package com.android.lockscreen;

/**
 * Callback for switching between the face and the other unlock mode; the flag tells which one is
 * wanted.
 */
public interface ToggleListener {
	public abstract void onToggle(boolean isFace);
}
