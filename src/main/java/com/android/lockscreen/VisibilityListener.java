/*
 * Receives window focus changes forwarded by WindowFocusView, with true meaning focused.
 */
package com.android.lockscreen;

public interface VisibilityListener {
    void onFocusChanged(boolean isFocused);
}
