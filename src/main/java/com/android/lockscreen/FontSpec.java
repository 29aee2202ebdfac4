package com.android.lockscreen;

import android.graphics.Typeface;

/**
 * Holds a font's name, typeface and type (1, 2 or 3).
 */
class FontSpec {
	String name;
	Typeface typeface;
	int type;
}
