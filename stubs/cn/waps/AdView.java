/*
 * Stand-in for the ad network's SDK (not the network's code): the network banner is a plain
 * TextView that says it is an ad.
 */
package cn.waps;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdView {
	private final Context context;
	private final LinearLayout container;

	public AdView(Context context, LinearLayout container) {
		this.context = context;
		this.container = container;
	}

	public void DisplayAd() {
		TextView banner = new TextView(context);
		banner.setText("Ad (ad network stand-in)");
		container.addView(banner);
	}
}
