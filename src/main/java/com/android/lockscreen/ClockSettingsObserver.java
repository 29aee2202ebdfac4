package com.android.lockscreen;

import android.database.ContentObserver;

/**
 * Reloads the time format (12/24 h) and redraws the clock when a system setting changes.
 */
class ClockSettingsObserver extends ContentObserver {
	private final ClockView clockView;

	ClockSettingsObserver(ClockView clockView) {
		super(clockView.uiHandler);
		this.clockView = clockView;
	}

	@Override
	public void onChange(boolean selfChange) {
		clockView.updateTimeFormat();
		clockView.updateClock();
	}
}
