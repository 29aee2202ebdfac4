/*
 * Runs as a long-lived service that watches screen, user-present and custom lock broadcasts, the
 * call state and the system lockscreen-sounds setting, and launches LockscreenActivity when the
 * custom lock screen is enabled and no call is active. The keyguard is disabled through a
 * KeyguardLock only when the device lock is not secure, and re-enabled by releasing that same
 * lock. Everything registered in onCreate is unregistered in onDestroy, which then starts the
 * service again. The static soundPlayed flag links startLockscreenIfEnabled and onUnlockEvent.
 */
package com.android.lockscreen;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lockscreen.galaxys4.R;

public class BackgroundService extends Service {
	/**
	 * Shared by all instances and created lazily on the first lock sound; the two sound ids below
	 * are valid only for this pool.
	 */
	private static SoundPool soundPool;
	private static int lockSoundId;
	private static int lensFlareLockSoundId;
	/**
	 * Starts idle and is read by startLockscreenIfEnabled; while it is not CALL_STATE_IDLE, the
	 * lock screen is not launched.
	 */
	int callState = TelephonyManager.CALL_STATE_IDLE;
	Handler handler = new ServiceMessageHandler(this);
	private LockPatternHelper lockPatternHelper;
	private TelephonyManager telephonyManager;

	private Intent startIntent;
	int serviceFlags;
	private KeyguardManager keyguardManager;
	private KeyguardManager.KeyguardLock keyguardLock;

	private BroadcastReceiver screenStateReceiver = new ScreenStateReceiver(
			this);
	private PhoneStateListener phoneStateListener = new ServiceCallStateListener(this);
	private ContentObserver soundSettingObserver = new SoundSettingObserver(
			this, new Handler());
	public static boolean soundPlayed;

	final void startLockscreenIfEnabled(Context context) {
		Logger.debug("LockscreenService", "LockscreenEnabled = "
				+ ConfigActivity.isLockscreenEnabled(this)
				+ ", mLockPatternUtils.isSecure() = "
				+ lockPatternHelper.isLockSecure() + ", mCallState = "
				+ callState);
		if (ConfigActivity.isLockscreenEnabled(context)
				&& callState == TelephonyManager.CALL_STATE_IDLE) {
			// FLAG_ACTIVITY_NEW_TASK is needed because the context may be the service itself,
			// which has no task to start an activity in.
			Intent intent = new Intent(context, LockscreenActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			// soundPlayed stays set while the lock screen is up and is cleared by onUnlockEvent,
			// so the sound plays once per lock.
			if(!soundPlayed){
				playLockSound();
				soundPlayed = true;
			}
		}
	}

	private void playLockSound() {
		if (ConfigActivity.isLockSoundEnabled(this)) {
			Logger.debug("LockscreenService", "play lock sound");
			if (soundPool == null) {
				soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 0);
				lensFlareLockSoundId = soundPool.load(this,
						R.raw.lens_flare_lock, 1);
				lockSoundId = soundPool.load(this, R.raw.lock, 1);
			}
			
			// Effect 1 plays the lens-flare sound and effect 2 the plain lock sound, each at 0.6
			// volume per channel with no loop at normal rate; any other value plays nothing.
			int effect = ConfigActivity.getLockEffect(this);
			if (effect == 1) {
				soundPool
				.play(lensFlareLockSoundId, 0.6f, 0.6f, 0, 0, 1.0f);
			} else if (effect == 2) {
				soundPool
				.play(lockSoundId, 0.6f, 0.6f, 0, 0, 1.0f);
			}
		}
	}

	/**
	 * A value of 1 gives true and any other value false; when the setting does not exist, the
	 * default of true is kept and a warning is logged.
	 */
	final boolean areLockscreenSoundsEnabled() {
		boolean result = true;
		try {
			int value = Settings.System.getInt(this.getContentResolver(),
					"lockscreen_sounds_enabled");
			result = value == 1;
		} catch (Settings.SettingNotFoundException e) {
			Logger.warn("LockscreenService",
					"Settings: lockscreen_sounds_enabled not found!!!");
		}
		return result;
	}

	private void ensureKeyguardManager() {
		if (keyguardManager == null) {
			keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		}
	}

	final void disableKeyguard() {
		ensureKeyguardManager();

		// The null check means repeated calls create only one KeyguardLock, and a secure device
		// lock is never bypassed; reenableKeyguard releases this same lock and clears the field,
		// so a later call can disable again.
		if (keyguardLock == null && !lockPatternHelper.isLockSecure()) {
			Logger.debug("LockscreenService", "disableKeyguard");
			keyguardLock = keyguardManager
					.newKeyguardLock("LockscreenService");
			keyguardLock.disableKeyguard();
		}
	}

	final void reenableKeyguard() {
		ensureKeyguardManager();

		if (keyguardLock != null) {
			Logger.debug("LockscreenService", "reenableKeyguard");
			keyguardLock.reenableKeyguard();
			keyguardLock = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.debug("LockscreenService", "onCreate");
		// On SDK levels up to Jelly Bean MR1 the service runs in the foreground with an empty
		// notification, and onDestroy stops that under the same condition.
		if (ConfigActivity.getSdkVersion() <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Notification notification = new Notification();
			notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
			startForeground(1000, notification);
		}
		lockPatternHelper = new LockPatternHelper(this);

		IntentFilter filter = new IntentFilter();
		// One below SYSTEM_HIGH_PRIORITY, so this receiver gets ordered broadcasts ahead of
		// lower-priority receivers.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);

		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

		filter.addAction("com.android.lockscreen.ACTION_UNLOCKED");
		filter.addAction("com.android.lockscreen.ACTION_LOCKED");
		filter.addAction("com.android.lockscreen.ACTION_STATE_CHANGED");
		filter.addAction("com.android.lockscreen.ACTION_EFFECT_CHANGED");

		registerReceiver(screenStateReceiver, filter);

		// register phone state listener
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		telephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);

		if (ConfigActivity.isLockscreenEnabled(this)) {
			Logger.debug("LockscreenService",
					"lockscreen enabled, send disable keyguard message.");
			handler.obtainMessage(1001)
					.sendToTarget();
		}

		// Copies the current system sound setting into the app configuration once at start; the
		// observer registered next follows later changes.
		ConfigActivity.setLockSoundEnabled(this, areLockscreenSoundsEnabled());

		getContentResolver().registerContentObserver(
				Settings.System.getUriFor("lockscreen_sounds_enabled"), false,
				soundSettingObserver);
		
		soundPlayed = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.debug("LockscreenService", "onDestroy");
		if (ConfigActivity.getSdkVersion() <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			stopForeground(true);
		}
		unregisterReceiver(screenStateReceiver);
		getContentResolver().unregisterContentObserver(soundSettingObserver);

		telephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_NONE);
		
		handler.obtainMessage(1002)
				.sendToTarget();

		// Starts the service again after it is destroyed, reusing the last intent from onStart so
		// its extras are seen again, or a plain intent if none was received.
		if (startIntent != null) {
			startService(startIntent);
		} else {
			startService(new Intent(this, BackgroundService.class));
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Logger.debug("LockscreenService", "onStart");
		startIntent = intent;

		if (intent != null
				&& intent.getBooleanExtra("boot_complete",
						false)) {
			// A start with boot_complete set to true runs BootCompleteTask on the handler 2000 ms
			// later rather than at once.
			handler.postDelayed(new BootCompleteTask(this), 2000);
		}
	}

	final void onUnlockEvent() {
		soundPlayed = false;
	}
}
