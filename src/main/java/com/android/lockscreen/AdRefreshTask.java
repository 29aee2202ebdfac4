package com.android.lockscreen;

/**
 * Runnable wrapper that triggers an ad refresh.
 */
class AdRefreshTask implements Runnable {
	private final AdManager manager;

	AdRefreshTask(AdManager adManager) {
		manager = adManager;
	}

	public void run() {
		this.manager.refreshAds();
	}
}
