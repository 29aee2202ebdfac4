package com.android.lockscreen.ripple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.lockscreen.ConfigActivity;
import com.android.lockscreen.LockscreenActivity;
import com.lockscreen.galaxys4.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PatternUnlockTest {
    private LockscreenActivity activity;
    private ViewGroup unlockView;
    private RippleImageView light;

    private void lock() {
        // Animation frames run only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        activity = Robolectric.buildActivity(LockscreenActivity.class).setup().get();
        unlockView = (ViewGroup) activity.findViewById(R.id.keyguard_unlock_view);
        light = ((PatternUnlockMode) unlockView.getChildAt(0)).light;
        // The first frames attach and lay out the views.
        idle(100);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        unlockView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Moves the clock frame by frame, so animations advance as they would on screen. */
    private static void idle(long ms) {
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(ms, 10)));
            ms -= 10;
        } while (ms > 0);
    }

    private void assertLightAt(float x, float y) {
        assertEquals(View.VISIBLE, light.getVisibility());
        assertEquals(x, light.getTranslationX() + light.getWidth() / 2.0f, 0.5f);
        assertEquals(y, light.getTranslationY() + light.getHeight() / 2.0f, 0.5f);
    }

    @Test
    public void lightFollowsTheDragAndUnlocks() {
        lock();
        assertEquals(View.INVISIBLE, light.getVisibility());
        touch(MotionEvent.ACTION_DOWN, 100, 350);
        assertLightAt(100, 350);
        assertEquals(1.0f, light.getAlpha(), 0.0f);
        touch(MotionEvent.ACTION_MOVE, 120, 200);
        assertLightAt(120, 200);
        // It grows and fades with the drag.
        float scale = light.getScaleX();
        assertTrue(scale > 1.0f);
        assertTrue(light.getAlpha() < 1.0f);

        touch(MotionEvent.ACTION_UP, 120, 200);
        assertLightAt(120, 200);
        idle(200);
        assertTrue(light.getScaleX() > scale);
        assertFalse(activity.isFinishing());
        idle(200);
        // Animated out over the unlock delay, when the activity finishes.
        assertEquals(0.0f, light.getAlpha(), 0.001f);
        assertEquals(scale + 2.0f, light.getScaleX(), 0.01f);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shortDragResetsTheLight() {
        lock();
        touch(MotionEvent.ACTION_DOWN, 100, 350);
        touch(MotionEvent.ACTION_MOVE, 100, 300);
        touch(MotionEvent.ACTION_UP, 100, 300);
        assertEquals(View.INVISIBLE, light.getVisibility());
        idle(1000);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void lightThemeTwoDrawsWithoutAdditiveBlending() {
        lock();
        assertTrue(((Paint) ReflectionHelpers.getField(light, "paint")).getXfermode() instanceof PorterDuffXfermode);
        activity.finish();
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_MULTI_PROCESS)
                .edit().putInt(ConfigActivity.PROPERTY_LIGHT_THEME, 2).commit();
        lock();
        assertNull(((Paint) ReflectionHelpers.getField(light, "paint")).getXfermode());
    }

    @Test
    public void screenOnFlashesTheAffordanceUntilTouched() {
        lock();
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(299);
        assertEquals(View.INVISIBLE, light.getVisibility());
        idle(50);
        // At the centre of the screen's lower half, growing as it fades.
        assertLightAt(unlockView.getWidth() / 2.0f, unlockView.getHeight() * 3 / 4.0f);
        assertTrue(light.getScaleX() > 1.0f);
        assertTrue(light.getAlpha() < 1.0f);

        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertEquals(View.INVISIBLE, light.getVisibility());
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(100);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        idle(500);
        assertLightAt(100, 100);
        assertEquals(1.0f, light.getScaleX(), 0.0f);
    }
}
