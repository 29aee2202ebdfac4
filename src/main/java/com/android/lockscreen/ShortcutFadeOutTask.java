/*
 * Runnable posted by ShortcutItemView when a drag move reaches unlock. It launches the item's
 * launchIntent through KeyguardShortcutView.launchIntent.
 */
package com.android.lockscreen;

class ShortcutFadeOutTask implements Runnable {
    final ShortcutItemView item;

    ShortcutFadeOutTask(ShortcutItemView outer) {
        item = outer;
    }

    @Override
    public void run() {
        item.parentView.launchIntent(item.launchIntent);
    }
}
