package com.android.lockscreen;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Reloads the date format when the observed setting changes, then redraws the date.
 */
class DateFormatObserver extends ContentObserver {
	private final KeyguardStatusView statusView;

	DateFormatObserver(KeyguardStatusView keyguardStatusView, 
			Handler handler) {
		super(handler);
		statusView = keyguardStatusView;
	}

	@Override
	public void onChange(boolean selfChange) {
		// The format must be reloaded before refreshDate, or the date is drawn with the old
		// format.
		this.statusView.dateFormat = 
			this.statusView.getDateFormat();
		this.statusView.refreshDate();
	}
}
