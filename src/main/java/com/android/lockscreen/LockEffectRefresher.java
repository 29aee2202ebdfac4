/*
 * Runnable that copies lockEffectPref's current entry into that preference's summary on
 * ConfigActivity.
 */
package com.android.lockscreen;

class LockEffectRefresher implements Runnable {
    final ConfigActivity activity;

    LockEffectRefresher(ConfigActivity outer) {
        activity = outer;
    }

    @Override
    public void run() {
        activity.lockEffectPref.setSummary(activity.lockEffectPref.getEntry());
    }
}
