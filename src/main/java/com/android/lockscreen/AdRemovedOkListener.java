package com.android.lockscreen;

import android.content.DialogInterface;

/**
 * OK in the "ads have been removed" confirmation: closes it.
 */
class AdRemovedOkListener implements DialogInterface.OnClickListener {
	private final AdManager manager;

	AdRemovedOkListener(AdManager adManager) {
		manager = adManager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
