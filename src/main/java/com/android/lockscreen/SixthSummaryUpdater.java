package com.android.lockscreen;

/**
 * Shows the text preference's chosen entry as its summary.
 */
class SixthSummaryUpdater implements Runnable {
					private final PersonalityActivity personalityActivity;

					SixthSummaryUpdater(PersonalityActivity personalityActivity) {
						this.personalityActivity = personalityActivity;
					}

					public void run() {
						CharSequence entry = 
							this.personalityActivity.carrierTextPref.getEntry();
						this.personalityActivity.carrierTextPref.setSummary(entry);
					}
				}
