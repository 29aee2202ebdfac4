/*
 * Runnable posted by ShortcutItemView when a release unlocks. It launches the item's launchIntent
 * through KeyguardShortcutView.launchIntent.
 */
package com.android.lockscreen;

class ShortcutHideTask implements Runnable {
    final ShortcutItemView item;

    ShortcutHideTask(ShortcutItemView outer) {
        item = outer;
    }

    @Override
    public void run() {
        item.parentView.launchIntent(item.launchIntent);
    }
}
