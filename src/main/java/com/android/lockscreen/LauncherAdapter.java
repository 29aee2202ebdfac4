package com.android.lockscreen;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lockscreen.galaxys4.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class contains the logic for all of launchers installed on the system.
 */
class LauncherAdapter extends BaseAdapter {
	/** Ref to outer activity */
	final LockHomeActivity homeActivity;

	/** Adapter list of all launcher packages */
	private List apps = new ArrayList();

	/** 
	 * Creates launcher adapter using all packages installed on the system that
	 * are registered as launchers, except this application's own home launcher
	 * 
	 * @param activity Current activity that contains the launchers requesting the 
	 * installed launchers
	 * */
	public LauncherAdapter(LockHomeActivity activity) {
		// Collects every activity that handles the HOME intent.
		this.homeActivity = activity;
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List launchers = this.homeActivity.packageManager.queryIntentActivities(intent, 0);
		// A null query result leaves the list empty.
		if (launchers != null) {
			Iterator iterator = launchers.iterator();
			while (iterator.hasNext()) {
				ResolveInfo info = (ResolveInfo) iterator
						.next();
				// This app's own HomeLauncher is left out so it cannot be picked as the home
				// launcher; entries without activity info are kept.
				if ((info.activityInfo == null)
						|| (!"com.android.lockscreen.HomeLauncher"
								.equals(info.activityInfo.name)))
					this.apps.add(info);
			}
		}
	}

	/**
	 * Selects a launcher
	 * 
	 * @param pos Selected position in the collection of launcheres
	 * */
	public void selectLauncher(int pos) {
		String packageName = null;
		String className = null;
		// Positions outside the list are ignored and nothing changes.
		if ((pos >= 0) && (pos < this.apps.size())) {
			ResolveInfo info = (ResolveInfo) this.apps.get(pos);
			// When activityInfo is null, both package and class names stay null and are still
			// passed to savePreferredLauncher.
			if (info.activityInfo != null)
				packageName = info.activityInfo.packageName;
			if (info.activityInfo != null)
				className = info.activityInfo.name;
			this.homeActivity.savePreferredLauncher(
					packageName, className);
			// The summary is refreshed after saving so the preference shows the new choice.
			this.homeActivity.homeChoicePref.setSummary(this.homeActivity.getPreferredHomeLabel());
		}
	}

	/** @see android.widget.Adapter#getCount() */
	public int getCount() {
		return this.apps.size();
	}

	/** @see android.widget.Adapter#getItem(int) */
	public Object getItem(int position) {
		// getItem always returns null; the chosen entry is read from apps by position instead.
		return null;
	}

	/** @see android.widget.Adapter#getItemId(int) */
	public long getItemId(int position) {
		return 0L;
	}

	/** @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup) */
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView =
				LayoutInflater.from(this.homeActivity).inflate(
						R.layout.home_item, null);
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.file_icon);
		TextView textView = (TextView) convertView
				.findViewById(R.id.file_name);
		// pos is not range-checked here; it must be below getCount().
		ResolveInfo info = (ResolveInfo) this.apps.get(pos);
		imageView.setImageDrawable(info.loadIcon(this.homeActivity.packageManager));
		textView.setText(info.loadLabel(this.homeActivity.packageManager));

		return convertView;
	}
}
