package com.android.lockscreen;

import android.graphics.Rect;

/**
 * Receives the window insets whenever they change, so the layout can avoid system bars.
 */
public interface InsetsListener {
	public abstract void onInsetsChanged(Rect insets);
}
