package com.android.lockscreen;

/**
 * Reports a chosen item by index together with its key and value.
 */
public interface SelectionListener {
	public abstract void onSelected(int index, String key, String value);
}
