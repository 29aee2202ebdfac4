package com.android.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.waps.PaidNetwork;

import com.lockscreen.galaxys4.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@After
	public void unpaid() {
		PaidNetwork.setPoints(0);
	}

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
	}

	private static LinearLayout banner(Activity activity) {
		return (LinearLayout) activity.findViewById(R.id.AdLinearLayout);
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static RoboMenu menu(ConfigActivity activity) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	private static AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static CharSequence message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage();
	}

	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Job 11: the settings home shows the fallback banner while no rate is stored. */
	@Test
	public void settingsHomeShowsBanner() {
		ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		LinearLayout container = banner(activity);
		assertEquals(1, container.getChildCount());
		assertTrue(container.getChildAt(0) instanceof FallbackAdView);
		assertTrue(container.getChildAt(0).isShown());
	}

	/** A stored rate of 100 always picks the network view; the network's rate then replaces it. */
	@Test
	public void storedRatePicksNetworkViewAndFetchedRateIsStored() throws Exception {
		prefs("ads").edit().putInt("waps_banner_rate", 100).commit();
		SystemUIActivity activity = Robolectric.buildActivity(SystemUIActivity.class).setup().get();
		LinearLayout container = banner(activity);
		assertEquals(1, container.getChildCount());
		assertTrue(container.getChildAt(0) instanceof TextView);
		assertFalse(container.getChildAt(0) instanceof FallbackAdView);
		// The stand-in's config has no banner_rate, so the lookup gives the default "0".
		for (int i = 0; i < 100 && prefs("ads").getInt("waps_banner_rate", -1) != 0; i++) {
			Thread.sleep(50);
		}
		assertEquals(0, prefs("ads").getInt("waps_banner_rate", -1));
	}

	/** The options menu lists remove ad, feedback and update; each item and "more free apps" reach the network. */
	@Test
	public void menuItemsAndMoreFreeAppsReachTheNetwork() {
		ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		RoboMenu menu = menu(activity);
		assertEquals(3, menu.size());
		activity.onOptionsItemSelected(menu.findMenuItem(text(R.string.remove_ad)));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Offers"));
		activity.onOptionsItemSelected(menu.findMenuItem(text(R.string.feedback)));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Feedback"));
		activity.onOptionsItemSelected(menu.findMenuItem(text(R.string.update)));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Update"));
		ShadowToast.reset();
		Preference moreApps = activity.findPreference("more_free_apps");
		moreApps.performClick(activity.getPreferenceScreen());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Offers"));
	}

	/** Unpaid (the stand-in's answer): no notice and nothing removed. */
	@Test
	public void withoutPointsNothingIsRemoved() {
		ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		assertNull(latestDialog());
		assertFalse(prefs("ad").getBoolean("ad_removed", false));
		assertEquals(1, banner(activity).getChildCount());
	}

	/** Paid: the notice shows; "go right now" stores the removal, the banner leaves, it is confirmed. */
	@Test
	public void withPointsGoRightNowRemovesAds() {
		PaidNetwork.setPoints(100);
		ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		AlertDialog notice = latestDialog();
		assertNotNull(notice);
		assertEquals(text(R.string.you_can_remove_ad_now), message(notice).toString());
		click(notice, AlertDialog.BUTTON_POSITIVE);
		assertTrue(prefs("ad").getBoolean("ad_removed", false));
		assertEquals(0, banner(activity).getChildCount());
		AlertDialog confirm = latestDialog();
		assertEquals(text(R.string.ad_removed), message(confirm).toString());
		click(confirm, AlertDialog.BUTTON_POSITIVE);
		assertFalse(confirm.isShowing());
		// The menu no longer offers the removal.
		RoboMenu menu = menu(activity);
		assertNull(menu.findMenuItem(text(R.string.remove_ad)));
		assertEquals(2, menu.size());
		// A screen opened later shows no banner.
		assertEquals(0, banner(Robolectric.buildActivity(PersonalityActivity.class).setup().get()).getChildCount());
	}

	/** Paid: "don't notify" stores the choice and the notice does not come back. */
	@Test
	public void withPointsDontNotifyStopsTheNotice() {
		PaidNetwork.setPoints(100);
		ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		AlertDialog notice = latestDialog();
		click(notice, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(prefs("ad").getBoolean("notify_remove_ad", true));
		assertFalse(prefs("ad").getBoolean("ad_removed", false));
		assertEquals(1, banner(activity).getChildCount());
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(ConfigActivity.class).setup();
		assertNull(latestDialog());
	}
}
