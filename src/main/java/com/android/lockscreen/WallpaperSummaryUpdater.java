package com.android.lockscreen;

/**
 * Shows the wallpaper preference's chosen entry as its summary.
 */
class WallpaperSummaryUpdater implements Runnable {
	private final PersonalityActivity personalityActivity;

	WallpaperSummaryUpdater(PersonalityActivity personalityActivity) {
		this.personalityActivity = personalityActivity;
	}

	public void run() {
		this.personalityActivity.wallpaperPref.setSummary(this.personalityActivity.wallpaperPref.getEntry());
	}
}
