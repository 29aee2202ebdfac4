package com.android.lockscreen;

/**
 * Empty tag interface; it declares no methods.
 */
public interface Marker {
}
