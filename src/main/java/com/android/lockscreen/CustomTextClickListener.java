package com.android.lockscreen;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Saves the typed text, selects text mode 2, and updates the preference to match.
 */
class CustomTextClickListener implements DialogInterface.OnClickListener {
					final PersonalityActivity personalityActivity;

					/** Holder of the text */
					private final EditText input;

					/** Creates new Gui behavior for the custom text dialog 
					 * 
					 * @param edit Edit text containing the custom text.
					 * */
					CustomTextClickListener(
							PersonalityActivity personalityActivity,
							EditText edit) {
						this.personalityActivity = personalityActivity;
						this.input = edit;
					}

					public void onClick(DialogInterface dialog, int which) {
						String text = this.input.getText().toString();
						this.personalityActivity.setSavedCarrierText(
								text);
						this.personalityActivity.setCarrierText(
								2);
						// The preference value is kept as the string "2" so it matches the mode
						// passed just before.
						this.personalityActivity.carrierTextPref.setValue(String
								.valueOf(2));
						// Posting the summary update defers it until the current click handling
						// has finished.
						PersonalityActivity.handler.post(
								new CustomTextSummaryTask(this));
					}
}
