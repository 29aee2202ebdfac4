/*
 * Fires the default ripple at the unlock affordance. It converts the affordance's pixel position
 * into the renderer's ripple coordinates, using the landscape or portrait offset and range. It
 * then turns hover off and triggers a ripple with value 4×currentScale. Finally it clears the
 * renderer's pending default task and requests a redraw.
 */
package com.android.lockscreen.ripple;

import com.android.lockscreen.Logger;

/*
 * 默认的视觉涟漪效果方法
 * 
 */
class DefaultRippleRunnable implements Runnable {
    final CircleUnlockRippleRenderer renderer;

    DefaultRippleRunnable(CircleUnlockRippleRenderer renderer) {
        this.renderer = renderer;
    }

    public void run() {
        // Map the affordance point from view pixels to GL coordinates
        if(this.renderer.landscape) {
            // Centers X on the view, shifts it by the offset, then scales by range/width: with
            // renderW 1080, offset 0 and affordanceX 810, (810−540)×range/1080 gives range/4.
            this.renderer.rippleX = this.renderer.affordanceX - this.renderer.renderW / 2.0f - this.renderer.landOffsetX;
            this.renderer.rippleX *= this.renderer.landRangeX / this.renderer.renderW;
            // renderH − affordanceY flips pixel Y to bottom-up before centering, and the negated
            // range flips the sign again: with renderH 1920 and affordanceY 480,
            // (1920−480−960)×(−range/1920) gives −range/4.
            this.renderer.rippleY = this.renderer.renderH - this.renderer.affordanceY - this.renderer.renderH / 2.0f;
            this.renderer.rippleY *= -this.renderer.landRangeY / this.renderer.renderH;
        } else {
            this.renderer.rippleX = this.renderer.affordanceX - this.renderer.renderW / 2.0f - this.renderer.portOffsetX;
            this.renderer.rippleX *= this.renderer.portRangeX / this.renderer.renderW;
            this.renderer.rippleY = this.renderer.renderH - this.renderer.affordanceY - this.renderer.renderH / 2.0f;
            this.renderer.rippleY *= -this.renderer.portRangeY / this.renderer.renderH;
        }

        this.renderer.setHoverEnabled(false);
        Logger.info("CircleUnlockRippleRenderer", "mDefaultRunnable run, and ripple()");
        // Arguments go Y first, then X, the same order the Fade tasks use with lastRippleY and
        // lastRippleX.
        this.renderer.ripple(this.renderer.rippleY, this.renderer.rippleX, 4.0f * this.renderer.currentScale, true);
        this.renderer.defaultRunnable = null;
        this.renderer.refresh();
    }
}
