/*
 * Lays out the lock-screen clock text and keeps it current. onFinishInflate must run first: it
 * finds the clock TextView, applies the chosen typeface and size factor, creates the ClockStyler
 * and Calendar, and picks the 12- or 24-hour pattern. While the view is attached, a receiver for
 * time ticks and time or time-zone changes and an observer on all system settings are registered.
 * updateClock formats the current time and tells ClockStyler whether it is AM.
 */
package com.android.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lockscreen.galaxys4.R;

import java.util.Calendar;

/**
 * This class contains all of the graphical bits for the clock that appears on lock screen.
 */
public class ClockView extends RelativeLayout {
	Calendar calendar;
	final Handler uiHandler = new Handler();

	private String timeFormat;
	private TextView clockText;
	private ClockStyler clockStyler;
	private BroadcastReceiver timeTickReceiver;
	private ContentObserver settingsObserver;
	private static Typeface clockTypeface;
	private int attachCount = 0;

	public ClockView(Context context) {
		this(context, null);
	}

	public ClockView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	final void updateTimeFormat() {
		// The chosen pattern also sets ClockStyler's twelve-hour mode, so the two stay in step;
		// updateClock formats with this field.
		timeFormat = DateFormat.is24HourFormat(getContext()) ? "kk:mm" : "h:mm";
		clockStyler.setTwelveHour(timeFormat.equals("h:mm"));
	}

	public void updateClock() {
		// Depends on calendar, clockText and clockStyler from onFinishInflate; calling it earlier
		// throws a NullPointerException.
		calendar.setTimeInMillis(System.currentTimeMillis());
		CharSequence newTime = DateFormat.format(timeFormat, calendar);
		clockText.setText(newTime);
		clockStyler.setAmPm(calendar.get(Calendar.AM_PM) == Calendar.AM);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		attachCount++;

		// The null checks stop a second attach from registering a second receiver or observer;
		// onDetachedFromWindow unregisters both and nulls the fields, so the next attach registers
		// again.
		if (timeTickReceiver == null) {
			timeTickReceiver = new ClockTimeReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_TIME_TICK);
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			getContext().registerReceiver(timeTickReceiver, filter, null, null);
		}

		if (settingsObserver == null) {
			settingsObserver = new ClockSettingsObserver(this);
			getContext()
					.getContentResolver()
					.registerContentObserver(Settings.System.CONTENT_URI,
							true, settingsObserver);
		}

		updateClock();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		attachCount--;

		if (timeTickReceiver != null) {
			getContext().unregisterReceiver(timeTickReceiver);
		}

		if (settingsObserver != null) {
			getContext().getContentResolver().unregisterContentObserver(
					settingsObserver);
		}

		settingsObserver = null;
		timeTickReceiver = null;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		clockTypeface = PersonalityActivity.getClockTypeface(getContext());
		clockText = (TextView) findViewById(R.id.clock_text);
		if (clockTypeface != null) {
			clockText.setTypeface(clockTypeface);
		}
		// Pixel size is the dimension times the user clock size factor; for example, 100 px times
		// 1.5 gives 150 px.
		clockText.setTextSize(
				TypedValue.COMPLEX_UNIT_PX,
				getContext().getResources().getDimensionPixelSize(
						R.dimen.kg_status_clock_font_size)
						* PersonalityActivity.getClockSize(getContext()));

		clockStyler = new ClockStyler(this, clockTypeface);

		calendar = Calendar.getInstance();
		updateTimeFormat();
		Logger.debug("size", "textSize = " + clockText.getTextSize());
	}

	public void setTextSizeScale(float scale) {

		// Applies the scale on top of the same base, so 100 px times 1.5 times 0.8 gives 120 px;
		// calls do not compound, because each starts again from the dimension.
		clockText.setTextSize(
				TypedValue.COMPLEX_UNIT_PX,
				getContext().getResources().getDimensionPixelSize(
						R.dimen.kg_status_clock_font_size)
						* PersonalityActivity.getClockSize(getContext()) * scale);

	}
}
