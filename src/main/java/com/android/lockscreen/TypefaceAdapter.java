package com.android.lockscreen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lockscreen.galaxys4.R;

/**
 * Lists the status view's typeface items, showing each item's name in a TextView.
 */
class TypefaceAdapter extends BaseAdapter {
	private final KeyguardStatusView statusView;

	TypefaceAdapter(KeyguardStatusView keyguardStatusView) {
		statusView = keyguardStatusView;
	}

	@Override
	public int getCount() {
		return this.statusView.typefaceItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers must read typefaceItems directly instead of
		// using getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view;
		// A recycled view is reused only if it is a TextView; otherwise a new item layout is
		// inflated.
		if(convertView != null && convertView instanceof TextView) {
			view = (TextView) convertView;
		} else {
			view = (TextView) LayoutInflater.from(this.statusView.getContext()).inflate(
					R.layout.typeface_item, null);
		}
		view.setText(this.statusView.typefaceItems.get(position).name);
		return view;
	}
}
