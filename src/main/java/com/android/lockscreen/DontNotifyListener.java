package com.android.lockscreen;

import android.content.DialogInterface;

/**
 * "Don't notify" in the remove-ad notice: the notice is not shown again.
 */
class DontNotifyListener implements DialogInterface.OnClickListener {
	private final AdManager manager;

	DontNotifyListener(AdManager adManager) {
		manager = adManager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		manager.setNotifyRemoveAd(false);
	}
}
