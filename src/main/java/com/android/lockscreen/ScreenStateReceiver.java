package com.android.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenStateReceiver extends BroadcastReceiver {
	private final BackgroundService backgroundService;

	ScreenStateReceiver(BackgroundService backgroundService) {
		this.backgroundService = backgroundService;
	}

	public void onReceive(Context context, Intent intent) {
		// Dispatches on the broadcast action; the other registered actions are ignored.
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			this.backgroundService.startLockscreenIfEnabled(context);
		} else if ("com.android.lockscreen.ACTION_STATE_CHANGED".equals(action)) {
			if (intent.getBooleanExtra("state", false)) {
				this.backgroundService.disableKeyguard();
			} else {
				this.backgroundService.reenableKeyguard();
			}
		} else if ("com.android.lockscreen.ACTION_UNLOCKED".equals(action)) {
			this.backgroundService.onUnlockEvent();
		}
	}
}
