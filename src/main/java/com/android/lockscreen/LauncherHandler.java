/*
 * Handler that finishes the HomeLauncher when it receives a message whose code is 1001. Messages
 * with any other code are ignored.
 */
package com.android.lockscreen;

import android.os.Handler;
import android.os.Message;

class LauncherHandler extends Handler {
    final HomeLauncher launcher;

    LauncherHandler(HomeLauncher outer) {
        launcher = outer;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 1001:
                launcher.finish();
                break;
            default:
                break;
        }
    }
}
