/*
 * Runnable posted by ShortcutItemView when a release unlocks. It launches the item's launchIntent
 * through KeyguardShortcutView.launchApplication.
 */
package com.android.lockscreen;

class ShortcutHideTask implements Runnable {
    final ShortcutItemView item;

    ShortcutHideTask(ShortcutItemView outer) {
        item = outer;
    }

    @Override
    public void run() {
        KeyguardShortcutView.launchApplication(item.parentView, item.launchIntent);
    }
}
