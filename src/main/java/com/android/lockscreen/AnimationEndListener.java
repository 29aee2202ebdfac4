/*
 * Animator listener that refreshes KeyguardMessageArea with update() when an animation ends.
 * Start, cancel and repeat events keep the adapter's empty defaults.
 */
package com.android.lockscreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimationEndListener extends AnimatorListenerAdapter {
    final KeyguardMessageArea owner;

    AnimationEndListener(KeyguardMessageArea outer) {
        owner = outer;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.update();
    }
}
