/*
 * Runnable that clears KeyguardMessageArea's current message and its showing flag. It then calls
 * hideMessage(750, true) while the bouncer is showing, and otherwise refreshes the area with
 * update().
 */
package com.android.lockscreen;

class KeyguardMessageClearer implements Runnable {
    final KeyguardMessageArea owner;

    KeyguardMessageClearer(KeyguardMessageArea outer) {
        owner = outer;
    }

    @Override
    public void run() {
        owner.message = null;
        owner.showingMessage = false;
        if (owner.showingBouncer) {
            owner.hideMessage(750, true);
        } else {
            owner.update();
        }
    }
}
