package com.android.lockscreen;

/**
 * Runs shortly after boot so the device comes up locked when the lock screen is enabled.
 */
class BootCompleteTask implements Runnable {
	private final BackgroundService backgroundService;

	BootCompleteTask(BackgroundService backgroundService) {
		this.backgroundService = backgroundService;
	}

	public void run() {
		this.backgroundService.startLockscreenIfEnabled(this.backgroundService);
	}
}
