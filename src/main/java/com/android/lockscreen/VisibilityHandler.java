package com.android.lockscreen;

class VisibilityHandler implements VisibilityListener {
	private final LockscreenActivity lockscreenActivity;

	VisibilityHandler(LockscreenActivity lockscreenActivity) {
		this.lockscreenActivity = lockscreenActivity;
	}

	public void onFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// The status bar is hidden again only while it is shown; losing focus cancels any
			// pending hide.
			if (this.lockscreenActivity.statusBarShown)
				this.lockscreenActivity.handler.sendEmptyMessage(1004);
		} else
			this.lockscreenActivity.handler.removeMessages(1004);
	}
}
