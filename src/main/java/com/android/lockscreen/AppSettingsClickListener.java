package com.android.lockscreen;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * In lockscreen settings, this class responds to preference triggered
 * application settings dialog
 */
class AppSettingsClickListener implements DialogInterface.OnClickListener {
	/** Ref to outer lock home activity */
	final LockHomeActivity homeActivity;

	/** Component whose application details are shown */
	private final ComponentName component;

	/** 
	 * Creates new Gui behavior for the lock settings app details dialog 
	 * 
	 * @param activity Current lock home activity
	 * @param component component whose package details are opened
	 * */
	AppSettingsClickListener(LockHomeActivity activity,
			ComponentName component) {
		this.homeActivity = activity;
		this.component = component;
	}

	/**
	 * Launches application details settings intent
	 * 
	 * @param dialog Application dialog
	 * @param which Selected button
	 * */
	public void onClick(DialogInterface dialog, int which) {
		// Opens the system application details screen for the component's package.
		Intent intent = new Intent();
		intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
		Uri uri = Uri.fromParts("package", this.component.getPackageName(), null);
		intent.setData(uri);
		try {
			// clearPending is set only after startActivity returns; if launching throws, the
			// flag stays unchanged and the error is ignored.
			this.homeActivity.startActivity(intent);
			this.homeActivity.clearPending = true;
		} catch (Exception e) {
		}
	}
}
