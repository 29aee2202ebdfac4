package com.android.lockscreen;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.lockscreen.galaxys4.R;

import java.text.DateFormatSymbols;

/**
 * Shows the AM/PM mark beside the clock in the clock's typeface, only in 12-hour format.
 */
class ClockStyler {
	private final TextView amPmText;
	private final String[] amPmStrings = new DateFormatSymbols().getAmPmStrings();

	ClockStyler(ClockView clockView, Typeface typeface) {
		amPmText = (TextView) clockView.findViewById(R.id.am_pm);
		if (typeface != null) {
			amPmText.setTypeface(typeface);
		}
	}

	void setTwelveHour(boolean twelveHour) {
		amPmText.setVisibility(twelveHour ? View.VISIBLE : View.GONE);
	}

	void setAmPm(boolean isAm) {
		amPmText.setText(isAm ? amPmStrings[0] : amPmStrings[1]);
	}
}
