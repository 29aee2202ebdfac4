/*
 * Content observer that reloads the owning view's unread messages on every change, on the handler
 * given to the constructor. Any exception is swallowed, so the observer never propagates a
 * failure.
 */
package com.android.lockscreen;

import android.database.ContentObserver;
import android.os.Handler;

class SmsMmsObserver extends ContentObserver {
    final KeyguardMissedEventView view;

    SmsMmsObserver(KeyguardMissedEventView outer, Handler handler) {
        super(handler);
        view = outer;
    }

    @Override
    public void onChange(boolean selfChange) {
        try {
            view.updateUnreadMessages();
        } catch(Exception ignored) {}
    }
}
