package com.android.lockscreen;

/**
 * Shows the clock font preference's chosen entry as its summary.
 */
class ClockFontSummaryUpdater implements Runnable {
					private final PersonalityActivity personalityActivity;

					ClockFontSummaryUpdater(PersonalityActivity personalityActivity) {
						this.personalityActivity = personalityActivity;
					}

					public void run() {
						this.personalityActivity.clockFontPref.setSummary(this.personalityActivity.clockFontPref.getEntry());
					}
				}
