/*
 * List adapter that shows each entry of HomeChooserActivity.resolvedApps as an icon-and-label row.
 * Both are loaded from the activity's PackageManager every time a row is bound.
 */
package com.android.lockscreen;

import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lockscreen.galaxys4.R;

class HomeAppAdapter extends BaseAdapter {
    final HomeChooserActivity activity;

    HomeAppAdapter(HomeChooserActivity outer) {
        activity = outer;
    }

    @Override
    public int getCount() {
        return activity.resolvedApps.size();
    }

    @Override
    public Object getItem(int i) {
        // No item object or stable id is offered, so callers must index resolvedApps by position
        // themselves.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A new row is inflated only when no recycled view is passed in. Either way, the icon and
        // label are refilled below.
        if(row == null) {
            row = LayoutInflater.from(activity).inflate(R.layout.home_item, null);
        }
        ImageView icon = (ImageView) row.findViewById(R.id.file_icon);
        TextView name = (TextView) row.findViewById(R.id.file_name);
        ResolveInfo info = activity.resolvedApps.get(position);
        icon.setImageDrawable(info.loadIcon(activity.packageManager));
        name.setText(info.loadLabel(activity.packageManager));
        return row;
    }
}
