package com.android.lockscreen;

import android.content.DialogInterface;

/**
 * Passes the chosen dialog position to the launcher adapter, which checks the range.
 */
class LauncherPickClickListener implements DialogInterface.OnClickListener {
	/** Reference to outer activity */
	final LockHomeActivity homeActivity;

	/** The Adaptor of this dialog */
	private final LauncherAdapter adapter;

	/** 
	 * Creates a new Gui behavior for the lock settings dialog
	 * 
	 * @param activity Current lock home activity
	 * @param launcherAdapter The Adaptor of this dialog
	 * */
	LauncherPickClickListener(LockHomeActivity activity, 
			LauncherAdapter launcherAdapter) {
		this.homeActivity = activity;
		this.adapter = launcherAdapter;
	}

	/**
	 * Handles the launcher selection from preferences dialog
	 * 
	 * @param dialog Launcher preferences dialog
	 * @param pos Selected button
	 * */
	public void onClick(DialogInterface dialog, int pos) {
		this.adapter.selectLauncher(pos);
	}
}
