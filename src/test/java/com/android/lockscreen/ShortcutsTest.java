package com.android.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.lockscreen.galaxys4.R;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShortcutsTest {
	private static final String MISSING = "com.app.gone/com.app.gone.Main;";
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		for (String p : new String[] { "a", "b", "c" }) {
			install(p);
		}
		ConfigActivity.setShortcutEnabled(app, true);
		save(entry("a") + entry("b"));
	}

	private void install(String p) {
		ComponentName cn = component(p);
		ShadowPackageManager spm = shadowOf(app.getPackageManager());
		spm.addActivityIfNotPresent(cn);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		spm.addIntentFilterForActivity(cn, filter);
	}

	private static ComponentName component(String p) {
		return new ComponentName("com.app." + p, "com.app." + p + ".Main");
	}

	private static String entry(String p) {
		return component(p).flattenToString() + ";";
	}

	private void save(String list) {
		app.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).edit()
				.putString(ConfigActivity.PROPERTY_SHORTCUT_APPLIST, list).commit();
	}

	private static String pkgAt(ShortcutContainer row, int i) {
		return ((ShortcutView) row.getChildAt(i)).getPkgName();
	}

	/** Picks the app of package com.app.p in the ShortcutSelectActivity that act started. */
	private void pick(ShortcutActivity act, int request, String p) throws Exception {
		ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(request, started.requestCode);
		assertEquals(ShortcutSelectActivity.class.getName(), started.intent.getComponent().getClassName());
		ShortcutSelectActivity select = Robolectric.buildActivity(ShortcutSelectActivity.class, started.intent).setup().get();
		int pos = -1;
		for (int i = 0; i < 300 && pos < 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			for (int j = 0; j < select.appList.size(); j++) {
				if (("com.app." + p).equals(select.appList.get(j).activityInfo.packageName)) {
					pos = j;
				}
			}
		}
		assertTrue("app listed", pos >= 0);
		assertEquals(View.GONE, select.progressBar.getVisibility());
		assertEquals(View.VISIBLE, select.appListView.getVisibility());
		View row = select.appAdapter.getView(pos, null, select.appListView);
		assertEquals(select.appList.get(pos).label.toString(),
				((TextView) row.findViewById(R.id.file_name)).getText().toString());
		select.appListView.performItemClick(row, pos, 0);
		assertTrue(select.isFinishing());
		shadowOf(act).receiveResult(started.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
	}

	@Test
	public void editorAddsReplacesRemovesAndSwitches() throws Exception {
		ShortcutActivity act = Robolectric.buildActivity(ShortcutActivity.class).setup().get();
		ShortcutContainer row = (ShortcutContainer) act.findViewById(R.id.shortcut_container);
		assertEquals(3, row.getChildCount());
		assertEquals("com.app.a", pkgAt(row, 0));
		assertEquals("com.app.b", pkgAt(row, 1));

		// tap a shortcut: the picked app takes its place
		row.getChildAt(0).performClick();
		pick(act, 2, "c");
		assertEquals(entry("c") + entry("b"), ConfigActivity.getShortAppList(act));
		assertEquals("com.app.c", pkgAt(row, 0));

		// the add button sits last and appends the picked app
		((ViewGroup) row.getChildAt(2)).getChildAt(0).performClick();
		pick(act, 1, "a");
		assertEquals(entry("c") + entry("b") + entry("a"), ConfigActivity.getShortAppList(act));
		assertEquals(4, row.getChildCount());

		// long-press enters edit mode and vibrates; a tap then removes
		assertTrue(row.getChildAt(1).performLongClick());
		assertTrue(ShortcutContainer.editMode);
		assertEquals(50, shadowOf((Vibrator) act.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		row.getChildAt(1).performClick();
		assertNull(shadowOf(act).getNextStartedActivityForResult());
		assertEquals(entry("c") + entry("a"), ConfigActivity.getShortAppList(act));
		assertEquals(3, row.getChildCount());

		// Back leaves edit mode first, then closes
		act.onBackPressed();
		assertFalse(ShortcutContainer.editMode);
		assertFalse(act.isFinishing());
		act.onBackPressed();
		assertTrue(act.isFinishing());

		Switch toggle = (Switch) act.getActionBar().getCustomView();
		assertTrue(toggle.isChecked());
		toggle.setChecked(false);
		assertFalse(ConfigActivity.isShortcutEnabled(act));
	}

	@Test
	public void editorSkipsUnresolvableAndDropsAddButtonAtFive() throws Exception {
		install("d");
		install("e");
		save(entry("a") + MISSING + entry("b") + entry("c") + entry("d") + entry("e"));
		ShortcutActivity act = Robolectric.buildActivity(ShortcutActivity.class).setup().get();
		ShortcutContainer row = (ShortcutContainer) act.findViewById(R.id.shortcut_container);
		assertEquals(5, row.getChildCount());
		for (int i = 0; i < 5; i++) {
			assertTrue(row.getChildAt(i) instanceof ShortcutView);
		}
		assertEquals("com.app.b", pkgAt(row, 1));

		// a cancelled pick changes nothing
		row.getChildAt(0).performClick();
		ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
		shadowOf(act).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertEquals("com.app.a", pkgAt(row, 0));

		// removing one brings the add button back
		row.getChildAt(4).performLongClick();
		row.getChildAt(4).performClick();
		assertEquals(5, row.getChildCount());
		assertFalse(row.getChildAt(4) instanceof ShortcutView);
	}

	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private static boolean launched(Application app, ComponentName cn) {
		boolean found = false;
		Intent i;
		while ((i = shadowOf(app).getNextStartedActivity()) != null) {
			found |= cn.equals(i.getComponent());
		}
		return found;
	}

	@Test
	public void lockScreenDragFromShortcutLaunchesIt() {
		save(entry("a") + MISSING + entry("b"));
		LockscreenActivity act = Robolectric.buildActivity(LockscreenActivity.class).setup().get();
		KeyguardShortcutView row = (KeyguardShortcutView) act.findViewById(R.id.keyguard_shortcutview);
		assertEquals(View.VISIBLE, row.getVisibility());
		assertEquals(2, row.getChildCount());
		ShortcutItemView a = (ShortcutItemView) row.getChildAt(0);
		ShortcutItemView b = (ShortcutItemView) row.getChildAt(1);
		assertEquals("com.app.b", b.getPkgName());

		touch(a, MotionEvent.ACTION_DOWN, 10, 10);
		assertSame(row.fadeOutAnimation, b.getAnimation());
		assertTrue((Boolean) ReflectionHelpers.getField(a.findViewById(R.id.icon), "highlighted"));
		for (int y = 0; y >= -600; y -= 50) {
			touch(a, MotionEvent.ACTION_MOVE, 10, y);
		}
		touch(a, MotionEvent.ACTION_UP, 10, -600);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(launched(app, component("a")));
		assertTrue(act.isFinishing());
	}

	@Test
	public void lockScreenShortTapFadesBackAndDisabledRowIsGone() {
		LockscreenActivity act = Robolectric.buildActivity(LockscreenActivity.class).setup().get();
		KeyguardShortcutView row = (KeyguardShortcutView) act.findViewById(R.id.keyguard_shortcutview);
		ShortcutItemView a = (ShortcutItemView) row.getChildAt(0);
		View b = row.getChildAt(1);
		touch(a, MotionEvent.ACTION_DOWN, 10, 10);
		touch(a, MotionEvent.ACTION_UP, 10, 10);
		assertNotSame(row.fadeOutAnimation, b.getAnimation());
		assertTrue(row.enabled);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertFalse(launched(app, component("a")));
		assertFalse(act.isFinishing());

		ConfigActivity.setShortcutEnabled(app, false);
		LockscreenActivity off = Robolectric.buildActivity(LockscreenActivity.class).setup().get();
		assertEquals(View.GONE, off.findViewById(R.id.keyguard_shortcutview).getVisibility());
	}

	@Test
	public void iconsMadeInCodeDrawTheirBadgeAndRemoveMarkInTheirOwnBounds() {
		ShortcutActivity act = Robolectric.buildActivity(ShortcutActivity.class).setup().get();
		Robolectric.buildActivity(LockscreenActivity.class).setup();
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		KeyguardShortcutView.ShortcutImageView lockIcon = new KeyguardShortcutView.ShortcutImageView(act);
		lockIcon.setBadgeCount(3);
		lockIcon.layout(0, 0, 100, 100);
		lockIcon.draw(canvas);

		ShortcutContainer.ShortcutImageView icon = new ShortcutContainer.ShortcutImageView(act);
		icon.setBadgeCount(3);
		icon.layout(50, 20, 150, 120);
		ShortcutContainer.editMode = true;
		icon.draw(canvas);
		ShortcutContainer.editMode = false;
		float side = 0.35f * ShortcutContainer.iconWidth;
		assertEquals(new Rect((int) (100 - side), 0, 100, (int) side), ShortcutContainer.removeIcon.getBounds());
	}
}
