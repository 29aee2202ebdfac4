package com.android.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.lockscreen.ripple.FaceUnlockMode;
import com.android.lockscreen.ripple.UnlockMode;
import com.lockscreen.galaxys4.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowWallpaperManager;

@RunWith(RobolectricTestRunner.class)
public class LockscreenTest {
	private Application app;

	/** Records what the lock screen asks of its unlock mode. */
	static class RecordingMode extends View implements UnlockMode {
		final List<String> calls = new ArrayList<String>();

		RecordingMode(Context context) {
			super(context);
		}

		public void showUnlockAffordance(long delay, Rect rect) {
			calls.add("wave " + delay + " " + rect.toShortString());
		}

		public boolean handleTouchEvent(View view, MotionEvent event) {
			calls.add("touch " + event.getActionMasked());
			return true;
		}

		public void reset() {
			calls.add("reset");
		}

		public boolean handleHoverEvent(MotionEvent event) {
			return false;
		}

		public void handleTouchUp(View view, MotionEvent event) {
			calls.add("up");
		}

		public void screenTurnedOn() {
			calls.add("screenOn");
		}

		public void show() {
			calls.add("show");
		}

		public long getUnlockDelay() {
			return 500;
		}
	}

	/** Call log, SMS and MMS providers over one in-memory table each. */
	public static class MessagesProvider extends ContentProvider {
		static SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return db.query(uri.getAuthority(), projection, selection, args, null, null, order);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	private void put(String key, Object value) {
		android.content.SharedPreferences.Editor editor = app.getSharedPreferences("config",
				Context.MODE_MULTI_PROCESS).edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, (String) value);
		}
		editor.commit();
	}

	private LockscreenActivity start() {
		LockscreenActivity activity = Robolectric.buildActivity(LockscreenActivity.class).setup().get();
		idle();
		return activity;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static RecordingMode record(LockscreenActivity activity) {
		RecordingMode mode = new RecordingMode(activity);
		activity.unlockMethod = mode;
		activity.unlockView.setUnlockMode(mode);
		return mode;
	}

	private static void touch(View view, int action, float x, float y, long time) {
		MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static String text(LockscreenActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private boolean sent(String action) {
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}

	private Bitmap defaultWallpaper() {
		return ((BitmapDrawable) app.getResources().getDrawable(R.drawable.default_wallpaper)).getBitmap();
	}

	private static Bitmap wallpaperOf(LockscreenActivity activity) {
		return ((BitmapDrawable) activity.unlockView.getBackground()).getBitmap();
	}

	@Test
	public void lockScreenShowsStatusAndUnlocksOnLongDrag() {
		put("help_text", true);
		put("clock_size", 0.5f);
		app.getSharedPreferences("myprofile", Context.MODE_MULTI_PROCESS).edit()
				.putString("info", "Alice").commit();
		Settings.System.putString(app.getContentResolver(), "next_alarm_formatted", "Mon 07:00");
		LockscreenActivity activity = start();

		Intent locked = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.android.lockscreen.ACTION_LOCKED", locked.getAction());
		assertEquals(android.os.Process.myPid(), locked.getIntExtra("pid", 0));
		assertTrue(defaultWallpaper().sameAs(wallpaperOf(activity)));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.help_text).getVisibility());
		assertEquals("Alice", text(activity, R.id.profile_text));
		assertEquals("Mon 07:00", text(activity, R.id.alarm_status));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.alarm_status).getVisibility());
		assertEquals(DateFormat.format("EEEE, MMMM d", new Date()).toString(), text(activity, R.id.date));
		TextView clock = (TextView) activity.findViewById(R.id.clock_text);
		assertEquals(app.getResources().getDimensionPixelSize(R.dimen.kg_status_clock_font_size) * 0.5f,
				clock.getTextSize(), 0.5f);
		assertSame(PersonalityActivity.getClockTypeface(app), clock.getTypeface());
		assertTrue(clock.getText().length() > 0);

		// Back and keys do nothing.
		activity.onBackPressed();
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertFalse(activity.isFinishing());

		RecordingMode mode = record(activity);
		int distance = app.getResources().getDimensionPixelSize(R.dimen.keyguard_unlock_distance);
		View unlockView = activity.findViewById(R.id.keyguard_unlock_view);
		touch(unlockView, MotionEvent.ACTION_DOWN, 100, 400, 0);
		touch(unlockView, MotionEvent.ACTION_MOVE, 100, 400 - distance - 5, 50);
		assertEquals(0f, activity.findViewById(R.id.carrier_text).getAlpha(), 0.01f);
		touch(unlockView, MotionEvent.ACTION_UP, 100, 400 - distance - 5, 100);
		assertEquals("[touch 0, touch 2, up, touch 1]", mode.calls.toString());
		assertTrue(activity.unlockView.shouldUnlock());
		assertFalse(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(activity.isFinishing());
		assertTrue(sent("com.android.lockscreen.ACTION_UNLOCKED"));
	}

	@Test
	public void shortDragRestoresFadeAndStaysLocked() {
		LockscreenActivity activity = start();
		RecordingMode mode = record(activity);
		View unlockView = activity.findViewById(R.id.keyguard_unlock_view);
		View carrier = activity.findViewById(R.id.carrier_text);
		touch(unlockView, MotionEvent.ACTION_DOWN, 100, 400, 0);
		touch(unlockView, MotionEvent.ACTION_MOVE, 100, 380, 50);
		assertTrue(carrier.getAlpha() < 1f && carrier.getAlpha() > 0f);
		touch(unlockView, MotionEvent.ACTION_UP, 100, 380, 100);
		assertEquals(1f, carrier.getAlpha(), 0f);
		assertFalse(mode.calls.contains("up"));
		assertFalse(activity.unlockView.shouldUnlock());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(activity.isFinishing());
	}

	/** Robolectric's wallpaper manager keeps the set bitmap but gives no drawable for it. */
	@Implements(WallpaperManager.class)
	public static class SystemWallpaperShadow extends ShadowWallpaperManager {
		@Implementation
		protected Drawable getDrawable() {
			return new BitmapDrawable(getBitmap(WallpaperManager.FLAG_SYSTEM));
		}
	}

	@Test
	@Config(shadows = SystemWallpaperShadow.class)
	public void wallpaperFollowsTypeAndMissingFileFallsBack() throws Exception {
		WallpaperManager.getInstance(app).setBitmap(Bitmap.createBitmap(3, 4, Bitmap.Config.ARGB_8888));
		put("lockscreen_wallpaper", 2);
		assertEquals(4, wallpaperOf(start()).getHeight());

		put("lockscreen_wallpaper", 3);
		assertTrue(defaultWallpaper().sameAs(wallpaperOf(start())));

		File dir = app.getDir(PersonalityActivity.getWallpaperDirName(), Context.MODE_PRIVATE);
		FileOutputStream out = new FileOutputStream(new File(dir, PersonalityActivity.getWallpaperFileName()));
		Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Bitmap shown = wallpaperOf(start());
		assertEquals(7, shown.getWidth());
		assertEquals(5, shown.getHeight());
	}

	@Test
	public void batteryBroadcastShowsChargingOrLowBatteryMessage() {
		LockscreenActivity activity = start();
		assertEquals("Charging (50%)", battery(activity, BatteryManager.BATTERY_STATUS_CHARGING, 50,
				BatteryManager.BATTERY_PLUGGED_USB));
		assertEquals("Charged", battery(activity, BatteryManager.BATTERY_STATUS_FULL, 100,
				BatteryManager.BATTERY_PLUGGED_AC));
		assertEquals("Connect your charger (10%)", battery(activity,
				BatteryManager.BATTERY_STATUS_DISCHARGING, 10, 0));
		assertEquals("", battery(activity, BatteryManager.BATTERY_STATUS_DISCHARGING, 80, 0));
	}

	private String battery(LockscreenActivity activity, int status, int level, int plugged) {
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("status", status)
				.putExtra("level", level).putExtra("plugged", plugged));
		idle();
		return text(activity, R.id.keyguard_message_area);
	}

	@Test
	public void missedCallsAndUnreadMessagesComeFromProvidersAndOpenOnTap() {
		MessagesProvider.db = SQLiteDatabase.create(null);
		for (String table : new String[] { "call_log", "sms", "mms" }) {
			MessagesProvider.db.execSQL("CREATE TABLE " + table
					+ " (_id INTEGER, type INTEGER, new INTEGER, read INTEGER, thread_id INTEGER, date INTEGER)");
			ShadowContentResolver.registerProviderInternal(table, new MessagesProvider());
		}
		row("call_log", 1, CallLog.Calls.MISSED_TYPE, 1, 0, 0, 1);
		row("call_log", 2, CallLog.Calls.MISSED_TYPE, 0, 0, 0, 2);
		row("call_log", 3, CallLog.Calls.INCOMING_TYPE, 1, 0, 0, 3);
		row("sms", 10, 1, 0, 0, 7, 10);
		row("sms", 11, 1, 0, 1, 8, 11);
		LockscreenActivity activity = start();
		assertEquals("1 missed calls", text(activity, R.id.missed_call_text));
		assertEquals("1 unread messages", text(activity, R.id.unread_message_text));

		row("sms", 12, 1, 0, 0, 9, 12);
		app.getContentResolver().notifyChange(Uri.parse("content://mms-sms/"), null);
		idle();
		assertEquals("2 unread messages", text(activity, R.id.unread_message_text));

		activity.findViewById(R.id.unread_message_text).performClick();
		Intent conversation = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, conversation.getAction());
		assertEquals(9L, conversation.getLongExtra("thread_id", 0));
		assertTrue(activity.isFinishing());

		activity.findViewById(R.id.missed_call_text).performClick();
		assertEquals(CallLog.Calls.CONTENT_TYPE, shadowOf(app).getNextStartedActivity().getType());
	}

	private static void row(String table, int id, int type, int isNew, int read, int thread, long date) {
		MessagesProvider.db.execSQL("INSERT INTO " + table + " VALUES (?, ?, ?, ?, ?, ?)",
				new Object[] { id, type, isNew, read, thread, date });
	}

	@Test
	public void carrierTextFollowsSimStateAndSetting() {
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(telephony).setSimOperatorName("Op");
		LockscreenActivity activity = start();
		assertEquals("Op", text(activity, R.id.carrier_text));

		app.sendBroadcast(new Intent("android.provider.Telephony.SPN_STRINGS_UPDATED")
				.putExtra("showPlmn", true).putExtra("plmn", "Net")
				.putExtra("showSpn", true).putExtra("spn", "Op"));
		idle();
		assertEquals("Net | Op", text(activity, R.id.carrier_text));

		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_PIN_REQUIRED);
		app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
		idle();
		assertEquals("SIM card is locked", text(activity, R.id.carrier_text));

		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
		idle();
		assertEquals("No SIM card", text(activity, R.id.carrier_text));

		put("carrier_text", 2);
		put("saved_carrier_text", "Mine");
		assertEquals("Mine", text(start(), R.id.carrier_text));
		put("carrier_text", 0);
		assertEquals(View.GONE, start().findViewById(R.id.carrier_text).getVisibility());
	}

	@Test
	public void clockFollowsFontAndTwelveOrTwentyFourHourSetting() {
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
		put("clock_font", 2);
		LockscreenActivity activity = start();
		ClockView clockView = (ClockView) activity.findViewById(R.id.clock_text).getParent();
		TextView amPm = (TextView) activity.findViewById(R.id.am_pm);
		assertSame(PersonalityActivity.getClockTypeface(app), ((TextView) activity.findViewById(R.id.clock_text)).getTypeface());
		assertEquals(View.VISIBLE, amPm.getVisibility());
		assertEquals(DateFormat.format("h:mm", clockView.calendar).toString(), text(activity, R.id.clock_text));

		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
		app.getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.TIME_12_24), null);
		idle();
		assertEquals(View.GONE, amPm.getVisibility());
		assertEquals(DateFormat.format("kk:mm", clockView.calendar).toString(), text(activity, R.id.clock_text));
	}

	@Test
	public void fastDownSwipeOnStripShowsStatusBarForTwoAndAHalfSeconds() {
		put("hide_status_bar", true);
		LockscreenActivity activity = start();
		RecordingMode mode = record(activity);
		View strip = activity.findViewById(R.id.keyguard_show_statusbar_view);
		assertEquals(View.VISIBLE, strip.getVisibility());

		// An upward swipe does not show it.
		touch(strip, MotionEvent.ACTION_DOWN, 50, 40, 0);
		touch(strip, MotionEvent.ACTION_MOVE, 50, 20, 10);
		touch(strip, MotionEvent.ACTION_UP, 50, 0, 20);
		assertFalse(statusBarForced(activity));

		touch(strip, MotionEvent.ACTION_DOWN, 50, 0, 100);
		touch(strip, MotionEvent.ACTION_MOVE, 50, 40, 110);
		touch(strip, MotionEvent.ACTION_MOVE, 50, 80, 120);
		touch(strip, MotionEvent.ACTION_UP, 50, 80, 130);
		assertTrue(statusBarForced(activity));
		assertTrue(mode.calls.contains("touch 2"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
		assertTrue(statusBarForced(activity));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(statusBarForced(activity));
	}

	private static boolean statusBarForced(LockscreenActivity activity) {
		return (activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) != 0;
	}

	@Test
	public void screenOnStartsTheWaveAndScreenOffResets() {
		LockscreenActivity activity = start();
		RecordingMode mode = record(activity);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		android.view.Display display = activity.getWindowManager().getDefaultDisplay();
		Rect lowerHalf = new Rect(0, display.getHeight() / 2, display.getWidth(), display.getHeight());
		assertEquals("[screenOn, wave 300 " + lowerHalf.toShortString() + "]", mode.calls.toString());
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertEquals("reset", mode.calls.get(2));
	}

	@Test
	public void waterEffectGetsTheWallpaperViewUntilItsFirstFrame() {
		put("lock_effect", 2);
		LockscreenActivity activity = start();
		assertTrue(activity.unlockMethod instanceof FaceUnlockMode);
		assertSame(activity.unlockView, ((View) activity.unlockMethod).getParent());
		assertTrue(defaultWallpaper().sameAs(wallpaperOf(activity)));
		((FaceUnlockMode) activity.unlockMethod).onSurfaceDrawn();
		assertNull(activity.unlockView.getBackground());
	}
}
