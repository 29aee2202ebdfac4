package com.android.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.SoundPool;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lockscreen.galaxys4.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {
	private Application app;
	private ShadowApplication shadowApp;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowApp = shadowOf(app);
		// The service keeps its sound pool in a static field, which outlives a single test.
		SoundPool pool = soundPool();
		if (pool != null) {
			shadowOf(pool).clearPlayed();
		}
	}

	private static SoundPool soundPool() {
		return ReflectionHelpers.getStaticField(BackgroundService.class, "soundPool");
	}

	private ServiceController<BackgroundService> start(Intent intent) {
		ServiceController<BackgroundService> controller = Robolectric
				.buildService(BackgroundService.class, intent).create()
				.startCommand(0, 1);
		idle();
		return controller;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void send(String action) {
		app.sendBroadcast(new Intent(action));
		idle();
	}

	private void sendState(boolean state) {
		Intent intent = new Intent("com.android.lockscreen.ACTION_STATE_CHANGED");
		intent.putExtra("state", state);
		app.sendBroadcast(intent);
		idle();
	}

	private boolean keyguardEnabled() {
		KeyguardManager km = (KeyguardManager) app
				.getSystemService(Application.KEYGUARD_SERVICE);
		return shadowOf(km.newKeyguardLock("test")).isEnabled();
	}

	private String nextActivity() {
		Intent intent = shadowApp.getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private void setPref(String key, Object value) {
		android.content.SharedPreferences.Editor editor = app
				.getSharedPreferences("config", Application.MODE_MULTI_PROCESS).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putInt(key, (Integer) value);
		}
		editor.commit();
	}

	@Test
	public void screenOffLocksWithTheStoredEffectSound() {
		setPref(ConfigActivity.PROPERTY_LOCK_EFFECT, 2);
		start(new Intent(app, BackgroundService.class));
		assertFalse(keyguardEnabled());

		send(Intent.ACTION_SCREEN_OFF);

		assertEquals(LockscreenActivity.class.getName(), nextActivity());
		assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.lock));
		assertFalse(shadowOf(soundPool()).wasResourcePlayed(R.raw.lens_flare_lock));
	}

	@Test
	public void homeBringsLockscreenBackUntilUnlocked() {
		ComponentName launcher = new ComponentName("com.example.home",
				"com.example.home.Launcher");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
		LockHomeActivity.setPreferredLauncher(app, launcher.getPackageName(),
				launcher.getClassName());
		start(new Intent(app, BackgroundService.class));
		send(Intent.ACTION_SCREEN_OFF);
		shadowApp.clearNextStartedActivities();

		Robolectric.buildActivity(HomeLauncher.class).setup();
		assertEquals(LockscreenActivity.class.getName(), nextActivity());

		// A second screen off while still locked plays no second sound.
		shadowOf(soundPool()).clearPlayed();
		send(Intent.ACTION_SCREEN_OFF);
		assertFalse(shadowOf(soundPool()).wasResourcePlayed(R.raw.lens_flare_lock));

		send("com.android.lockscreen.ACTION_UNLOCKED");
		shadowApp.clearNextStartedActivities();
		Robolectric.buildActivity(HomeLauncher.class).setup();
		assertEquals(launcher.getClassName(), nextActivity());

		send(Intent.ACTION_SCREEN_OFF);
		assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.lens_flare_lock));
	}

	@Test
	public void noLockscreenDuringCallOrWhenDisabled() {
		start(new Intent(app, BackgroundService.class));
		TelephonyManager tm = (TelephonyManager) app
				.getSystemService(Application.TELEPHONY_SERVICE);

		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		send(Intent.ACTION_SCREEN_OFF);
		assertNull(nextActivity());

		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		setPref(ConfigActivity.PROPERTY_LOCKSCREEN_ENABLED, false);
		sendState(false);
		assertTrue(keyguardEnabled());
		send(Intent.ACTION_SCREEN_OFF);
		assertNull(nextActivity());

		setPref(ConfigActivity.PROPERTY_LOCKSCREEN_ENABLED, true);
		sendState(true);
		assertFalse(keyguardEnabled());
		send(Intent.ACTION_SCREEN_OFF);
		assertEquals(LockscreenActivity.class.getName(), nextActivity());
	}

	@Test
	public void keyguardStaysWhenDisabledAtStartOrSecure() {
		setPref(ConfigActivity.PROPERTY_LOCKSCREEN_ENABLED, false);
		ServiceController<BackgroundService> controller = start(
				new Intent(app, BackgroundService.class));
		assertTrue(keyguardEnabled());

		setPref(ConfigActivity.PROPERTY_LOCKSCREEN_ENABLED, true);
		ReflectionHelpers.setField(controller.get(), "lockPatternHelper",
				new LockPatternHelper(app) {
					@Override
					public boolean isLockSecure() {
						return true;
					}
				});
		sendState(true);
		assertTrue(keyguardEnabled());
	}

	@Test
	public void systemLockSoundSettingIsMirrored() {
		Settings.System.putInt(app.getContentResolver(), "lockscreen_sounds_enabled", 0);
		start(new Intent(app, BackgroundService.class));
		assertFalse(ConfigActivity.isLockSoundEnabled(app));

		Settings.System.putInt(app.getContentResolver(), "lockscreen_sounds_enabled", 1);
		idle();
		assertTrue(ConfigActivity.isLockSoundEnabled(app));

		Settings.System.putInt(app.getContentResolver(), "lockscreen_sounds_enabled", 0);
		idle();
		assertFalse(ConfigActivity.isLockSoundEnabled(app));
	}

	@Test
	public void bootCompletedLocksTwoSecondsLater() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		Intent started = shadowApp.getNextStartedService();
		assertEquals(BackgroundService.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("boot_complete", false));

		start(started);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(nextActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(LockscreenActivity.class.getName(), nextActivity());
	}

	@Test
	public void destroyStartsAgainWithTheLastIntent() {
		Intent intent = new Intent(app, BackgroundService.class);
		intent.putExtra("boot_complete", true);
		ServiceController<BackgroundService> controller = start(intent);
		shadowApp.clearStartedServices();

		controller.destroy();
		idle();

		Intent restart = shadowApp.getNextStartedService();
		assertEquals(BackgroundService.class.getName(), restart.getComponent().getClassName());
		assertTrue(restart.getBooleanExtra("boot_complete", false));
		assertTrue(keyguardEnabled());
	}
}
