/*
 * Lists the home-screen activities found by a MAIN/HOME query, minus this app's HomeLauncher, and
 * stores the one the user taps as the preferred launcher. onCreate fills resolvedApps, which
 * onItemClick indexes by list position; the tap saves the choice through LockHomeActivity, reads
 * it back as a ComponentName, starts that launcher and closes the chooser.
 */
package com.android.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lockscreen.galaxys4.R;

import java.util.ArrayList;
import java.util.List;

public class HomeChooserActivity extends Activity implements
		AdapterView.OnItemClickListener {

	PackageManager packageManager;
	List<ResolveInfo> resolvedApps = new ArrayList<ResolveInfo>();
	private ListView chooserListView;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);

		if (ConfigActivity.getSdkVersion() < Build.VERSION_CODES.JELLY_BEAN) {
			setTheme(android.R.style.Theme_DeviceDefault_Dialog);
		}
		setContentView(R.layout.home_chooser_main);

		chooserListView = (ListView) findViewById(R.id.list_view);

		adapter = new HomeAppAdapter(this);
		chooserListView.setAdapter(adapter);

		chooserListView.setOnItemClickListener(this);

		packageManager = getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> appList = packageManager.queryIntentActivities(
				intent, 0);

		if (null == appList) {
			return;
		}
		for (ResolveInfo info : appList) {
			if (info.activityInfo != null
					&& "com.android.lockscreen.HomeLauncher"
							.equals(info.activityInfo.name)) {
				// Skipping HomeLauncher keeps it from being stored as the preferred launcher,
				// which would make HomeLauncher start itself when resolving home.
				continue;
			}

			resolvedApps.add(info);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		// Positions outside resolvedApps are ignored, so a tap never indexes past the filtered
		// list.
		if (pos < 0 || pos >= resolvedApps.size()) {
			return;
		}

		ResolveInfo res = resolvedApps.get(pos);
		// If activityInfo is null, null pkg and cls are passed to setPreferredLauncher.
		String pkg = res.activityInfo != null ? res.activityInfo.packageName
				: null;
		String cls = res.activityInfo != null ? res.activityInfo.name : null;
		LockHomeActivity.setPreferredLauncher(this, pkg, cls);

		Intent newIntent = new Intent();
		newIntent.setAction(Intent.ACTION_MAIN);
		newIntent.addCategory(Intent.CATEGORY_HOME);
		// Reading the component back through getPreferredLauncher starts exactly what was stored
		// rather than the raw pkg and cls.
		newIntent.setComponent(LockHomeActivity.getPreferredLauncher(HomeChooserActivity.this));

		startActivity(newIntent);

		finish();
	}
}
