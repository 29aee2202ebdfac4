/*
 * Acts as a home activity: on create and on every resume it either brings up LockscreenActivity,
 * when BackgroundService.soundPlayed is set, or forwards to the launcher stored by
 * LockHomeActivity. resolveHome queries all MAIN/HOME activities and starts the stored launcher
 * only if an installed one matches both its class and package names; otherwise it opens
 * HomeChooserActivity in a new task so the user picks one.
 */
package com.android.lockscreen;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;

import java.util.Iterator;
import java.util.List;

public class HomeLauncher extends Activity {

	private Handler handler = new LauncherHandler(this);

	private void resolveHome() {
		ComponentName preferredLauncher = LockHomeActivity.getPreferredLauncher(this);

		PackageManager packageManager = getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);

		intent.addCategory(Intent.CATEGORY_HOME);

		List<ResolveInfo> appList = packageManager.queryIntentActivities(
				intent, 0);

		// With no home activities found, nothing is started and this activity stays in front.
		if (null == appList || appList.size() == 0) {
			return;
		}

		for (ResolveInfo info : appList) {
			if (info.activityInfo == null) {
				continue;
			}

			// Both names must match, so a stored launcher whose package is gone, or whose class
			// was renamed, falls through to the chooser.
			if (info.activityInfo.name != null
					&& info.activityInfo.name.equals(preferredLauncher.getClassName())
					&& info.activityInfo.packageName != null
					&& info.activityInfo.packageName.equals(preferredLauncher
							.getPackageName())) {
				Intent newIntent = new Intent();
				newIntent.setAction(Intent.ACTION_MAIN);
				newIntent.addCategory(Intent.CATEGORY_HOME);
				newIntent.setComponent(preferredLauncher);
				startActivity(newIntent);
				return;
			}
		}

		Intent chooserIntent = new Intent(this, HomeChooserActivity.class);
		chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(chooserIntent);
	}

	protected void onCreate(Bundle state) {
		super.onCreate(state);

		if (!BackgroundService.soundPlayed) {
			resolveHome();
		} else {
			startActivity(new Intent(this, LockscreenActivity.class));
			this.moveTaskToBack(false); // hide ourself
		}
	}

	protected void onResume() {
		super.onResume();

		// Repeated on each resume, so coming back to this activity forwards again instead of
		// leaving it shown.
		if (!BackgroundService.soundPlayed) {
			resolveHome();
		} else {
			startActivity(new Intent(this, LockscreenActivity.class));
			this.moveTaskToBack(false); // hide ourself
		}
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

}
