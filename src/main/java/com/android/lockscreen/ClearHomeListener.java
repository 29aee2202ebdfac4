package com.android.lockscreen;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens this app's details screen, where the user clears it as the default home.
 */
class ClearHomeListener implements DialogInterface.OnClickListener {
	/** Ref to outer lock home activity */
	final LockHomeActivity homeActivity;

	ClearHomeListener(LockHomeActivity activity) {
		this.homeActivity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
		intent.setData(Uri.fromParts("package", this.homeActivity.getPackageName(), null));
		this.homeActivity.startActivity(intent);
	}
}
