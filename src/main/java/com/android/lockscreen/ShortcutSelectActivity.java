/*
 * Shows a list of apps in a dialog-like picker and returns the one chosen. onCreate hides the
 * list, starts an AppLoaderThread and sets a cancelled result. A tap on a row reads its AppEntry
 * from appList and finishes with RESULT_OK, plus package and activity class extras when the entry
 * has activity info.
 */
package com.android.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.lockscreen.galaxys4.R;

import java.util.ArrayList;

public class ShortcutSelectActivity extends Activity implements AdapterView.OnItemClickListener  {

	ListView appListView;
	AppSelectAdapter appAdapter;
	ProgressBar progressBar;
	PackageManager packageManager;
	final ArrayList<AppEntry> appList = new ArrayList<AppEntry>();
	Handler handler = new ShortcutSelectHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below Jelly Bean the activity is themed as a dialog.
        if(ConfigActivity.getSdkVersion() < Build.VERSION_CODES.JELLY_BEAN) {
        	setTheme(android.R.style.Theme_DeviceDefault_Dialog);
        }
        setContentView(R.layout.layout_app_select);
        appListView = (ListView) findViewById(R.id.list_view);
        appListView.setVisibility(View.GONE);
        appAdapter = new AppSelectAdapter(this);
        appListView.setAdapter(appAdapter);
        appListView.setOnItemClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        packageManager = getPackageManager();
        AppLoaderThread thread = new AppLoaderThread(this);
        thread.start();
        // Set in advance so that leaving without choosing reports RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);
    }

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Positions outside appList are ignored and the activity stays open.
		if(position >= 0 && position < appList.size()) {
			AppEntry entry = appList.get(position);
			Intent data = new Intent();
			// An entry without activityInfo still returns RESULT_OK, but with no extras.
			if(entry.activityInfo != null) {
				data.putExtra("pkg_name", entry.activityInfo.packageName);
				data.putExtra("clz_name", entry.activityInfo.name);
			}
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}
}
