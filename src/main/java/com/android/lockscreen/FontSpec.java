package com.android.lockscreen;

import android.graphics.Typeface;

/**
 * Holds a font's name, typeface and size.
 */
class FontSpec {
	String name;
	Typeface typeface;
	int size;
}
