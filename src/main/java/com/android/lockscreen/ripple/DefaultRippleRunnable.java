package com.android.lockscreen.ripple;

import com.android.lockscreen.Logger;

/*
 * 默认的视觉涟漪效果方法
 * 
 */
class DefaultRippleRunnable implements Runnable {
    final RippleRenderer renderer;

    DefaultRippleRunnable(RippleRenderer renderer) {
        this.renderer = renderer;
    }

    public void run() {
        // Map the touch point from view pixels to GL coordinates
        if(this.renderer.usePrimaryBounds) {
            // Offset from the view centre, then scaled to GL width. With width 1080, touch 810, no
            // offset and GL width 2, the result is (810-540)*2/1080 = 0.5.
            this.renderer.glX = this.renderer.touchX * 1.0f - this.renderer.viewWidth / 2.0f - this.renderer.primaryOffsetX;
            this.renderer.glX *= this.renderer.primaryGlWidth / this.renderer.viewWidth;
            // Works out to (touchY - height/2) scaled, so points above the centre are negative.
            // With height 1920, touch 480 and GL height 2, the result is -0.5.
            this.renderer.glY = this.renderer.viewHeight * 1.0f - this.renderer.touchY * 1.0f - this.renderer.viewHeight / 2.0f;
            this.renderer.glY *= -this.renderer.primaryGlHeight / this.renderer.viewHeight;
        } else {
            this.renderer.glX = this.renderer.touchX * 1.0f - this.renderer.viewWidth / 2.0f - this.renderer.secondaryOffsetX;
            this.renderer.glX *= this.renderer.secondaryGlWidth / this.renderer.viewWidth;
            this.renderer.glY = this.renderer.viewHeight * 1.0f - this.renderer.touchY * 1.0f - this.renderer.viewHeight / 2.0f;
            this.renderer.glY *= -this.renderer.secondaryGlHeight / this.renderer.viewHeight;
        }

        RippleRenderer.setRippleState(this.renderer, false);
        Logger.info("CircleUnlockRippleRenderer", "mDefaultRunnable run, and ripple()");
        // y comes before x, at four times the base strength.
        RippleRenderer.ripple(this.renderer, this.renderer.glY, this.renderer.glX, 4.0f * this.renderer.baseRippleStrength, true);
        // Cleared after running so the renderer sees no pending default ripple.
        this.renderer.defaultRunnable = null;
        this.renderer.refresh();
    }
}
