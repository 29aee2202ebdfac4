package com.android.lockscreen;

class VisibilityHandler implements VisibilityListener {
	private final LockscreenActivity lockscreenActivity;

	VisibilityHandler(LockscreenActivity lockscreenActivity) {
		this.lockscreenActivity = lockscreenActivity;
	}

	public void onFocusChanged(boolean visible) {
		if (visible) {
			// Face mode is switched off only while locked; becoming hidden cancels any pending
			// switch.
			if (this.lockscreenActivity.locked)
				this.lockscreenActivity.handler.sendEmptyMessage(1004);
		} else
			this.lockscreenActivity.handler.removeMessages(1004);
	}
}
