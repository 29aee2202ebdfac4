package com.android.lockscreen;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Message 1002 adds one loaded app; 1001 only redraws the list.
 */
class ShortcutSelectHandler extends Handler {
	private final ShortcutSelectActivity selectActivity;

	ShortcutSelectHandler(ShortcutSelectActivity shortcutSelectActivity) {
		this.selectActivity = shortcutSelectActivity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1002:
			AppEntry appEntry = (AppEntry) msg.obj;
			this.selectActivity.appList.add(appEntry);
			this.selectActivity.appAdapter.notifyDataSetChanged();
			// The first app that arrives hides the progress bar and shows the list.
			if (this.selectActivity.progressBar.getVisibility() == View.VISIBLE) {
				this.selectActivity.progressBar.setVisibility(View.GONE);
			}
			if (this.selectActivity.appListView.getVisibility() == View.GONE) {
				this.selectActivity.appListView
						.setVisibility(View.VISIBLE);
			}
			break;
		case 1001:
			this.selectActivity.appAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}
