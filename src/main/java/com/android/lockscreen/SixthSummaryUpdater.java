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
							this.personalityActivity.textPreference.getEntry();
						this.personalityActivity.textPreference.setSummary(entry);
					}
				}
