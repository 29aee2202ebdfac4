/*
 * Stand-in for the ad network's SDK (not the network's code): it holds the members the app calls,
 * and where the network would show a screen it shows a plain Toast. Points are paid for, so the
 * stand-in reports none; only test code sets points. Config lookups find no value and give the
 * caller's default.
 */
package cn.waps;

import android.content.Context;
import android.widget.Toast;

public class AppConnect {
	/** Points the stand-in reports. Unpaid: 0. Only tests (package cn.waps) set it. */
	static int points;

	private final Context context;

	private AppConnect(Context context) {
		this.context = context;
	}

	public static AppConnect getInstance(String appId, String channel, Context context) {
		return new AppConnect(context);
	}

	public void setCrashReport(boolean enabled) {
		// The stand-in sends no crash reports.
	}

	public void close() {
		// The stand-in holds no connection.
	}

	public void getPoints(PointsNotifier notifier) {
		notifier.onPoints(points);
	}

	public String getConfig(String key, String defaultValue) {
		return defaultValue;
	}

	public void showFeedback() {
		show(context, "Feedback (ad network stand-in)");
	}

	public void showAppOffers(Context context) {
		show(context, "Offers (ad network stand-in)");
	}

	public void checkUpdate(Context context) {
		show(context, "Update check (ad network stand-in)");
	}

	private static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
