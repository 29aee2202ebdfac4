/*
 * Content observer that reloads the owning view's missed calls on every change, on the handler
 * given to the constructor. Any exception is swallowed, so the observer never propagates a
 * failure.
 */
package com.android.lockscreen;

import android.database.ContentObserver;
import android.os.Handler;

class CallLogObserver extends ContentObserver {
    final KeyguardMissedEventView view;

    CallLogObserver(KeyguardMissedEventView outer, Handler handler) {
        super(handler);
        view = outer;
    }

    @Override
    public void onChange(boolean selfChange) {
        try {
            view.updateMissedCalls();
        } catch(Exception ignored) {}
    }
}
