/*
 * Runnable that copies inkColorPref's current entry into that preference's summary on
 * ConfigActivity.
 */
package com.android.lockscreen;

class InkColorRefresher implements Runnable {
    final ConfigActivity activity;

    InkColorRefresher(ConfigActivity outer) {
        activity = outer;
    }

    @Override
    public void run() {
        activity.inkColorPref.setSummary(activity.inkColorPref.getEntry());
    }
}
