/*
 * Runnable that copies lightThemePref's current entry into that preference's summary on
 * ConfigActivity.
 */
package com.android.lockscreen;

class LightThemeRefresher implements Runnable {
    final ConfigActivity activity;

    LightThemeRefresher(ConfigActivity outer) {
        activity = outer;
    }

    @Override
    public void run() {
        activity.lightThemePref.setSummary(activity.lightThemePref.getEntry());
    }
}
