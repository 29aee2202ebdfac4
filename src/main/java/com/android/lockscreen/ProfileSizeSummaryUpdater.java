package com.android.lockscreen;

/**
 * Shows the profile size preference's chosen entry as its summary.
 */
class ProfileSizeSummaryUpdater implements Runnable {
					private final PersonalityActivity personalityActivity;

					ProfileSizeSummaryUpdater(PersonalityActivity personalityActivity) {
						this.personalityActivity = personalityActivity;
					}

					public void run() {
						this.personalityActivity.profileSizePref.setSummary(this.personalityActivity.profileSizePref.getEntry());
					}
				}
