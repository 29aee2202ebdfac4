package com.android.lockscreen.ripple;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.lockscreen.Logger;
import com.lockscreen.galaxys4.R;

/**
 * The light effect: a light appears where the finger goes down, follows it and grows and fades
 * with the drag; on unlock it grows out and fades over the unlock delay.
 */
public class PatternUnlockMode extends FrameLayout implements UnlockMode, ValueAnimator.AnimatorUpdateListener {

    private final String tag = "PatternUnlockMode";

    RippleImageView light;

    private final RippleAnimator animator = new RippleAnimator(this);

    private float downX, downY, lightX, lightY, startScale;

    private boolean screenOn;

    private boolean unlocking;

    public PatternUnlockMode(Context context) {
        super(context);
        light = new RippleImageView(context, "light");
        light.setImageResource(R.drawable.light);
        light.setVisibility(View.INVISIBLE);
        addView(light, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        animator.setDuration(getUnlockDelay());
    }

    private void showLight(float x, float y, float scale, float alpha) {
        lightX = x;
        lightY = y;
        light.setTranslationX(x - light.getWidth() / 2.0f);
        light.setTranslationY(y - light.getHeight() / 2.0f);
        light.setScaleX(scale);
        light.setScaleY(scale);
        light.setAlpha(alpha);
        light.setVisibility(View.VISIBLE);
    }

    private void startLight(float x, float y, float scale, long startDelay) {
        lightX = x;
        lightY = y;
        startScale = scale;
        animator.setStartDelay(startDelay);
        animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        // The light grows by twice its size while it fades out.
        showLight(lightX, lightY, startScale + 2.0f * (1.0f - value), value);
    }

    @Override
    public void showUnlockAffordance(long startDelay, Rect rect) {
        Logger.info(tag, "showUnlockAffordance startDelay : " + startDelay);
        // Only until the first touch after the screen came on.
        if (screenOn) {
            startLight(rect.exactCenterX(), rect.exactCenterY(), 1.0f, startDelay);
        }
    }

    @Override
    public boolean handleHoverEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean handleTouchEvent(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            animator.cancel();
            screenOn = false;
            unlocking = false;
            downX = event.getX();
            downY = event.getY();
            showLight(downX, downY, 1.0f, 1.0f);
            break;
        case MotionEvent.ACTION_MOVE:
            // Half the shorter side away, the light is twice its size at half its alpha.
            float drag = Math.min(1.0f, (float) Math.hypot(event.getX() - downX, event.getY() - downY)
                    * 2.0f / Math.min(getWidth(), getHeight()));
            showLight(event.getX(), event.getY(), 1.0f + drag, 1.0f - drag / 2.0f);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // A release that does not unlock hides the light.
            if (!unlocking) {
                reset();
            }
            break;
        }
        return true;
    }

    @Override
    public void reset() {
        Logger.info(tag, "reset");
        animator.cancel();
        light.setVisibility(View.INVISIBLE);
        screenOn = false;
        unlocking = false;
    }

    @Override
    public void handleTouchUp(View v, MotionEvent event) {
        // The unlock view finishes the activity getUnlockDelay milliseconds later.
        unlocking = true;
        startLight(event.getX(), event.getY(), light.getScaleX(), 0);
    }

    @Override
    public void screenTurnedOn() {
        Logger.info(tag, "screenTurnedOn");
        screenOn = true;
    }

    @Override
    public void show() {
        Logger.info(tag, "show");
        reset();
    }

    @Override
    public long getUnlockDelay() {
        return 400;
    }
}
