/*
 * Dialog button handler that opens the rating flow through ConfigActivity.rateApp, then commits
 * dont_rate=true to the "config" preferences.
 */
package com.android.lockscreen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

class RateNowListener implements DialogInterface.OnClickListener {
    final ConfigActivity activity;

    RateNowListener(ConfigActivity outer) {
        activity = outer;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        activity.rateApp();
        SharedPreferences pref = activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("dont_rate", true);
        editor.commit();
    }
}
