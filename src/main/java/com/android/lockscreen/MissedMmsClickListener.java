/*
 * Click handler that opens the conversation for one missed message and then closes the lock
 * screen. The thread id comes from the owning view's getThreadId, called with the first entry of
 * items and the stored type, and is parsed as a long.
 */
package com.android.lockscreen;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

class MissedMmsClickListener implements View.OnClickListener {
    private final ArrayList<String> items;
    private final int type;
    final KeyguardMissedEventView view;

    MissedMmsClickListener(KeyguardMissedEventView outer, ArrayList<String> ids, int type) {
        view = outer;
        items = ids;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setType("vnd.android-dir/mms-sms");

        try {
            // An empty list or an id that is not a number is logged by the outer catch. In that
            // case nothing is started and the lock screen stays open.
            i.putExtra("thread_id", Long.parseLong(view.getThreadId(items.get(0), type)));
            try {
                // A failed launch is logged, and the lock screen is still finished.
                view.context.startActivity(i);
            } catch (Exception e) {
                Log.e("debug", Log.getStackTraceString(e));
            }
            if(LockscreenActivity.getInstance() != null) {
                LockscreenActivity.getInstance().finish();
            }
        } catch(Exception e) {
            Log.e("debug", Log.getStackTraceString(e));
        }
    }
}
