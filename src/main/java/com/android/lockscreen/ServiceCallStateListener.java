package com.android.lockscreen;

import android.telephony.PhoneStateListener;

/**
 * Keeps the service's call state current, so no lock screen comes up during a call.
 */
class ServiceCallStateListener extends PhoneStateListener {
	private final BackgroundService backgroundService;

	ServiceCallStateListener(BackgroundService backgroundService) {
		this.backgroundService = backgroundService;
	}

	public void onCallStateChanged(int state, String incomingNumber) {
		this.backgroundService.callState = state;
	}
}
