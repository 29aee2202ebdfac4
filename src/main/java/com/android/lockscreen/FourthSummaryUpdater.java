package com.android.lockscreen;

/**
 * Shows the fourth preference's chosen entry as its summary.
 */
class FourthSummaryUpdater implements Runnable {
					private final PersonalityActivity personalityActivity;

					FourthSummaryUpdater(PersonalityActivity personalityActivity) {
						this.personalityActivity = personalityActivity;
					}

					public void run() {
						CharSequence entry = 
							this.personalityActivity.clockFontPref.getEntry();
						this.personalityActivity.clockFontPref.setSummary(entry);
					}
				}
