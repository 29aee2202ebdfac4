package com.android.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.Display;
import android.view.WindowManager;

class LockscreenReceiver extends BroadcastReceiver {
	private final LockscreenActivity lockscreenActivity;

	LockscreenReceiver(LockscreenActivity lockscreenActivity) {
		this.lockscreenActivity = lockscreenActivity;
	}

	public void onReceive(Context context, Intent intent) {
		// Dispatches on the broadcast action; unknown actions are ignored.
		if (Intent.ACTION_WALLPAPER_CHANGED.equals(intent
				.getAction()))
			this.lockscreenActivity.refreshWallpaper();
		else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			// Screen events are ignored while no unlock method is set.
			if (this.lockscreenActivity.unlockMethod != null) {
				this.lockscreenActivity.unlockMethod.screenTurnedOn();
				WindowManager wm = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				int screenWidth = display.getWidth();
				int screenHeight = display.getHeight();
				// lower half of the screen
				Rect firstWaveRect = new Rect();
				firstWaveRect.left = 0;
				// For a 1080x1920 display the wave rect is 0,960 to 1080,1920.
				firstWaveRect.top = (screenHeight / 2);
				firstWaveRect.right = screenWidth;
				firstWaveRect.bottom = screenHeight;
				// The wave starts after the unlock method has been told the screen is on.
				this.lockscreenActivity.unlockMethod.showUnlockAffordance(300L, firstWaveRect);
			}
		} else if (Intent.ACTION_SCREEN_OFF.equals(intent
				.getAction())) {
			if (this.lockscreenActivity.unlockMethod != null)
				this.lockscreenActivity.unlockMethod.reset();
		} else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS
				.equals(intent.getAction())) 
			this.lockscreenActivity.removeOverlay();
	}
}
