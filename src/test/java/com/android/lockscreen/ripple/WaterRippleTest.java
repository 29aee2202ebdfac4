package com.android.lockscreen.ripple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.android.lockscreen.ConfigActivity;
import com.android.lockscreen.LockscreenActivity;
import com.android.internal.policy.impl.keyguard.sec.JniWaterRippleRender;
import com.lockscreen.galaxys4.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WaterRippleTest.VolumeShadow.class, WaterRippleTest.InkShadow.class})
public class WaterRippleTest {
    /** Records the volumes that the drag sound's fade sets. */
    @Implements(SoundPool.class)
    public static class VolumeShadow extends ShadowSoundPool {
        static final List<Float> volumes = new CopyOnWriteArrayList<Float>();

        @Implementation
        protected void _setVolume(int streamId, float left, float right) {
            volumes.add(left);
        }
    }

    /** Records the actions that reach the native ink. */
    @Implements(JniWaterRippleRender.class)
    public static class InkShadow {
        static final List<Integer> actions = new CopyOnWriteArrayList<Integer>();

        @Implementation
        protected static void onTouch(int x, int y, int action, float pressure) {
            actions.add(action);
        }
    }

    private LockscreenActivity activity;
    private ViewGroup unlockView;
    private CircleUnlockRippleRenderer renderer;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // As on a phone: GLES 2.0, so the mode attaches its renderer to a GL thread that never gets
        // a surface here; the test draws the frames itself.
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        app.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).edit().putInt(ConfigActivity.PROPERTY_LOCK_EFFECT, 2).commit();
        VolumeShadow.volumes.clear();
        start();
    }

    private void start() {
        activity = Robolectric.buildActivity(LockscreenActivity.class).setup().get();
        unlockView = (ViewGroup) activity.findViewById(R.id.keyguard_unlock_view);
        renderer = ((FaceUnlockMode) unlockView.getChildAt(0)).renderer;
    }

    private void drawFrames() {
        renderer.onSurfaceChanged(null, unlockView.getWidth(), unlockView.getHeight());
        renderer.onDrawFrame(null);
        renderer.onDrawFrame(null);
        idle(0);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        unlockView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private int played(int res) {
        return shadowOf(renderer.soundPool).getResourcePlaybacks(res).size();
    }

    @Test
    public void dragPastThresholdRipplesAndUnlocksWithSound() throws Exception {
        assertTrue(unlockView.getBackground() != null);
        drawFrames();
        // The first drawn frame reaches the unlock view, which stops drawing the wallpaper.
        assertNull(unlockView.getBackground());

        touch(MotionEvent.ACTION_DOWN, 160, 400);
        assertEquals(1, played(R.raw.down));
        float downY = renderer.lastRippleY;
        touch(MotionEvent.ACTION_MOVE, 160, 300);
        touch(MotionEvent.ACTION_MOVE, 160, 200);
        // 200 px of drag: a further ripple where the finger is, and the drag sound, which fades.
        assertTrue(renderer.lastRippleY < downY);
        assertEquals(1, played(R.raw.up));
        for (int i = 0; i < 200 && !VolumeShadow.volumes.contains(0.0f); i++) {
            Thread.sleep(10);
        }
        assertEquals(10, VolumeShadow.volumes.size());
        assertTrue(VolumeShadow.volumes.get(0) > VolumeShadow.volumes.get(5));
        assertEquals(0.0f, VolumeShadow.volumes.get(9), 0.0f);

        touch(MotionEvent.ACTION_UP, 160, 200);
        float upX = renderer.lastRippleX, upY = renderer.lastRippleY;
        idle(399);
        assertEquals(0, played(R.raw.unlock));
        assertFalse(activity.isFinishing());
        idle(1);
        assertEquals(1, played(R.raw.unlock));
        assertTrue(activity.isFinishing());
        // The unlock's fading ripples stay at the release point.
        idle(300);
        assertEquals(upX, renderer.lastRippleX, 0.0f);
        assertEquals(upY, renderer.lastRippleY, 0.0f);
    }

    @Test
    public void shortDragDoesNotUnlock() {
        drawFrames();
        touch(MotionEvent.ACTION_DOWN, 160, 400);
        touch(MotionEvent.ACTION_MOVE, 160, 350);
        touch(MotionEvent.ACTION_UP, 160, 350);
        idle(1000);
        assertEquals(0, played(R.raw.unlock));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void releaseThatUnlocksMakesNoReleaseRippleSound() {
        drawFrames();
        touch(MotionEvent.ACTION_DOWN, 160, 400);
        touch(MotionEvent.ACTION_MOVE, 160, 200);
        // Held past 600 ms a release ripples with a sound, unless it unlocks.
        idle(700);
        touch(MotionEvent.ACTION_UP, 160, 200);
        idle(400);
        assertEquals(1, played(R.raw.down));
        assertEquals(1, played(R.raw.unlock));
    }

    @Test
    public void screenOnRipplesAtTheWaveRectCentreUntilTouched() {
        drawFrames();
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(299);
        float x = renderer.lastRippleX, y = renderer.lastRippleY;
        idle(1);
        float waveX = renderer.lastRippleX, waveY = renderer.lastRippleY;
        assertTrue(waveX != x || waveY != y);
        // The same point as a touch at the centre of the screen's lower half.
        touch(MotionEvent.ACTION_DOWN, unlockView.getWidth() / 2, unlockView.getHeight() * 3 / 4);
        assertEquals(waveX, renderer.lastRippleX, 0.2f);
        assertEquals(waveY, renderer.lastRippleY, 0.2f);
        touch(MotionEvent.ACTION_UP, unlockView.getWidth() / 2, unlockView.getHeight() * 3 / 4);

        // A touch before the delay cancels the affordance.
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(100);
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        x = renderer.lastRippleX;
        idle(500);
        assertEquals(x, renderer.lastRippleX, 0.0f);
    }

    @Test
    public void inkColourTurnsTheInkOn() {
        assertEquals(RippleStyle.RIPPLE_ONLY, RippleColors.currentStyle);
        activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).edit()
                .putInt(ConfigActivity.PROPERTY_INK_COLOR, 4).commit();
        Robolectric.buildActivity(LockscreenActivity.class).setup();
        assertEquals(RippleStyle.RIPPLE_WITH_INK, RippleColors.currentStyle);
    }

    @Test
    public void inkTakesEachTouchOnce() {
        activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).edit()
                .putInt(ConfigActivity.PROPERTY_INK_COLOR, 4).commit();
        start();
        drawFrames();
        InkShadow.actions.clear();
        touch(MotionEvent.ACTION_DOWN, 160, 400);
        touch(MotionEvent.ACTION_MOVE, 160, 350);
        touch(MotionEvent.ACTION_UP, 160, 350);
        assertEquals(Arrays.asList(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP), InkShadow.actions);
    }

    @Test
    public void landscapeSurfaceOfTheFixedHeightKeepsItsHeight() {
        renderer.onSurfaceChanged(null, 1280, 720);
        assertEquals(1280, renderer.renderW);
        assertEquals(720, renderer.renderH);
    }

    @Test
    public void withoutGlEs2TheSurfaceIsLeftAlone() {
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x10000;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        ShadowSurfaceView.FakeSurfaceHolder holder = (ShadowSurfaceView.FakeSurfaceHolder) new FaceUnlockMode(activity).getHolder();
        // The window system creates and sizes the surface.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(0, 320, 480);
    }
}
