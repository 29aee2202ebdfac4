/*
 * Contract for driving an unlock effect: showing it, revealing the affordance, feeding touch and
 * hover, resetting, reacting to screen on, and reporting how long to wait before unlocking.
 */
package com.android.lockscreen.ripple;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public interface UnlockMode {
	
	public void showUnlockAffordance(long startDelay, Rect rect);
	
	public boolean handleTouchEvent(View view, MotionEvent event);
	
	public void reset();
	
	public boolean handleHoverEvent(MotionEvent event);
	
	public void handleTouchUp(View view, MotionEvent event);
	
	public void screenTurnedOn();
	
	public void show();
	
	public long getUnlockDelay();

}
