package com.android.lockscreen;

				/**
				 * Shows the saved custom text as the text preference's summary.
				 */
				class CustomTextSummaryTask implements Runnable {
					private final CustomTextClickListener clickListener;

					CustomTextSummaryTask(CustomTextClickListener customTextClickListener) {
						clickListener = customTextClickListener;
					}

					public void run() {
						clickListener.personalityActivity.carrierTextPref.setSummary(PersonalityActivity
										.getSavedCarrierText(clickListener.personalityActivity));
					}
				}
