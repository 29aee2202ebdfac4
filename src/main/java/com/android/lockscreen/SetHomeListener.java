package com.android.lockscreen;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * First step: with no preferred home yet, opens the system's choice of home, which
 * LockHomeActivity.onResume follows through setPending.
 */
class SetHomeListener implements DialogInterface.OnClickListener {
	/** Ref to outer lock home activity */
	final LockHomeActivity homeActivity;

	SetHomeListener(LockHomeActivity activity) {
		this.homeActivity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		this.homeActivity.startActivity(intent);
		this.homeActivity.setPending = true;
	}
}
