package com.android.lockscreen;

/**
 * Shows the profile font preference's chosen entry as its summary.
 */
class ProfileFontSummaryUpdater implements Runnable {
	private final PersonalityActivity personalityActivity;

	ProfileFontSummaryUpdater(PersonalityActivity personalityActivity) {
		this.personalityActivity = personalityActivity;
	}

	public void run() {
		this.personalityActivity.profileFontPref.setSummary(this.personalityActivity.profileFontPref.getEntry());
	}
}
