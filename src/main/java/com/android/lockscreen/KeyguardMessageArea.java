package com.android.lockscreen;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.BroadcastReceiver;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lockscreen.galaxys4.R;

/**
 * Message line of the status view: a pending message, else the charging or low-battery info.
 */
public class KeyguardMessageArea extends TextView {
	CharSequence message;
	boolean showingMessage;
	boolean showingBouncer;
	boolean showingBatteryInfo;
	boolean pluggedIn;
	int batteryLevel = 100;
	boolean batteryCharged;
	boolean batteryIsLow;
	int batteryStatus;

	private final BroadcastReceiver batteryReceiver = new BatteryStatusReceiver(this);

	public KeyguardMessageArea(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private CharSequence getBatteryMessage() {
		if (pluggedIn) {
			return batteryCharged ? getContext().getString(R.string.keyguard_charged)
					: getContext().getString(R.string.keyguard_plugged_in, batteryLevel);
		}
		return getContext().getString(R.string.keyguard_low_battery, batteryLevel);
	}

	void update() {
		CharSequence status = null;
		if (showingMessage && message != null) {
			status = message;
		} else if (showingBatteryInfo) {
			status = getBatteryMessage();
		}
		setText(status);
		setAlpha(1f);
	}

	void hideMessage(long duration, boolean thenUpdate) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0f);
		animator.setDuration(duration);
		if (thenUpdate) {
			animator.addListener(new AnimationEndListener(this));
		}
		animator.start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().unregisterReceiver(batteryReceiver);
	}
}
