/*
 * Detects a downward swipe on a touch strip as a request to show the status bar, and passes every
 * touch on to the unlock view. The strip hides itself after inflation unless the status bar is set
 * to hidden and swipe-to-show is enabled. On release, a swipe that is fast enough and long enough
 * in the downward direction calls the toggle callback with true.
 */
package com.android.lockscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.lockscreen.galaxys4.R;

public class KeyguardShowStatusBarView extends View {

	
	private ToggleListener callback;
	private KeyguardUnlockView unlockView;
	private float downY;
	private VelocityTracker velocityTracker = VelocityTracker.obtain();
	private int minVelocity;
	private int minDistance;
	public KeyguardShowStatusBarView(Context context) {
		super(context);
	}
	public KeyguardShowStatusBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public KeyguardShowStatusBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if(!SystemUIActivity.isHideStatusBar(getContext()) || !SystemUIActivity.isSwipeShowStatusBar(getContext())){
			setVisibility(View.GONE);
		}
		minVelocity = getContext().getResources().getDimensionPixelSize(R.dimen.show_statusbar_slot_velocity);
		minDistance = getContext().getResources().getDimensionPixelSize(R.dimen.show_statusbar_slot_distance);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Clearing on each down makes the tracker measure only the current gesture. The
			// tracker is fed after the switch, so on ACTION_UP the velocity covers events up to
			// the last move.
			velocityTracker.clear();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			// Velocity is in pixels per second, and both checks need positive, downward values: a
			// press at y 100 released at y 400 travels 300 pixels.
			velocityTracker.computeCurrentVelocity(1000);
			final float vy = velocityTracker.getYVelocity();
			Logger.debug("debug", "vy = " + vy);
			final int distance = (int) (event.getY() - downY);
			Logger.debug("debug", "distance = " + distance);
			if(vy >= minVelocity && distance >= minDistance){
				if(callback != null){
					callback.onToggle(true);
				}
			}
			break;
		}
		velocityTracker.addMovement(event);
		if(unlockView != null){
			unlockView.onTouchEvent(event);
		}
		// Returning true keeps the move and up events coming to this view after the down event.
		return true;
	}
	/**
	 * @param callback the callback to set
	 */
	public void setCallback(ToggleListener callback) {
		this.callback = callback;
	}
	/**
	 * @param unlockView the unlockView to set
	 */
	public void setUnlockView(KeyguardUnlockView unlockView) {
		this.unlockView = unlockView;
	}
	
	
}
