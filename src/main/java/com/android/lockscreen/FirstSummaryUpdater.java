package com.android.lockscreen;

/**
 * Shows the first preference's chosen entry as its summary.
 */
class FirstSummaryUpdater implements Runnable {
	private final PersonalityActivity personalityActivity;

	FirstSummaryUpdater(PersonalityActivity personalityActivity) {
		this.personalityActivity = personalityActivity;
	}

	public void run() {
		CharSequence entry = 
			this.personalityActivity.wallpaperPref.getEntry();
		this.personalityActivity.wallpaperPref.setSummary(entry);
	}
}
