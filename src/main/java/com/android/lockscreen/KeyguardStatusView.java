package com.android.lockscreen;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lockscreen.galaxys4.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * Clock, date, next alarm, profile text, message area and missed events of the lock screen.
 */
public class KeyguardStatusView extends LinearLayout {
	String dateFormat;
	final ArrayList<FontSpec> typefaceItems = new ArrayList<FontSpec>();

	private TextView dateView;
	private TextView alarmView;
	private TextView profileView;
	private Refreshable focusListener;
	private Marker callback;
	private final LockPatternHelper lockPatternHelper;
	private final BroadcastReceiver statusReceiver = new StatusReceiver(this);
	private final ContentObserver dateFormatObserver = new DateFormatObserver(this, new Handler());

	public KeyguardStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		lockPatternHelper = new LockPatternHelper(context);
	}

	/**
	 * The system date format, or a weekday, month and day when none is set.
	 */
	String getDateFormat() {
		String format = Settings.System.getString(getContext().getContentResolver(),
				Settings.System.DATE_FORMAT);
		return TextUtils.isEmpty(format) ? "EEEE, MMMM d" : format;
	}

	void refreshDate() {
		dateView.setText(DateFormat.format(dateFormat, new Date()));
	}

	void refreshStatus() {
		refreshDate();
		String alarm = lockPatternHelper.getNextAlarm();
		alarmView.setText(alarm);
		alarmView.setVisibility(alarm != null ? View.VISIBLE : View.GONE);
	}

	/**
	 * Moves the status out of the way of the status bar while it is shown.
	 */
	public void setStatusBarShown(boolean shown, Animator.AnimatorListener listener) {
		float offset = shown ? getResources().getDimensionPixelSize(R.dimen.status_bar_height) : 0;
		animate().translationY(offset).setListener(listener);
	}

	public void setFocusListener(Refreshable focusListener) {
		this.focusListener = focusListener;
	}

	public void setCallback(Marker callback) {
		this.callback = callback;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		dateView = (TextView) findViewById(R.id.date);
		alarmView = (TextView) findViewById(R.id.alarm_status);
		profileView = (TextView) findViewById(R.id.profile_text);
		dateFormat = getDateFormat();

		if (PersonalityActivity.isProfileEnabled(getContext())) {
			profileView.setText(PersonalityActivity.getProfileInfo(getContext()));
			Typeface typeface = PersonalityActivity.getProfileTypeface(getContext());
			if (typeface != null) {
				profileView.setTypeface(typeface);
			}
			profileView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					profileView.getTextSize() * PersonalityActivity.getProfileSize(getContext()));
			profileView.setVisibility(View.VISIBLE);
		} else {
			profileView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		filter.addAction("android.intent.action.ALARM_CHANGED");
		getContext().registerReceiver(statusReceiver, filter);
		getContext().getContentResolver().registerContentObserver(
				Settings.System.getUriFor(Settings.System.DATE_FORMAT), false, dateFormatObserver);
		refreshStatus();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().unregisterReceiver(statusReceiver);
		getContext().getContentResolver().unregisterContentObserver(dateFormatObserver);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Coming back into focus (for example after the notification shade) hides the status bar.
		if (hasWindowFocus && focusListener != null) {
			focusListener.refresh();
		}
	}
}
