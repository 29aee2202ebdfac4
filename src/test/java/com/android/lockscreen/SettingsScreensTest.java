package com.android.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lockscreen.galaxys4.R;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();

	private SharedPreferences config() {
		return app.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int position(PreferenceActivity activity, String key) {
		ListAdapter adapter = activity.getListView().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
				return i;
			}
		}
		throw new AssertionError("no row " + key);
	}

	/** Taps the row of the preference with this key. */
	private static Preference tap(PreferenceActivity activity, String key) {
		ListView list = activity.getListView();
		int i = position(activity, key);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		idle();
		return (Preference) list.getAdapter().getItem(i);
	}

	/** Taps a list row and picks the entry at this index in its dialog. */
	private static ListPreference pick(PreferenceActivity activity, String key, int index) {
		ListPreference pref = (ListPreference) tap(activity, key);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, index, index);
		idle();
		return pref;
	}

	private Intent lastBroadcast() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		return sent.isEmpty() ? null : sent.get(sent.size() - 1);
	}

	private static Intent chosen(ShadowActivity shadow) {
		Intent chooser = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void settingsHome_rowsStoreEffectAndLockscreenState() {
		ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		assertEquals(BackgroundService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		for (String key : new String[] {"enable_lockscreen", "lock_effect", "light_theme", "enable_shortcut",
				"personalization", "force_lock_home", "system_ui", "disable_system_locker",
				"share_this_app", "rate_this_app", "more_free_apps"}) {
			assertNotNull(key, activity.findPreference(key));
		}
		assertNull(activity.findPreference("ink_color"));

		assertEquals("Water ripple", pick(activity, "lock_effect", 1).getSummary());
		assertEquals(2, ConfigActivity.getLockEffect(activity));
		assertEquals("com.android.lockscreen.ACTION_EFFECT_CHANGED", lastBroadcast().getAction());
		assertNull(activity.findPreference("light_theme"));
		assertEquals("Green", pick(activity, "ink_color", 3).getSummary());
		assertEquals(3, ConfigActivity.getInkColor(activity));

		pick(activity, "lock_effect", 0);
		assertEquals(1, ConfigActivity.getLockEffect(activity));
		assertNull(activity.findPreference("ink_color"));
		assertEquals("Plain", pick(activity, "light_theme", 1).getSummary());
		assertEquals(2, ConfigActivity.getLightTheme(activity));

		tap(activity, "enable_lockscreen");
		assertFalse(ConfigActivity.isLockscreenEnabled(activity));
		Intent state = lastBroadcast();
		assertEquals("com.android.lockscreen.ACTION_STATE_CHANGED", state.getAction());
		assertFalse(state.getBooleanExtra("state", true));
	}

	@Test
	public void settingsHome_rowsFollowTheStoredEffectAndBroadcastOnlyChanges() {
		config().edit().putInt(ConfigActivity.PROPERTY_LOCK_EFFECT, 2).commit();
		ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		assertNotNull(activity.findPreference("ink_color"));
		assertNull(activity.findPreference("light_theme"));

		int sent = shadowOf(app).getBroadcastIntents().size();
		pick(activity, "lock_effect", 1);
		assertEquals(sent, shadowOf(app).getBroadcastIntents().size());
	}

	@Test
	public void settingsHome_rowsOpenTheirScreens() {
		ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		Object[][] rows = {{"personalization", PersonalityActivity.class}, {"force_lock_home", LockHomeActivity.class},
				{"system_ui", SystemUIActivity.class}, {"enable_shortcut", ShortcutActivity.class}};
		for (Object[] row : rows) {
			tap(activity, (String) row[0]);
			assertEquals(((Class<?>) row[1]).getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		}
		// the shortcut row only opens the editor; its switch turns the feature on
		assertFalse(ConfigActivity.isShortcutEnabled(activity));
		ListView list = activity.getListView();
		findSwitch(list.getAdapter().getView(position(activity, "enable_shortcut"), null, list)).performClick();
		assertTrue(ConfigActivity.isShortcutEnabled(activity));

		tap(activity, "share_this_app");
		assertEquals(Intent.ACTION_SEND, chosen(shadow).getAction());
		tap(activity, "rate_this_app");
		assertEquals("market://details?id=com.lockscreen.galaxys4", chosen(shadow).getDataString());
	}

	private static CompoundButton findSwitch(View view) {
		if (view instanceof CompoundButton) {
			return (CompoundButton) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				CompoundButton found = findSwitch(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void settingsHome_rowsToastWhenNothingCanOpenThem() {
		ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		shadowOf(app).checkActivities(true);
		tap(activity, "share_this_app");
		assertEquals(text(R.string.no_share_app), ShadowToast.getTextOfLatestToast());
		tap(activity, "rate_this_app");
		assertEquals(text(R.string.no_app_store), ShadowToast.getTextOfLatestToast());
		tap(activity, "disable_system_locker");
		assertEquals(text(R.string.go_to_system_lockscreen_settings), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsHome_backAsksForRatingUntilDontRate() {
		ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(activity.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(config().getBoolean("dont_rate", false));
		assertTrue(activity.isFinishing());

		ConfigActivity again = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		again.onBackPressed();
		assertTrue(again.isFinishing());
	}

	@Test
	public void settingsHome_scrollingToTheEndPutsIconBeforeTitle() {
		ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		ListView list = activity.getListView();
		int total = list.getAdapter().getCount();
		list.setSelection(total - 1);
		idle();
		ViewGroup row = (ViewGroup) list.getChildAt(total - 3 - list.getFirstVisiblePosition());
		assertEquals(Boolean.TRUE, row.getTag(R.id.AdLinearLayout));
		int last = row.getChildCount() - 1;
		assertEquals(last, row.indexOfChild(activity.getTitleView(row)));
		assertEquals(last - 1, row.indexOfChild(activity.getIconView(row)));
	}

	@Test
	public void personalization_rowsStoreTheirValuesAndShowThem() {
		PersonalityActivity a = Robolectric.buildActivity(PersonalityActivity.class).setup().get();
		assertEquals("System wallpaper", pick(a, "lockscreen_wallpaper", 1).getSummary());
		assertEquals(2, PersonalityActivity.getWallpaperType(a));
		assertEquals("Cool Jazz", pick(a, "myprofile_font", 1).getSummary());
		assertEquals(2, PersonalityActivity.getProfileFont(a));
		assertEquals("Large", pick(a, "myprofile_size", 2).getSummary());
		assertEquals(1.2f, PersonalityActivity.getProfileSize(a), 0f);
		assertEquals("Cool Jazz", pick(a, "clock_font", 1).getSummary());
		assertEquals(2, PersonalityActivity.getClockFont(a));
		assertEquals("Small", pick(a, "clock_size", 0).getSummary());
		assertEquals(0.8f, PersonalityActivity.getClockSize(a), 0f);
		assertEquals("None", pick(a, "carrier_text", 0).getSummary());
		assertEquals(0, PersonalityActivity.getCarrierTextType(a));
		tap(a, "help_text");
		assertTrue(PersonalityActivity.isHelpTextEnabled(a));

		EditTextPreference profile = (EditTextPreference) tap(a, "edit_profile");
		profile.getEditText().setText("Jane");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Jane", PersonalityActivity.getProfileInfo(a));
		assertEquals("Jane", profile.getSummary().toString());

		tap(a, "enable_profile");
		assertFalse(PersonalityActivity.isProfileEnabled(a));
		assertFalse(profile.isEnabled());
		assertFalse(a.findPreference("myprofile_font").isEnabled());
	}

	@Test
	public void personalization_customCarrierTextIsStoredWithType2() {
		PersonalityActivity a = Robolectric.buildActivity(PersonalityActivity.class).setup().get();
		ListPreference carrier = pick(a, "carrier_text", 2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("My carrier");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(2, PersonalityActivity.getCarrierTextType(a));
		assertEquals("My carrier", PersonalityActivity.getSavedCarrierText(a));
		assertEquals("2", carrier.getValue());
		assertEquals("My carrier", carrier.getSummary());
	}

	@Test
	public void personalization_customFontMustBeAnExistingTtf() throws Exception {
		PersonalityActivity a = Robolectric.buildActivity(PersonalityActivity.class).setup().get();
		ListPreference font = pick(a, "myprofile_font", 2);
		Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		assertEquals(1, PersonalityActivity.getProfileFont(a));

		for (File refused : new File[] {tmp.newFile("font.txt"), new File(tmp.getRoot(), "missing.ttf")}) {
			shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(refused)));
			assertEquals(text(R.string.set_font_failed), ShadowToast.getTextOfLatestToast());
			assertEquals(1, PersonalityActivity.getProfileFont(a));
		}

		shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(tmp.newFile("my.ttf"))));
		assertEquals(3, PersonalityActivity.getProfileFont(a));
		assertEquals("Custom font (.ttf)", font.getSummary());
	}

	@Test
	public void personalization_pickedAndCroppedWallpaperIsSavedAsType3() {
		PersonalityActivity a = Robolectric.buildActivity(PersonalityActivity.class).setup().get();
		ListPreference wallpaper = pick(a, "lockscreen_wallpaper", 2);
		assertEquals(1, PersonalityActivity.getWallpaperType(a));
		Intent image = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(image, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);

		assertEquals(3, PersonalityActivity.getWallpaperType(a));
		assertEquals("Custom picture", wallpaper.getSummary());
		assertTrue(new File(a.getDir(PersonalityActivity.getWallpaperDirName(), Context.MODE_PRIVATE),
				PersonalityActivity.getWallpaperFileName()).exists());
		assertEquals(text(R.string.set_wallpaper_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void systemUi_boxesStoreFlagsAndEnableEachOther() {
		SystemUIActivity a = Robolectric.buildActivity(SystemUIActivity.class).setup().get();
		assertNull(a.findPreference("nav_bar_transparent")); // the host reports no navigation bar
		Preference transparent = a.findPreference("status_bar_transparent");
		Preference swipe = a.findPreference("swipe_show_statusbar");
		assertTrue(transparent.isEnabled());
		assertFalse(swipe.isEnabled());

		tap(a, "status_bar_transparent");
		assertTrue(SystemUIActivity.isStatusBarTransparent(a));
		tap(a, "hide_status_bar");
		assertTrue(SystemUIActivity.isHideStatusBar(a));
		assertFalse(transparent.isEnabled());
		assertTrue(swipe.isEnabled());
		tap(a, "swipe_show_statusbar");
		assertFalse(SystemUIActivity.isSwipeShowStatusBar(a));

		SystemUIActivity reopened = Robolectric.buildActivity(SystemUIActivity.class).setup().get();
		assertTrue(((CheckBoxPreference) reopened.findPreference("hide_status_bar")).isChecked());
		assertFalse(reopened.findPreference("status_bar_transparent").isEnabled());
		assertFalse(((CheckBoxPreference) reopened.findPreference("swipe_show_statusbar")).isChecked());
	}

	private LockscreenActivity lockscreen(boolean hide, boolean swipe, boolean transparent) {
		config().edit().putBoolean("hide_status_bar", hide).putBoolean("swipe_show_statusbar", swipe)
				.putBoolean("status_bar_transparent", transparent).commit();
		return Robolectric.buildActivity(LockscreenActivity.class).setup().get();
	}

	@Test
	public void systemUi_lockScreenHonoursTheFlags() {
		LockscreenActivity hidden = lockscreen(true, true, false);
		assertTrue((hidden.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(View.VISIBLE, hidden.findViewById(R.id.keyguard_show_statusbar_view).getVisibility());

		assertEquals(View.GONE, lockscreen(true, false, false)
				.findViewById(R.id.keyguard_show_statusbar_view).getVisibility());

		LockscreenActivity shown = lockscreen(false, true, true);
		assertEquals(0, shown.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertEquals(View.GONE, shown.findViewById(R.id.keyguard_show_statusbar_view).getVisibility());
		assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
				shown.findViewById(R.id.keyguard_unlock_view).getSystemUiVisibility()
						& View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
	}
}
