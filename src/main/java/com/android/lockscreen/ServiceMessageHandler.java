package com.android.lockscreen;

import android.os.Handler;
import android.os.Message;

class ServiceMessageHandler extends Handler {
	private final BackgroundService backgroundService;

	ServiceMessageHandler(BackgroundService backgroundService) {
		this.backgroundService = backgroundService;
	}

	public void handleMessage(Message msg) {
		// Codes: 1001 disable the keyguard, 1002 re-enable it; others are ignored.
		switch (msg.what) {
		case 1001:
			this.backgroundService.disableKeyguard();
			break;
		case 1002:
			this.backgroundService.reenableKeyguard();
			break;
		}
	}
}
