package com.android.lockscreen;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lockscreen.galaxys4.R;

/**
 * The banner AdManager shows when the drawn rate does not pick the network's view: a plain line
 * that says it is an ad.
 */
class FallbackAdView extends TextView {
	FallbackAdView(Context context) {
		super(context);
		setText(R.string.fallback_ad);
	}

	void release() {
		setVisibility(View.GONE);
	}
}
