package com.android.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.widget.ListView;

import com.lockscreen.galaxys4.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeKeyTest {
	private static final ComponentName HOME_A = new ComponentName("com.example.homea", "com.example.homea.Home");
	private static final ComponentName HOME_B = new ComponentName("com.example.homeb", "com.example.homeb.Home");

	private Application context;
	private PackageManager pm;
	private ActivityController<LockHomeActivity> controller;
	private LockHomeActivity activity;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		pm = context.getPackageManager();
		install(HOME_A, "Home A");
		install(HOME_B, "Home B");
	}

	@After
	public void tearDown() {
		BackgroundService.soundPlayed = false;
	}

	private void install(ComponentName c, String label) throws Exception {
		ActivityInfo info = new ActivityInfo();
		info.packageName = c.getPackageName();
		info.name = c.getClassName();
		info.nonLocalizedLabel = label;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = c.getPackageName();
		shadowOf(pm).addOrUpdateActivity(info);
		shadowOf(pm).addIntentFilterForActivity(c, homeFilter());
	}

	private static IntentFilter homeFilter() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		return filter;
	}

	/** What the system's home choice does when the user picks a home and ticks "Always". */
	private void makePreferred(ComponentName c) {
		pm.addPreferredActivity(homeFilter(), IntentFilter.MATCH_CATEGORY_EMPTY, null, c);
	}

	private ComponentName homeLauncher() {
		return new ComponentName(context.getPackageName(), HomeLauncher.class.getName());
	}

	private void open() {
		controller = Robolectric.buildActivity(LockHomeActivity.class).setup();
		activity = controller.get();
	}

	private void returnToScreen() {
		controller.pause().stop().restart().start().resume();
		idle();
	}

	private CheckBoxPreference forceLock() {
		return (CheckBoxPreference) activity.findPreference("force_lock_home");
	}

	/** Taps the row at pos of the settings list. */
	private void tapRow(int pos) {
		ListView list = activity.getListView();
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		idle();
	}

	private AlertDialog dialogShown(int titleId, int messageId) {
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dlg.isShowing());
		assertEquals(activity.getText(titleId), shadowOf(dlg).getTitle());
		assertEquals(activity.getText(messageId), shadowOf(dlg).getMessage());
		return dlg;
	}

	private Intent next(AlertDialog dlg) {
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertHomeChoice(Intent intent) {
		assertEquals(Intent.ACTION_MAIN, intent.getAction());
		assertTrue(intent.hasCategory(Intent.CATEGORY_HOME));
		assertNull(intent.getComponent());
	}

	private static void assertDetailsOf(String pkg, Intent intent) {
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", intent.getAction());
		assertEquals("package:" + pkg, intent.getDataString());
	}

	@Test
	public void tickWithNoPreferredHomeLeadsToHomeChoiceAndTicksOnReturn() {
		open();
		assertFalse(forceLock().isChecked());
		assertFalse(activity.findPreference("choose_preferred_home").isEnabled());

		tapRow(0);
		assertFalse(forceLock().isChecked());
		assertHomeChoice(next(dialogShown(R.string.first_step, R.string.set_me_preferred_launcher)));

		makePreferred(homeLauncher());
		returnToScreen();
		assertTrue(forceLock().isChecked());
		assertTrue(activity.findPreference("choose_preferred_home").isEnabled());
	}

	@Test
	public void tickWithAnotherPreferredHomeClearsItThenShowsSecondStep() {
		makePreferred(HOME_A);
		open();
		tapRow(0);
		assertDetailsOf(HOME_A.getPackageName(),
				next(dialogShown(R.string.first_step, R.string.clear_preferred_home)));

		// Back with the old default still set: no second step.
		returnToScreen();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		tapRow(0);
		next(ShadowAlertDialog.getLatestAlertDialog());
		pm.clearPackagePreferredActivities(HOME_A.getPackageName());
		returnToScreen();
		assertHomeChoice(next(dialogShown(R.string.second_step, R.string.set_me_preferred_launcher)));

		makePreferred(homeLauncher());
		returnToScreen();
		assertTrue(forceLock().isChecked());
	}

	@Test
	public void chosenLauncherIsStoredShownAndOpenedByHome() {
		makePreferred(homeLauncher());
		open();
		assertTrue(forceLock().isChecked());
		tapRow(1);
		ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Only the two other homes are offered, never this app's HomeLauncher.
		assertEquals(2, chooser.getAdapter().getCount());
		chooser.clickOnItem(1);
		idle();

		ComponentName saved = LockHomeActivity.getPreferredLauncher(activity);
		assertTrue(HOME_A.equals(saved) || HOME_B.equals(saved));
		assertEquals(HOME_A.equals(saved) ? "Home A" : "Home B",
				activity.findPreference("choose_preferred_home").getSummary().toString());

		Intent opened = shadowOf(Robolectric.buildActivity(HomeLauncher.class).create().get())
				.getNextStartedActivity();
		assertEquals(saved, opened.getComponent());
		assertTrue(opened.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void homeOpensChooserWhenSavedLauncherIsGoneAndChooserOpensThePick() {
		LockHomeActivity.setPreferredLauncher(context, "com.example.gone", "com.example.gone.Home");
		Intent opened = shadowOf(Robolectric.buildActivity(HomeLauncher.class).create().get())
				.getNextStartedActivity();
		assertEquals(HomeChooserActivity.class.getName(), opened.getComponent().getClassName());

		HomeChooserActivity chooser = Robolectric.buildActivity(HomeChooserActivity.class, opened)
				.setup().get();
		ListView list = (ListView) chooser.findViewById(R.id.list_view);
		idle();
		assertEquals(2, list.getChildCount());
		list.performItemClick(list.getChildAt(0), 0, 0);

		ComponentName saved = LockHomeActivity.getPreferredLauncher(context);
		assertEquals(chooser.resolvedApps.get(0).activityInfo.name, saved.getClassName());
		assertEquals(saved, shadowOf(chooser).getNextStartedActivity().getComponent());
		assertTrue(chooser.isFinishing());
	}

	@Test
	public void homeWhileLockedBringsBackTheLockScreen() {
		LockHomeActivity.setPreferredLauncher(context, HOME_A.getPackageName(), HOME_A.getClassName());
		BackgroundService.soundPlayed = true;
		Intent opened = shadowOf(Robolectric.buildActivity(HomeLauncher.class).create().get())
				.getNextStartedActivity();
		assertEquals(LockscreenActivity.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void untickWhileThisAppIsHomeOpensItsDetails() {
		makePreferred(homeLauncher());
		open();
		tapRow(0);
		assertTrue(forceLock().isChecked());
		assertDetailsOf(activity.getPackageName(),
				next(dialogShown(R.string.unlock_home_key, R.string.clear_me_preferred_launcher)));

		pm.clearPackagePreferredActivities(activity.getPackageName());
		returnToScreen();
		assertFalse(forceLock().isChecked());
	}

	@Test
	public void savedLauncherIsWipedWhenHomeLauncherIsNoLongerHome() {
		makePreferred(homeLauncher());
		LockHomeActivity.setPreferredLauncher(context, HOME_B.getPackageName(), HOME_B.getClassName());
		open();
		assertEquals("Home B", activity.findPreference("choose_preferred_home").getSummary().toString());

		pm.clearPackagePreferredActivities(activity.getPackageName());
		returnToScreen();
		assertEquals(new ComponentName("", ""), LockHomeActivity.getPreferredLauncher(activity));
		assertEquals("", activity.findPreference("choose_preferred_home").getSummary().toString());
	}
}
