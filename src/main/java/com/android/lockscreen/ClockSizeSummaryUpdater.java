package com.android.lockscreen;

/**
 * Shows the clock size preference's chosen entry as its summary.
 */
class ClockSizeSummaryUpdater implements Runnable {
					private final PersonalityActivity personalityActivity;

					ClockSizeSummaryUpdater(PersonalityActivity personalityActivity) {
						this.personalityActivity = personalityActivity;
					}

					public void run() {
						this.personalityActivity.clockSizePref.setSummary(this.personalityActivity.clockSizePref.getEntry());
					}
				}
