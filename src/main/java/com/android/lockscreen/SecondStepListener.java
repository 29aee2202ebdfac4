package com.android.lockscreen;

/**
 * Second step: after the old default home was cleared, opens the system's choice of home just as
 * the first step does.
 */
class SecondStepListener extends SetHomeListener {
	SecondStepListener(LockHomeActivity activity) {
		super(activity);
	}
}
