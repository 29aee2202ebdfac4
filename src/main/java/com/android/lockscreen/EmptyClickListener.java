package com.android.lockscreen;

import android.content.DialogInterface;

/**
 * Dialog listener used where a button should just dismiss the dialog.
 */
class EmptyClickListener implements DialogInterface.OnClickListener
{
	private final PersonalityActivity personalityActivity;

				/** 
				 * Creates a dialog listener that does nothing
	 */
	EmptyClickListener(PersonalityActivity personalityActivity) {
		this.personalityActivity = personalityActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
