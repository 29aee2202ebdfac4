package com.android.lockscreen;

import android.content.DialogInterface;

/**
 * "Go right now" in the remove-ad notice: stores the removal, which takes the banner away, and
 * confirms it.
 */
class GoNowListener implements DialogInterface.OnClickListener {
	private final AdManager manager;

	GoNowListener(AdManager adManager) {
		manager = adManager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		manager.markAdRemoved(true);
		manager.showAdRemovedDialog();
	}
}
