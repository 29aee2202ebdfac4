package com.android.lockscreen;

/**
 * Shows the second preference's chosen entry as its summary.
 */
class SecondSummaryUpdater implements Runnable {
	private final PersonalityActivity personalityActivity;

	SecondSummaryUpdater(PersonalityActivity personalityActivity) {
		this.personalityActivity = personalityActivity;
	}

	public void run() {
		CharSequence entry = 
			this.personalityActivity.profileFontPref.getEntry();
		this.personalityActivity.profileFontPref.setSummary(entry);
	}
}
