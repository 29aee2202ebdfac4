package com.android.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;

class BannerRateUpdater implements Runnable {
	private final AdManager manager;

	BannerRateUpdater(AdManager adManager) {
		manager = adManager;
	}

	@Override
	public void run() {
		// The default "0" is used when the config has no banner_rate entry.
		String bannerRate = manager.appConnect.getConfig("banner_rate", "0");
		
		// A value that does not parse as an integer falls back to zero, which is then compared and
		// stored like any other rate.
		int rate = 0;
		try {
			rate = Integer.parseInt(bannerRate);
		} catch (Exception e) {
		}
		// The preference is written only when the rate differs from the current one, so an
		// unchanged rate causes no commit.
		if (rate != manager.getBannerRate()) {
			// MODE_MULTI_PROCESS lets other processes reading the "ads" preferences see the new
			// value.
			SharedPreferences pref = manager.context.getSharedPreferences("ads", 
					Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("waps_banner_rate", rate);
			editor.commit();
			Logger.debug("debug", "new waps banner rate = " + rate);
		} else {
			Logger.debug("debug", "current waps banner rate = " + rate);
		}
	}
}
