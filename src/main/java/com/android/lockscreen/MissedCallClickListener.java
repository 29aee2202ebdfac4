/*
 * Click handler that opens the call log for the missed calls and then closes the lock screen.
 */
package com.android.lockscreen;

import android.content.Intent;
import android.provider.CallLog;
import android.util.Log;
import android.view.View;

class MissedCallClickListener implements View.OnClickListener {
    final KeyguardMissedEventView view;

    MissedCallClickListener(KeyguardMissedEventView outer) {
        view = outer;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setType(CallLog.Calls.CONTENT_TYPE);
        try {
            view.context.startActivity(i);
        } catch (Exception e) {
            Log.e("debug", Log.getStackTraceString(e));
        }
        if (LockscreenActivity.getInstance() != null) {
            LockscreenActivity.getInstance().finish();
        }
    }
}
