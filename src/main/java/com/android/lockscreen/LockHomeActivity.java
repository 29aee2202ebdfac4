/*
 * Settings screen that lets the user make the HomeLauncher activity the device's preferred home
 * and pick a second launcher, saved in the "config" preferences under "preferred_launcher_pkg" and
 * "preferred_launcher_class". Ticking or unticking the checkbox goes through onPreferenceChange to
 * promptSetHome or confirmClearHome, which either set the box directly or show a dialog whose
 * listener carries on the step. Every check of the current home asks the PackageManager again,
 * through getPreferredHome. onResume refreshes the screen, reads and resets the clearPending and
 * setPending flags to continue a pending step, and wipes the saved launcher whenever HomeLauncher
 * is not the preferred home.
 */
package com.android.lockscreen;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.lockscreen.galaxys4.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LockHomeActivity
		extends PreferenceActivity
		implements
			Preference.OnPreferenceChangeListener,
			Preference.OnPreferenceClickListener {

	/**
	 * Boolean flag whether the app is
	 * waiting to clear preference settings.
	 */
	boolean clearPending;

	/**
	 * Dialog currently showing
	 */
	AlertDialog currentDialog;

	/**
	 * Boolean flag whether the app is
	 * waiting to set preference settings.
	 */
	boolean setPending;

	/**
	 * Preference control that forces
	 * the lockscreen on the home screen
	 * which is checked with this app
	 * being the preferred home.
	 */
	private CheckBoxPreference forceLockPref;

	/**
	 * Menu / window that allows user
	 * to select their preferred home
	 */
	Preference homeChoicePref;

	/**
	 * Package manager reference
	 */
	PackageManager packageManager;

	private AdManager adManager;


	/**
	 * Creates and shows a dialog.
	 *
	 * @param title    Dialog's title
	 * @param message  Dialog's text
	 * @param btnLabel Dialog's button text
	 * @param click    "OK" button click listener
	 */
	private AlertDialog showDialog(
			final CharSequence title,
			final CharSequence message,
			final CharSequence btnLabel,
			final DialogInterface.OnClickListener click) {

		// Every dialog has a single positive button, so the listener receives only that button's
		// clicks.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title)
			   .setMessage(message)
			   .setPositiveButton(btnLabel, click);

		AlertDialog dlg = builder.create();
		dlg.show();
		return dlg;
	}

	/**
	 * Gets the saved preferred
	 * launcher activity.
	 */
	public static ComponentName getPreferredLauncher(final Context ctx) {
		// Never returns null: if a key is absent, that part of the component falls back to the
		// empty default.
		SharedPreferences prefs = ctx.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		String pkg = prefs.getString("preferred_launcher_pkg", "");
		String cls = prefs.getString("preferred_launcher_class", "");
		return new ComponentName(pkg, cls);
	}

	private void bindPreferences() {
		forceLockPref = (CheckBoxPreference) this.findPreference("force_lock_home");
		this.forceLockPref.setOnPreferenceChangeListener(this);

		homeChoicePref = findPreference("choose_preferred_home");
		this.homeChoicePref.setOnPreferenceClickListener(this);
	}

	/**
	 * Sets and saves the preferred home
	 * for starting activity classes and packages.
	 *
	 * @param context the context from which the preference is saved
	 * @param pkgName the package of the preferred home
	 * @param cls     the full class name of the launcher activity
	 */
	public static void setPreferredLauncher(final Context context,
	                                        final String pkgName,
	                                        final String cls) {

		SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor ed = prefs.edit();

		// commit() writes synchronously, so an immediate getPreferredLauncher sees the new values.
		ed.putString("preferred_launcher_pkg", pkgName);
		ed.putString("preferred_launcher_class", cls);
		ed.commit();
	}

	/**
	 * Sets and saves the given preferred launcher
	 * to the preference store.
	 */
	final void savePreferredLauncher(final String pkg, final String cls) {
		// Instance version of setPreferredLauncher, writing the same file and keys, so either one
		// can be used.
		SharedPreferences prefs = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor ed = prefs.edit();

		ed.putString("preferred_launcher_pkg", pkg);
		ed.putString("preferred_launcher_class", cls);
		ed.commit();
	}

	/**
	 * Checks if the given intent filter
	 * catches the main home launch filter.
	 */
	private boolean hasHomeFilter(List filters) {
		// A null list yields false. Each element is cast to IntentFilter, so the list must hold
		// only filters.
		if (filters != null) {
			for (Object filter_ : filters) {
				IntentFilter filter = (IntentFilter) filter_;
				if (filter.hasAction(Intent.ACTION_MAIN) && filter.hasCategory(Intent.CATEGORY_HOME)) {
					return true;
				}
			}
		}

		return false;
	}

	private void refreshPreferences() {

		// isHomeLauncherSelected is called twice here, and each call repeats both package queries.
		forceLockPref.setChecked(this.isHomeLauncherSelected());
		homeChoicePref.setEnabled(this.isHomeLauncherSelected());

		homeChoicePref.setSummary(this.getPreferredHomeLabel());
	}

	/**
	 * Prompts user to clear their preferred home
	 * in order to select the lockscreen launcher
	 * as their home screen.
	 */
	private void confirmClearHome() {

		// If the lockscreen home isn't set as the preferred home,
		// untick the "Force Lockscreen as home" checkbox.
		if (!isHomeLauncherSelected()) {
			// onPreferenceChange returns false, so the box never changes on its own; unticking
			// happens only here. When HomeLauncher is selected the box stays ticked while the
			// dialog is shown.
			this.forceLockPref.setChecked(false);
		} else {
			showDialog(
			    getText(R.string.unlock_home_key),
			    getText(R.string.clear_me_preferred_launcher),
			    getText(R.string.next),
				new ClearHomeListener(this));
		}
	}

	/**
	 * Prompts user to select the lockscreen
	 * launcher as their home screen app.
	 */
	private void promptSetHome() {

		if (isHomeLauncherSelected()) {

			// HomeLauncher is already the home, so the box can be ticked without any dialog.
			this.forceLockPref.setChecked(true);

		} else {

			final ComponentName preferredHome = getPreferredHome();

			if (preferredHome != null) {

				// Prompt user to clear preferred home setting
				// to allow the user to select this app as their
				// home.
				showDialog(
					this.getText(R.string.first_step),
				    this.getText(R.string.clear_preferred_home),
					this.getText(R.string.next),
					new AppSettingsClickListener(this, preferredHome)
				);

			} else {
				// If no home has been set as the preferred app,
				// prompt user to follow the onscreen steps to
				// choose this app as their home screen
				showDialog(
					this.getText(R.string.first_step),
					this.getText(R.string.set_me_preferred_launcher),
					this.getText(R.string.next),
					new SetHomeListener(this)
				);
			}
		}
	}

	/**
	 * Returns the first preferred activity that
	 * is also an installed home activity, or null
	 * if no home filter is among the preferred ones.
	 */
	private ComponentName getPreferredHome() {

		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);

		// Get list of possible applications to
		// handle the ACTION_MAIN intent & home category
		List<ResolveInfo> possibleActivities =
		    this.packageManager.queryIntentActivities(homeIntent, 0);

		// With no installed home activities nothing can be preferred, so the preferred-activity
		// lookup is skipped.
		if (possibleActivities == null || possibleActivities.size() == 0) {
			return null;
		}

		List<IntentFilter> filters = new ArrayList<IntentFilter>();
		List<ComponentName> preferredHomes = new ArrayList<ComponentName>();
		
		this.packageManager.getPreferredActivities(filters, preferredHomes, null);
		// The home-filter check covers the whole filter list, so one home filter lets every
		// preferred component through to the loop below.
		if (preferredHomes.size() == 0 || !hasHomeFilter(filters)) {
			return null;
		}

		// Return the first preferred activity that matches
		// one of the home activities
		for (ComponentName pref : preferredHomes) {
			// For example, with preferred components [com.a/.Main, com.b/.Home] and only
			// com.b/.Home installed as a home activity, the first pass finds nothing and the
			// second returns com.b/.Home. A match needs both class and package to be equal.
			for(ResolveInfo res : possibleActivities) {
				if (res.activityInfo != null
				 && res.activityInfo.name != null && res.activityInfo.name.equals(pref.getClassName())
				 && res.activityInfo.packageName != null && res.activityInfo.packageName.equals(pref.getPackageName())) {
					return pref;
				}
			}
		}

		return null;
	}

	/**
	 * Returns the display label of the saved launcher, or an empty string if it is not among the
	 * installed home activities.
	 */
	final String getPreferredHomeLabel() {
		ComponentName comp = getPreferredLauncher(this);

		PackageManager pm = this.getPackageManager();
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);

		// get list of possible applications to handle the ACTION_MAIN intent & home category
		List<ResolveInfo> possibleActivities = pm.queryIntentActivities(homeIntent, 0);
		if (possibleActivities != null && possibleActivities.size() != 0) {
			for (ResolveInfo res : possibleActivities) {
				ActivityInfo info = res.activityInfo;
				if (info != null
				 && info.name != null && info.name.equals(comp.getClassName())
				 && info.packageName != null && info.packageName.equals(comp.getPackageName())) {
					// Uses the packageManager field, which onCreate sets, so this must not run
					// before onCreate.
					return info.loadLabel(this.packageManager).toString();
				}
			}
		}

		return "";
	}

	/**
	 * Checks if the default home
	 * app is the HomeLauncher.
	 */
	private boolean isHomeLauncherSelected() {
		ComponentName preferredHome = this.getPreferredHome();
		// Only the class name is compared, not the package; a null preferred home means not
		// selected.
		return preferredHome != null && "com.android.lockscreen.HomeLauncher".equals(preferredHome.getClassName());
	}

	/**
	 * Opens a window which allows user to
	 * select another launcher besides
	 * the lockscreen to be used as their
	 * default "preferred" home, whenever
	 * the home button is pressed.
	 */
	private void showHomeChooser() {

		// Get a list of available launchers
		final LauncherAdapter list = new LauncherAdapter(this);

		// Prompt user to select a preferred home
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// setAdapter shows the launcher list as rows, and a tapped row goes to
		// LauncherPickClickListener together with the same adapter.
		builder.setTitle(getText(R.string.choose_preferred_home))
		       .setAdapter(list, new LauncherPickClickListener(this, list));

		builder.create().show();
	}

	/**
	 * Slides the activity off the
	 * screen to the right.
	 */
	@Override
	public void finish() {
		super.finish();

		// Called after super.finish() so it replaces the exit animation with a push-right slide.
		this.overridePendingTransition(
				R.anim.empty, R.anim.push_right_out);
	}

	@Override
	protected void onCreate(final Bundle icicle) {
		super.onCreate(icicle);

		// setTheme must come before setContentView to take effect on the inflated views.
		if (ConfigActivity.getSdkVersion() < Build.VERSION_CODES.JELLY_BEAN) {
			// Use basic theme on API level 15 or lower
			this.setTheme(android.R.style.Theme_DeviceDefault);
		}
		
		ActionBar actBar = this.getActionBar();
		// The up arrow arrives as android.R.id.home in onOptionsItemSelected.
		actBar.setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.lockhome_main);
		addPreferencesFromResource(R.xml.lockhome);
		// Must follow addPreferencesFromResource, since findPreference only finds preferences that
		// are already loaded.
		bindPreferences();

		// Assigned after bindPreferences, which is fine because no package query runs until
		// onResume.
		this.packageManager = this.getPackageManager();

		this.adManager = new AdManager(this);
		// The ad view goes into the AdLinearLayout container from lockhome_main, so setContentView
		// must come first.
		this.adManager.attachAd((LinearLayout) this.findViewById(R.id.AdLinearLayout));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Frees the AdManager created in onCreate.
		this.adManager.release();
	}

	@Override
	public boolean onOptionsItemSelected (final MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The up arrow closes the screen with the slide-out from finish(); the event still
				// goes on to super.
				this.finish();
				break;

			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPreferenceChange(Preference pref, Object newVal) {

		if (forceLockPref == pref) {

			// newVal is the requested checked state; a Boolean cast is expected because the
			// preference is a CheckBoxPreference.
			if (((Boolean) newVal).booleanValue()) {
				promptSetHome();
			} else {
				confirmClearHome();
			}
		}
		// Returning false rejects the automatic change, so only promptSetHome, confirmClearHome
		// and onResume set the box.
		return false;
	}

	@Override
	public boolean onPreferenceClick(Preference pref) {

		if (homeChoicePref == pref) {
			showHomeChooser();
		}
		// False lets the default click handling go on after the chooser is shown.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		this.refreshPreferences();

		// If the preferred has been set from the Home settings
		// page, then dismiss any lingering messages on users
		// ability to set the preferred home screen.
		final ComponentName preferredHome = this.getPreferredHome();
		// A preferred home now exists, so an open instruction dialog is out of date.
		if (preferredHome != null && this.currentDialog != null
			&& this.currentDialog.isShowing()) {

			this.currentDialog.dismiss();
		}

		if (clearPending) {
			clearPending = false;

			// Shown only if clearing left no preferred home; the result is kept in currentDialog
			// so a later resume can dismiss it.
			if (getPreferredHome() == null) {

				// Instruct user to reselect this app
				// as their preferred home after
				// clearing a previous home.
				this.currentDialog = this.showDialog(
					this.getText(R.string.second_step),
					this.getText(R.string.set_me_preferred_launcher),
					this.getText(R.string.next),
					new SecondStepListener(this)
				);
			}
		} else if (setPending) {
			// The flag is reset before the check, so the box is ticked at most once per pending
			// step.
			setPending = false;

			if (this.isHomeLauncherSelected()) {
				this.forceLockPref.setChecked(true);
			}
		}

		// If the HomeLauncher is no longer the preferred home,
		// clear the saved launcher settings
		if (!isHomeLauncherSelected()) {
			// A saved second launcher is kept only while HomeLauncher is the preferred home;
			// otherwise both keys are set to empty strings.
			savePreferredLauncher("", "");
			// The summary is updated again because refreshPreferences ran before the wipe.
			this.homeChoicePref.setSummary(this.getPreferredHomeLabel());
		}
	}

}
