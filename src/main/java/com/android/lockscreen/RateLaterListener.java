/*
 * Dialog button handler that commits dont_rate=true to the "config" preferences, then finishes
 * ConfigActivity. It stores the same flag as RateNowListener but closes the screen.
 */
package com.android.lockscreen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

class RateLaterListener implements DialogInterface.OnClickListener {
    final ConfigActivity activity;

    RateLaterListener(ConfigActivity outer) {
        activity = outer;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        SharedPreferences pref = activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("dont_rate", true);
        editor.commit();
        activity.finish();
    }
}
