package com.android.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Redraws the clock on time ticks and on time and time zone changes.
 */
class ClockTimeReceiver extends BroadcastReceiver {
	private final ClockView clockView;

	ClockTimeReceiver(ClockView clockView) {
		this.clockView = clockView;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
			// A new calendar picks up the new default time zone.
			clockView.calendar = Calendar.getInstance();
		}
		clockView.updateClock();
	}
}
