/*
 * Frame layout that reports the system window insets it receives to a listener before fitting them
 * as usual.
 */
package com.android.lockscreen;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class KeyguardStatusContainer extends FrameLayout {

	
	private InsetsListener callback;
	public KeyguardStatusContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected boolean fitSystemWindows(Rect insets) {
		Logger.debug("draw", "fitSystemWindows, insets = " + insets + ", callback = " + callback);
		if(callback != null){
			callback.onInsetsChanged(insets);
		}
		return super.fitSystemWindows(insets);
	}
	/**
	 * @param callback the callback to set
	 */
	public void setCallback(InsetsListener callback) {
		this.callback = callback;
	}
	

}
