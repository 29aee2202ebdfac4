package com.android.lockscreen;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Copies the system lock-sound setting into the app's own setting whenever it changes.
 */
class SoundSettingObserver extends ContentObserver {
	private final BackgroundService backgroundService;

	SoundSettingObserver(BackgroundService backgroundService, Handler handler) {
		super(handler);
		this.backgroundService = backgroundService;
	}

	@Override
	public void onChange(boolean selfChange) {
		ConfigActivity.setLockSoundEnabled(this.backgroundService,
				this.backgroundService.areLockscreenSoundsEnabled());
	}
}
