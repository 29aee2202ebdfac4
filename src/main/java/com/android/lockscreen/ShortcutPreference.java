/*
 * A switch preference that overrides onClick to do nothing, so tapping the preference row leaves
 * its checked state unchanged.
 */
package com.android.lockscreen;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

public class ShortcutPreference extends SwitchPreference {

	public ShortcutPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ShortcutPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShortcutPreference(Context context) {
		super(context);
	}


	@Override
	protected void onClick() {
	}

}
