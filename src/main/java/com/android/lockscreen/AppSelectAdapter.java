package com.android.lockscreen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lockscreen.galaxys4.R;

/** This class contains the logic for the shortcut app list */
class AppSelectAdapter extends BaseAdapter {
	/** Reference to outer shortcut select activity */
	final ShortcutSelectActivity selectActivity;

	/** 
	 * Creates a new settings adapter used for managing the application shortcut settings
	 * 
	 * @param activity 
	 * */
	AppSelectAdapter(ShortcutSelectActivity activity) {
		this.selectActivity = activity;
	}

	/** @see android.widget.Adapter#getCount() */
	public int getCount() {
		return this.selectActivity.appList.size();
	}

	/** @see android.widget.Adapter#getItem(int) */
	public Object getItem(int position) {
		return null;
	}

	/** @see android.widget.Adapter#getItemId(int) */
	public long getItemId(int position) {
		return 0L;
	}

	/** @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup) */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (convertView == null) {
			view = LayoutInflater.from(this.selectActivity).inflate(R.layout.app_select_item,
					null);
		}
		ImageView fileIcon = (ImageView) view.findViewById(R.id.file_icon);
		TextView fileName = (TextView) view.findViewById(R.id.file_name);
		AppEntry appEntry = this.selectActivity.appList.get(position);
		// Apps without an icon show the system default app icon.
		fileIcon.setImageDrawable(appEntry.icon == null ? this.selectActivity.getResources()
				.getDrawable(android.R.drawable.sym_def_app_icon) : appEntry.icon);
		fileName.setText(appEntry.label);
		return view;
	}
}
