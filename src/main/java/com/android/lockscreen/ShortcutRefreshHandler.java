/*
 * Handler tied to a KeyguardShortcutView that receives messages on the looper of the thread that
 * created it. Its switch lists no cases, so a message has no effect.
 */
package com.android.lockscreen;

import android.os.Handler;
import android.os.Message;

class ShortcutRefreshHandler extends Handler {
    final KeyguardShortcutView view;

    ShortcutRefreshHandler(KeyguardShortcutView outer) {
        view = outer;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        }
    }
}
