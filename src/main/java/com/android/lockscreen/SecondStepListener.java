package com.android.lockscreen;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Second step: after the old default home was cleared, opens the system's choice of home, which
 * LockHomeActivity.onResume follows through setPending.
 */
class SecondStepListener implements DialogInterface.OnClickListener {
	/** Ref to outer lock home activity */
	final LockHomeActivity homeActivity;

	SecondStepListener(LockHomeActivity activity) {
		this.homeActivity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		this.homeActivity.startActivity(intent);
		this.homeActivity.setPending = true;
	}
}
