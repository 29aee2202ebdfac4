package com.android.lockscreen;

import android.graphics.Rect;

/**
 * Forwards inset changes to the unlock view.
 */
class InsetsApplier implements InsetsListener {
	private final LockscreenActivity lockscreenActivity;

	InsetsApplier(LockscreenActivity lockscreenActivity) {
		this.lockscreenActivity = lockscreenActivity;
	}

	public void onInsetsChanged(Rect insets) {
		this.lockscreenActivity.unlockView.setWindowInsets(insets);
	}
}
