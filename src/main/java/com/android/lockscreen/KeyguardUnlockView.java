package com.android.lockscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.lockscreen.ripple.FaceUnlockMode;
import com.android.lockscreen.ripple.PatternUnlockMode;
import com.android.lockscreen.ripple.UnlockMode;
import com.lockscreen.galaxys4.R;

/**
 * Shows the wallpaper and holds the unlock mode. Every touch (its own, and those the status bar
 * strip and the shortcuts forward in the same coordinates) goes to the mode; the fade view fades
 * with the drag, and a release past the unlock distance unlocks after the mode's delay.
 */
public class KeyguardUnlockView extends FrameLayout implements SurfaceListener {
	private LockscreenActivity activity;
	private View fadeView;
	private UnlockMode unlockMode;
	private Drawable wallpaper;
	private boolean liveWallpaper;
	private final int unlockDistance;
	private float downX;
	private float downY;
	private boolean unlocking;

	public KeyguardUnlockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		unlockDistance = getResources().getDimensionPixelSize(R.dimen.keyguard_unlock_distance);
	}

	public void setActivity(LockscreenActivity activity) {
		this.activity = activity;
	}

	public void setFadeView(View fadeView) {
		this.fadeView = fadeView;
	}

	public void setUnlockMode(UnlockMode unlockMode) {
		if (this.unlockMode != null) {
			removeView((View) this.unlockMode);
		}
		this.unlockMode = unlockMode;
		addView((View) unlockMode, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		if (unlockMode instanceof FaceUnlockMode) {
			((FaceUnlockMode) unlockMode).setCallback(this);
		}
		applyWallpaper();
	}

	public void setWallpaper(Drawable wallpaper, boolean live) {
		this.wallpaper = wallpaper;
		this.liveWallpaper = live;
		applyWallpaper();
	}

	private void applyWallpaper() {
		// A live wallpaper is shown by the window, and only in pattern mode: the same rule that
		// LockscreenActivity.finish() reads. Otherwise this view draws the wallpaper itself.
		boolean showSystemWallpaper = liveWallpaper && unlockMode instanceof PatternUnlockMode;
		if (activity != null) {
			activity.setShowWallpaper(showSystemWallpaper);
		}
		setBackgroundDrawable(showSystemWallpaper ? null : wallpaper);
		if (unlockMode instanceof FaceUnlockMode && wallpaper instanceof BitmapDrawable) {
			// The water gets a copy, since the renderer recycles the bitmap it is given.
			Bitmap bitmap = ((BitmapDrawable) wallpaper).getBitmap();
			((FaceUnlockMode) unlockMode).setBackground(bitmap.copy(Bitmap.Config.ARGB_8888, false));
		}
	}

	/**
	 * The water draws the wallpaper from its first frame on, so this view stops drawing it.
	 */
	@Override
	public void onSurfaceReady(SurfaceView surface) {
		Logger.debug("KeyguardUnlockView", "onSurfaceReady");
		setBackgroundDrawable(null);
	}

	/**
	 * This view is laid out under the system bars on purpose (it shows the wallpaper and takes
	 * touches there too), so the insets that the status container applies are only logged here.
	 */
	public void setWindowInsets(Rect insets) {
		Logger.debug("KeyguardUnlockView", "window insets = " + insets);
	}

	/**
	 * True once a release past the unlock distance has started the unlock.
	 */
	public boolean shouldUnlock() {
		return unlocking;
	}

	public long getUnlockDelay() {
		return unlockMode != null ? unlockMode.getUnlockDelay() : 0;
	}

	@Override
	public boolean onHoverEvent(MotionEvent event) {
		if (unlockMode != null) {
			return unlockMode.handleHoverEvent(event);
		}
		return super.onHoverEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Once unlocking, the rest of the gesture and any new one are ignored.
		if (unlocking) {
			return true;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		}
		float distance = (float) Math.hypot(event.getX() - downX, event.getY() - downY);
		if (fadeView != null) {
			fadeView.setAlpha(Math.max(0f, 1f - distance / unlockDistance));
		}
		boolean unlock = action == MotionEvent.ACTION_UP && distance >= unlockDistance;
		if (unlock) {
			// The mode learns of the unlock first, so it handles the release as the unlocking one.
			unlocking = true;
			if (unlockMode != null) {
				unlockMode.handleTouchUp(this, event);
			}
			postDelayed(new UnlockFinishTask(this), getUnlockDelay());
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& fadeView != null) {
			fadeView.setAlpha(1f);
		}
		if (unlockMode != null) {
			unlockMode.handleTouchEvent(this, event);
		}
		return true;
	}
}
