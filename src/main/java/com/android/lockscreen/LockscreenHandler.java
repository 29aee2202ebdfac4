package com.android.lockscreen;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

class LockscreenHandler extends Handler {
	private final LockscreenActivity lockscreenActivity;

	LockscreenHandler(LockscreenActivity lockscreenActivity) {
		this.lockscreenActivity = lockscreenActivity;
	}

	public void handleMessage(Message msg) {
		// Codes: 1001 show the soft keyboard, 1002 update the overlay layout, 1003 add the
		// overlay, 1004 hide the status bar; others are ignored.
		switch (msg.what) {
		case 1001:
			Logger.debug("home", "show soft input");
			InputMethodManager imm = (InputMethodManager) 
				this.lockscreenActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
			imm.toggleSoftInputFromWindow(this.lockscreenActivity.statusView.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
			break;
		case 1002:
			this.lockscreenActivity.updateOverlayLayout();
			break;
		case 1003:
			this.lockscreenActivity.addOverlay();
			break;
		case 1004:
			this.lockscreenActivity.onToggle(false);
			break;
		}
	}
}
