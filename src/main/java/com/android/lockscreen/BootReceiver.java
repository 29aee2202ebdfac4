package com.android.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the background service after boot; the extra makes it bring up the lock screen.
 */
public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(context, BackgroundService.class);
		service.putExtra("boot_complete", true);
		context.startService(service);
	}
}
