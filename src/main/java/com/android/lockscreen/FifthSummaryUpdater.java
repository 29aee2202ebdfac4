package com.android.lockscreen;

/**
 * Shows the fifth preference's chosen entry as its summary.
 */
class FifthSummaryUpdater implements Runnable {
					private final PersonalityActivity personalityActivity;

					FifthSummaryUpdater(PersonalityActivity personalityActivity) {
						this.personalityActivity = personalityActivity;
					}

					public void run() {
						CharSequence entry = 
							this.personalityActivity.clockSizePref.getEntry();
						this.personalityActivity.clockSizePref.setSummary(entry);
					}
				}
