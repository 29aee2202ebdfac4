/*
 * Settings screen whose values live in the "config" shared preferences file, opened with
 * MODE_MULTI_PROCESS so other processes of the app can read them through the static getters and
 * setters. onCreate inflates the layout and preference XML, registers this activity as change or
 * click listener on each preference, starts BackgroundService and attaches ads. onPreferenceChange
 * saves each edited value, broadcasts lock-screen state or effect changes, and shows or hides the
 * ink color and light theme lists, which depend on the lock effect. onPreferenceClick opens
 * sub-screens, the share chooser or the store page. onResume resyncs the widgets with stored
 * values.
 */
package com.android.lockscreen;

import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.SwitchPreference;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lockscreen.galaxys4.R;

public class ConfigActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
	// properties that contain settings
	public static final String PROPERTY_LOCKSCREEN_ENABLED = "enable_lockscreen";
	/**
	 * These keys, with PROPERTY_LOCKSCREEN_ENABLED above, name entries in the "config" file; the
	 * first five are also the keys that initPreferences passes to findPreference, so they must
	 * match R.xml.config.
	 */
	public static final String PROPERTY_LOCK_EFFECT = "lock_effect";
	public static final String PROPERTY_INK_COLOR = "ink_color";
	public static final String PROPERTY_LIGHT_THEME = "light_theme";
	public static final String PROPERTY_SHORTCUT_ENABLED = "enable_shortcut";
	public static final String PROPERTY_SHORTCUT_APPLIST = "short_app_list";
	public static final String PROPERTY_LOCK_SOUND_ENABLED = "lock_sound_enable";

	/**
	 * Static, so one instance is shared by every ConfigActivity object; refresher runnables posted
	 * to it are queued and run after onPreferenceChange returns rather than inside it.
	 */
	private static Handler handler = new Handler();

	private CheckBoxPreference lockscreenEnabledPref;
	ListPreference lockEffectPref;
	ListPreference inkColorPref;
	ListPreference lightThemePref;
	private SwitchPreference shortcutPref;
	private PreferenceCategory genericCategory;
	private Preference disableSystemLockerPref;
	private Preference personalizationPref;
	private Preference forceLockHomePref;
	private Preference moreFreeAppsPref;
	private Preference shareAppPref;
	private Preference rateAppPref;
	private Preference systemUiPref;

	private LockPatternHelper lockPatternHelper;
	/**
	 * Created in initAds; the menu callbacks also dereference it, so they depend on onCreate
	 * having completed.
	 */
	private AdManager adManager;

	public static int getSdkVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	// returns the direct child that is or contains the icon view
	View getIconView(View root) {
		if (root instanceof ViewGroup) {
			ViewGroup vp = (ViewGroup) root;
			for (int i = 0; i < vp.getChildCount(); i++) {
				View cv = vp.getChildAt(i);
				if (cv.getId() == android.R.id.icon
						|| cv.findViewById(android.R.id.icon) != null) {
					return cv;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	// returns the direct child that is or contains the title view
	View getTitleView(View root) {
		if (root instanceof ViewGroup) {
			ViewGroup vp = (ViewGroup) root;
			for (int i = 0; i < vp.getChildCount(); i++) {
				View cv = vp.getChildAt(i);
				if (cv.getId() == android.R.id.title
						|| cv.findViewById(android.R.id.title) != null) {
					return cv;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/* properties begin */
	private void saveLockEffect(int value) {
		// commit writes synchronously, and the in-memory value is updated at once, so a
		// getLockEffect call right after this already returns the new value.
		SharedPreferences.Editor editor = getSharedPreferences("config",
				MODE_MULTI_PROCESS).edit();
		editor.putInt(PROPERTY_LOCK_EFFECT, value);
		editor.commit();
	}

	/**
	 * The list is one string of "package/class;" entries. For example, adding pkg "a.b" and name
	 * "a.b.Main" to "x/x.Y;" gives "x/x.Y;a.b/a.b.Main;"; an entry already contained in the string
	 * is left unchanged, and a null argument does nothing.
	 */
	public static void addShortcut(Context context, String pkg, String name) {
		if (pkg != null && name != null) {
			String apps = getShortAppList(context);
			String pa = pkg + "/" + name;
			// if not contain, add the pkg name to shortcut app list
			if (!apps.contains(pa)) {
				apps += pa + ";";
				SharedPreferences.Editor editor = context.getSharedPreferences(
						"config", MODE_MULTI_PROCESS).edit();
				editor.putString(PROPERTY_SHORTCUT_APPLIST, apps);
				editor.commit();
			}
		}
	}

	/**
	 * Replaces the shortcut oldPkg/oldName with newPkg/newName.
	 */
	public static void replaceShortcut(Context context, String oldPkg,
			String oldName, String newPkg, String newName) {
		Logger.debug("ConfigActivity", "remove shortcut, name = " + oldName);
		if (oldPkg == null || oldName == null || newPkg == null
				|| newName == null) {
			return;
		}

		String apps = getShortAppList(context);
		String pa = oldPkg + "/" + oldName;
		String replacePa = newPkg + "/" + newName;
		// Replacing only when the new entry is absent keeps duplicates out of the list; if it is
		// already present, nothing is written and the old entry stays.
		if (apps.contains(pa) && !apps.contains(replacePa)) {
			String replaceApps = apps.replace(pa, replacePa);
			SharedPreferences.Editor editor = context.getSharedPreferences(
					"config", MODE_MULTI_PROCESS).edit();
			editor.putString(PROPERTY_SHORTCUT_APPLIST, replaceApps);
			editor.commit();
		}
	}

	public static void removeShortcut(Context context, String pkg, String name) {
		Logger.debug("ConfigActivity", "remove shortcut, name = " + name);
		if (pkg == null || name == null) {
			return;
		}

		String apps = getShortAppList(context);
		String pa = pkg + "/" + name;
		if (apps.contains(pa)) {
			// Removes the entry together with its trailing ";" separator, so the rest stays in
			// "package/class;" form; removing a.b/a.b.Main from "x/x.Y;a.b/a.b.Main;" leaves
			// "x/x.Y;".
			String replaceApps = apps.replace(pa + ";", "");
			SharedPreferences.Editor editor = context.getSharedPreferences(
					"config", MODE_MULTI_PROCESS).edit();
			editor.putString(PROPERTY_SHORTCUT_APPLIST, replaceApps);
			editor.commit();
		}
	}

	private void saveInkColor(int value) {
		SharedPreferences.Editor editor = getSharedPreferences("config",
				MODE_MULTI_PROCESS).edit();
		editor.putInt(PROPERTY_INK_COLOR, value);
		editor.commit();
	}

	private void saveLightTheme(int value) {
		SharedPreferences.Editor editor = getSharedPreferences("config",
				MODE_MULTI_PROCESS).edit();
		editor.putInt(PROPERTY_LIGHT_THEME, value);
		editor.commit();
	}

	private void saveLockscreenEnabled(boolean value) {
		SharedPreferences.Editor editor = getSharedPreferences("config",
				MODE_MULTI_PROCESS).edit();
		editor.putBoolean(PROPERTY_LOCKSCREEN_ENABLED, value);
		editor.commit();
	}

	/**
	 * Defaults to 1 when never saved, the effect for which initPreferences keeps the light theme
	 * list and hides the ink color list.
	 */
	public static int getLockEffect(Context context) {
		return context.getSharedPreferences("config", MODE_MULTI_PROCESS)
				.getInt(PROPERTY_LOCK_EFFECT, 1);
	}

	public static int getInkColor(Context context) {
		return context.getSharedPreferences("config", MODE_MULTI_PROCESS)
				.getInt(PROPERTY_INK_COLOR, 0);
	}

	public static int getLightTheme(Context context) {
		return context.getSharedPreferences("config", MODE_MULTI_PROCESS)
				.getInt(PROPERTY_LIGHT_THEME, 0);
	}

	/**
	 * Defaults to true, so the lock screen counts as enabled before the checkbox is ever touched.
	 */
	public static boolean isLockscreenEnabled(Context context) {
		return context.getSharedPreferences("config", MODE_MULTI_PROCESS)
				.getBoolean(PROPERTY_LOCKSCREEN_ENABLED, true);
	}

	public static void setShortcutEnabled(Context context, boolean b) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"config", MODE_MULTI_PROCESS).edit();
		editor.putBoolean(PROPERTY_SHORTCUT_ENABLED, b);
		editor.commit();
	}

	/**
	 * Defaults to false, so shortcuts stay off until the switch is turned on.
	 */
	public static boolean isShortcutEnabled(Context context) {
		return context.getSharedPreferences("config", MODE_MULTI_PROCESS)
				.getBoolean(PROPERTY_SHORTCUT_ENABLED, false);
	}

	public static void setLockSoundEnabled(Context context, boolean b) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"config", MODE_MULTI_PROCESS).edit();
		editor.putBoolean(PROPERTY_LOCK_SOUND_ENABLED, b);
		editor.commit();
	}

	/**
	 * Defaults to true when the sound flag was never written.
	 */
	public static boolean isLockSoundEnabled(Context context) {
		return context.getSharedPreferences("config", MODE_MULTI_PROCESS)
				.getBoolean(PROPERTY_LOCK_SOUND_ENABLED, true);
	}

	/**
	 * With nothing stored, returns five default entries in the same "package/class;" form that
	 * addShortcut, replaceShortcut and removeShortcut edit; the first write by any of them stores
	 * an edited copy that replaces this default.
	 */
	public static String getShortAppList(Context context) {
		return context.getSharedPreferences("config", MODE_MULTI_PROCESS)
				.getString(
						PROPERTY_SHORTCUT_APPLIST,
						"com.android.mms/com.android.mms.ui.BootActivity;"
								+ "com.android.browser/com.android.browser.BrowserActivity;"
								+ "com.android.contacts/com.android.contacts.activities.PeopleActivity;"
								+ "com.android.contacts/com.android.contacts.activities.DialtactsActivity;"
								+ "com.android.gallery3d/com.android.camera.CameraLauncher;");
	}

	private void initPreferences() {
		// Each key must name a preference of the matching type in R.xml.config; a missing key
		// makes findPreference return null and the following listener call throws.
		lockscreenEnabledPref = (CheckBoxPreference) findPreference(PROPERTY_LOCKSCREEN_ENABLED);
		lockscreenEnabledPref.setOnPreferenceChangeListener(this);

		lockEffectPref = (ListPreference) findPreference(PROPERTY_LOCK_EFFECT);
		lockEffectPref.setOnPreferenceChangeListener(this);

		inkColorPref = (ListPreference) findPreference(PROPERTY_INK_COLOR);
		inkColorPref.setOnPreferenceChangeListener(this);

		lightThemePref = (ListPreference) findPreference(PROPERTY_LIGHT_THEME);
		lightThemePref.setOnPreferenceChangeListener(this);

		genericCategory = (PreferenceCategory) findPreference("generic_settings");
		// At most one dependent list stays visible: effect 2 keeps ink color, effect 1 keeps light
		// theme, and any other value hides both. onPreferenceChange repeats this check after each
		// effect change.
		if (getLockEffect(this) != 2) {
			genericCategory.removePreference(inkColorPref);
		}
		if (getLockEffect(this) != 1) {
			genericCategory.removePreference(lightThemePref);
		}

		shortcutPref = (SwitchPreference) findPreference(PROPERTY_SHORTCUT_ENABLED);
		shortcutPref.setOnPreferenceChangeListener(this);
		shortcutPref.setOnPreferenceClickListener(this);

		disableSystemLockerPref = findPreference("disable_system_locker");
		disableSystemLockerPref.setOnPreferenceClickListener(this);

		personalizationPref = findPreference("personalization");
		personalizationPref.setOnPreferenceClickListener(this);

		forceLockHomePref = findPreference("force_lock_home");
		forceLockHomePref.setOnPreferenceClickListener(this);

		moreFreeAppsPref = findPreference("more_free_apps");
		moreFreeAppsPref.setOnPreferenceClickListener(this);

		shareAppPref = findPreference("share_this_app");
		shareAppPref.setOnPreferenceClickListener(this);

		rateAppPref = findPreference("rate_this_app");
		rateAppPref.setOnPreferenceClickListener(this);

		systemUiPref = findPreference("system_ui");
		systemUiPref.setOnPreferenceClickListener(this);

		// Only the title differs; a click opens SystemUIActivity in both cases.
		if (SystemUIActivity.hasNavigationBar()) {
			systemUiPref.setTitle(R.string.statusbar_navbar);

		} else {
			systemUiPref.setTitle(R.string.status_bar);
		}
	}

	/* properties end */

	private void refreshSummaries() {
		// Runs on every resume, so values written elsewhere, for example through
		// setShortcutEnabled, reach the widgets; each list summary is its selected entry text,
		// which is null when no value is selected.
		lockscreenEnabledPref.setChecked(isLockscreenEnabled(this));
		lockEffectPref.setSummary(lockEffectPref.getEntry());
		inkColorPref.setSummary(inkColorPref.getEntry());
		lightThemePref.setSummary(lightThemePref.getEntry());
		shortcutPref.setChecked(isShortcutEnabled(this));
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (lockscreenEnabledPref == preference) {
			// Saved before broadcasting, so a receiver that calls isLockscreenEnabled already sees
			// the new flag.
			boolean enabled = (Boolean) newValue;
			saveLockscreenEnabled(enabled);
			broadcastState(enabled);
		} else if (lockEffectPref == preference) {
			String strValue = (String) newValue;
			// Compared before saving, so ACTION_EFFECT_CHANGED goes out only on a real change,
			// while choosing the current effect again still saves and refreshes. Switching from 1
			// to 2 broadcasts, saves 2, adds the ink color list and removes the light theme list.
			if (Integer.parseInt(strValue) != getLockEffect(this)) {
				Logger.debug("home", "lock effect changed, send broadcast");
				sendBroadcast(new Intent(
						"com.android.lockscreen.ACTION_EFFECT_CHANGED"));
			}
			saveLockEffect(Integer.parseInt(strValue));
			if (getLockEffect(this) != 2) {
				genericCategory.removePreference(inkColorPref);
			} else {
				genericCategory.addPreference(inkColorPref);
			}

			if (getLockEffect(this) != 1) {
				genericCategory.removePreference(lightThemePref);
			} else {
				genericCategory.addPreference(lightThemePref);
			}

			handler.post(new LockEffectRefresher(this));
		} else if (inkColorPref == preference) {
			String strValue = (String) newValue;
			// Unlike the effect branch, ink color and light theme are saved and their refresher
			// posted only when the value differs from the stored one.
			if (Integer.parseInt(strValue) != getInkColor(this)) {
				saveInkColor(Integer.parseInt(strValue));
				handler.post(new InkColorRefresher(this));
			}
		} else if (lightThemePref == preference) {
			String strValue = (String) newValue;
			if (Integer.parseInt(strValue) != getLightTheme(this)) {
				saveLightTheme(Integer.parseInt(strValue));
				handler.post(new LightThemeRefresher(this));
			}
		} else if (shortcutPref == preference) {
			// The switch state goes straight to "config"; a click on the same switch also opens
			// ShortcutActivity through onPreferenceClick.
			setShortcutEnabled(this, (Boolean) newValue);
		}

		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Handled clicks return true, except this branch, which returns false whether the settings
		// screen opened or the toast showed; unmatched preferences also return false.
		if (disableSystemLockerPref == preference) {
			try {
				// When no activity handles ACTION_SET_NEW_PASSWORD, startActivity throws and the
				// toast sends the user to the system lock-screen settings instead.
				Intent intent = new Intent(
						DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(
						this,
						getText(R.string.go_to_system_lockscreen_settings),
						2000).show();
			}
			return false;
		} else if (shortcutPref == preference) {
			Logger.debug("ConfigActivity", "short cut preferenct clicked!");
			Intent intent = new Intent(this, ShortcutActivity.class);
			startActivity(intent);
			// Each sub-screen opens with the push_right_in enter animation and the empty exit
			// animation.
			overridePendingTransition(R.anim.push_right_in, R.anim.empty);
			return true;
		} else if (personalizationPref == preference) {
			Intent intent = new Intent(this, PersonalityActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.empty);
			return true;
		} else if (forceLockHomePref == preference) {
			Intent intent = new Intent(this, LockHomeActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.empty);
			return true;
		} else if (moreFreeAppsPref == preference) {
			adManager.showAppOffers2();
			return true;
		} else if (shareAppPref == preference) {
			// Shares plain text with the app name as subject; if no app accepts the chooser
			// intent, the exception is caught and a toast shows.
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources()
					.getString(R.string.app_name));
			sendIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							"https://play.google.com/store/apps/details?id=com.lockscreen.galaxys4");
			try {
				startActivity(Intent.createChooser(sendIntent, getResources()
						.getString(R.string.share_this_app)));
			} catch (Exception e) {
				Toast.makeText(this, getString(R.string.no_share_app), 2000)
						.show();
			}
			return true;
		} else if (rateAppPref == preference) {
			rateApp();
			return true;
		} else if (systemUiPref == preference) {
			Intent intent = new Intent(this, SystemUIActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.empty);
			return true;
		} else {
			return false;
		}
	}

	final void rateApp() {
		// The market URI is built from the running package name, so it follows whatever package
		// this build has; a toast appears when no installed app can open it.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent intentRate = new Intent(Intent.ACTION_VIEW, uri);
		intentRate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(Intent.createChooser(intentRate, getResources()
					.getString(R.string.rate_this_app)));
		} catch (Exception exp) {
			Toast.makeText(ConfigActivity.this, getString(R.string.no_app_store),
					2000).show();
		}
	}

	private void initAds() {
		adManager = new AdManager(this);
		adManager.attachAd((LinearLayout) findViewById(R.id.AdLinearLayout));
	}

	private void destroyAds() {
		adManager.release();
	}

	private void broadcastState(boolean state) {
		// Receivers get the new enabled flag in the boolean "state" extra.
		Intent intent = new Intent("com.android.lockscreen.ACTION_STATE_CHANGED");
		intent.putExtra("state", state);
		sendBroadcast(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Below Jelly Bean the device-default theme is set before setContentView, so the inflated
		// layout uses it.
		if (getSdkVersion() < Build.VERSION_CODES.JELLY_BEAN) {
			setTheme(android.R.style.Theme_DeviceDefault);
		}

		setContentView(R.layout.config_main);
		// Must precede initPreferences, which looks every preference up by key.
		addPreferencesFromResource(R.xml.config);

		lockPatternHelper = new LockPatternHelper(this);
		initPreferences();

		startService(new Intent(this, BackgroundService.class));

		// The ads are set up last because attachAd needs the config_main layout in place.
		// onResume and onDestroy use adManager, so this must run in onCreate.
		initAds();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		adManager.onMenuItemSelected(item);
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ads are released after the superclass teardown on each destroy.
		destroyAds();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items are added once here; onPrepareOptionsMenu calls removeRemoveAdItem each time
		// before the menu shows.
		adManager.addMenuItems(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		adManager.removeRemoveAdItem(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	private boolean isRateDisabled() {
		// Reads "dont_rate" from the same "config" file; while it is false, the default, back
		// opens the rating dialog.
		return getSharedPreferences("config", MODE_WORLD_READABLE).getBoolean(
				"dont_rate", false);
	}

	@Override
	public void onBackPressed() {
		// The dialog cannot be cancelled and this branch skips super.onBackPressed, so the
		// activity stays open until RateNowListener or RateLaterListener acts.
		if (!isRateDisabled()) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder
					.setMessage(R.string.rate_this_app_msg)
					.setPositiveButton(getString(R.string.rate_now),
							new RateNowListener(this))
					.setNegativeButton(getString(R.string.rate_later),
							new RateLaterListener(this)).setCancelable(false);
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		} else {
			super.onBackPressed();
		}

	}

	private View setScrollListener() {
		// Looks up the preference ListView by android.R.id.list and sets a new ScrollListener on
		// each call, replacing the one set at the previous resume.
		ListView list = (ListView) findViewById(android.R.id.list);
		list.setOnScrollListener(new ScrollListener(this));
		return null;
	}

	protected void onStart() {
		Logger.debug("ConfigActivity", "onStart");
		super.onStart();
	}

	protected void onStop() {
		Logger.debug("ConfigActivity", "onStop");
		super.onStop();
	}

	protected void onResume() {
		super.onResume();
		setScrollListener();
		// Picks up values changed while the user was in a sub-screen before the ads resume.
		refreshSummaries();
		adManager.resume();
	}

	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onUserLeaveHint() {
		Logger.debug("ConfigActivity", "onUserLeaveHint");
		super.onUserLeaveHint();
	}

}
