package com.android.lockscreen;

import android.telephony.PhoneStateListener;

/**
 * Phone call listener whose callback currently does nothing.
 */
class CallStateListener extends PhoneStateListener
{
	private final LockscreenActivity lockscreenActivity;

	CallStateListener(LockscreenActivity lockscreenActivity) {
		this.lockscreenActivity = lockscreenActivity;
	}

	public void onCallStateChanged(int state, String incomingNumber) {
	}
}
