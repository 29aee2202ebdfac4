package com.android.lockscreen;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;

/** Represents an application entry*/
class AppEntry {
	/** Activity info*/
	ActivityInfo activityInfo;

	/** Application status*/
	boolean checked;

	/** Application label*/
	CharSequence label;

	/** Appliaction icon*/
	Drawable icon;
}
