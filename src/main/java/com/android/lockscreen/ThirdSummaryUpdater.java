package com.android.lockscreen;

/**
 * Shows the third preference's chosen entry as its summary.
 */
class ThirdSummaryUpdater implements Runnable {
					private final PersonalityActivity personalityActivity;

					ThirdSummaryUpdater(PersonalityActivity personalityActivity) {
						this.personalityActivity = personalityActivity;
					}

					public void run() {
						CharSequence entry = 
							this.personalityActivity.profileSizePref.getEntry();
						this.personalityActivity.profileSizePref.setSummary(entry);
					}
				}
