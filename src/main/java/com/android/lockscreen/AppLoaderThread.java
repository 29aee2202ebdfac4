package com.android.lockscreen;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Message;

import java.util.List;

/**
 * Loads launcher apps in the background and sends each one to the handler as it is found.
 */
class AppLoaderThread extends Thread {
	private final ShortcutSelectActivity selectActivity;

	AppLoaderThread(ShortcutSelectActivity shortcutSelectActivity) {
		this.selectActivity = shortcutSelectActivity;
	}

	public void run() {
		Intent launcher = new Intent(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> apps = this.selectActivity.packageManager
				.queryIntentActivities(launcher, 0);
		for (ResolveInfo ri : apps) {
			AppEntry appEntry = new AppEntry();
			appEntry.activityInfo = ri.activityInfo;
			appEntry.checked = false;
			// Labels and icons are loaded here, off the main thread, because loading them can be
			// slow.
			appEntry.label = ri.activityInfo.loadLabel(this.selectActivity.packageManager);
			appEntry.icon = ri.activityInfo.loadIcon(this.selectActivity.packageManager);
			Message message = this.selectActivity.handler
					.obtainMessage(1002, appEntry);
			// Each entry goes to the main thread, so appList is only changed there.
			this.selectActivity.handler.sendMessage(message);
		}
	}
}
