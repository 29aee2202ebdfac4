package com.android.lockscreen;

/**
 * Closes the lockscreen activity if one exists; with no instance it only logs.
 */
class UnlockFinishTask implements Runnable {
	private final KeyguardUnlockView unlockView;

	UnlockFinishTask(KeyguardUnlockView keyguardUnlockView) {
		this.unlockView = keyguardUnlockView;
	}

	@Override
	public void run() {
		if(LockscreenActivity.getInstance() != null) {
			Logger.debug("KeyguardUnlockView", "finish");
			LockscreenActivity.getInstance().finish();
		} else {
			Logger.debug("KeyguardUnlockView", "instance null.");
		}
	}
}
