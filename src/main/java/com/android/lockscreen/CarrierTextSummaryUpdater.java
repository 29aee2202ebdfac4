package com.android.lockscreen;

/**
 * Shows the carrier text preference's chosen entry as its summary.
 */
class CarrierTextSummaryUpdater implements Runnable {
					private final PersonalityActivity personalityActivity;

					CarrierTextSummaryUpdater(PersonalityActivity personalityActivity) {
						this.personalityActivity = personalityActivity;
					}

					public void run() {
						this.personalityActivity.carrierTextPref.setSummary(this.personalityActivity.carrierTextPref.getEntry());
					}
				}
