package com.android.lockscreen;

import cn.waps.PointsNotifier;

/**
 * Receives the user's points from the ad network; points are paid for, and any points let the
 * user remove the ads, so the manager offers that.
 */
class PointsCallback implements PointsNotifier {
	private final AdManager manager;

	PointsCallback(AdManager adManager) {
		manager = adManager;
	}

	@Override
	public void onPoints(int points) {
		Logger.debug("debug", "points = " + points);
		if (points > 0) {
			manager.showNotifyRemoveDialog();
		}
	}
}
