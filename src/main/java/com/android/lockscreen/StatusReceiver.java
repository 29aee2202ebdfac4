package com.android.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver that refreshes the status view on any intent it is registered for, without
 * inspecting the action.
 */
class StatusReceiver extends BroadcastReceiver {
	private final KeyguardStatusView statusView;

	StatusReceiver(KeyguardStatusView keyguardStatusView) {
		statusView = keyguardStatusView;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.statusView.refreshStatus();
	}
}
