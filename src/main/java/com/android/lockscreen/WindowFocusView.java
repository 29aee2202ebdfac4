/*
 * View that passes each window focus gain or loss to a single VisibilityListener, after the normal
 * View handling. Setting a new listener replaces the old one, and null stops forwarding.
 */
package com.android.lockscreen;

import android.content.Context;
import android.view.View;

public class WindowFocusView extends View {
    private VisibilityListener listener;

    public WindowFocusView(Context context) {
        super(context);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (listener != null) {
            listener.onFocusChanged(hasWindowFocus);
        }
    }

    public void setOnWindowFocusChangedListener(VisibilityListener l) {
        listener = l;
    }
}
