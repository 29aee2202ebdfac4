/*
 * Shows an ad banner in a given container unless ads have been removed, and keeps the removal
 * state in the multi-process "ad" preferences. attachAd must run first. It snapshots the removal
 * flag into adRemoved, obtains the AppConnect instance that release, queryPoints and the menu
 * handler use, picks between an AdView and a FallbackAdView by a percentage rate from the "ads"
 * preferences, and starts a BannerRateUpdater on a new thread. Menu items and dialogs let the user
 * see offers, give feedback, check for updates and be told when removal is possible.
 */
package com.android.lockscreen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.waps.AdView;
import cn.waps.AppConnect;

import com.lockscreen.galaxys4.R;

import java.util.Random;

public class AdManager {
	/**
	 * Snapshot taken in attachAd. Later changes to the stored flag do not update it.
	 */
	private boolean adRemoved;
	AppConnect appConnect;
    private final String prefsName = "ad";
    private final String keyAdRemoved = "ad_removed";
    private final String keyNotifyRemoveAd = "notify_remove_ad";
    /**
     * Ids start at Menu.FIRST and stay distinct, so onMenuItemSelected can tell the three items
     * apart.
     */
    private final int feedbackItemId = Menu.FIRST;
    private final int removeAdItemId = Menu.FIRST + 1;
    private final int updateItemId = Menu.FIRST + 2;
	Context context;
	LinearLayout adContainer;
	private FallbackAdView fallbackAd;
	public AdManager(Context context){
		super();
		this.context = context;
	}
	void markAdRemoved(boolean removed) {
        // Only a change from not removed to removed is written. false, or a flag that is already
        // set, returns without touching the preferences.
        if (!removed || isAdRemoved()) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(keyAdRemoved, removed);
        editor.commit();
        // adContainer is set only when attachAd ran with ads present, so this refresh post depends
        // on that path.
        adContainer.post(new AdRefreshTask(this));
    }


    final void refreshAds() {
        // Posted by markAdRemoved: the banner leaves the container.
        adContainer.removeAllViews();
    }

    void setNotifyRemoveAd(boolean notify) {
        SharedPreferences pref = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(keyNotifyRemoveAd, notify);
        editor.commit();

    }

    private void startBannerRateUpdate() {
        new Thread(new BannerRateUpdater(this)).start();
    }
    final int getBannerRate() {
        // The rate is compared with a 0 to 99 draw in attachAd. With the default 0 no draw is
        // lower, so the fallback view is used until a rate is stored.
        SharedPreferences pref = context.getSharedPreferences("ads", Context.MODE_MULTI_PROCESS);
        return pref.getInt("waps_banner_rate", 0);
    }
    private boolean isAdRemoved() {
        SharedPreferences pref = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
        return pref.getBoolean(keyAdRemoved, false);
    }

    private void queryPoints() {
        // Skipped when ads were already removed at attach time. Otherwise the points query reports
        // to a PointsCallback bound to this manager.
        if (adRemoved) {
            return;
        }
        appConnect.getPoints(new PointsCallback(this));
    }
    final void showAdRemovedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.ad_removed)
                .setPositiveButton(R.string.ok, new AdRemovedOkListener(this));
        // A failure to create or show the dialog is logged, not thrown to the caller.
        try {
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            Logger.debug("home", Log.getStackTraceString(e));
        }
    }

    final void showNotifyRemoveDialog() {
        // Shown only while the notify flag is true, which is its default. The dialog cannot be
        // cancelled, so one of its two buttons must be pressed.
        if (shouldNotifyRemoveAd()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.you_can_remove_ad_now)
                    .setNegativeButton(R.string.dont_notify, new DontNotifyListener(this))
                    .setPositiveButton(R.string.go_right_now, new GoNowListener(this))
                    .setCancelable(false);
            AlertDialog notifyDialog = builder.create();
            notifyDialog.show();
        }

    }
    private boolean shouldNotifyRemoveAd() {
        SharedPreferences pref = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
        return pref.getBoolean(keyNotifyRemoveAd, true);
    }
	public void release() {
		// appConnect is null until attachAd runs, so release must come after it. fallbackAd exists
		// only if the fallback branch ran.
		appConnect.close();
        if (fallbackAd != null) {
            fallbackAd.release();
        }
	}
    public void addMenuItems(Menu menu) {
        // adRemoved reflects the state at attachAd, so the remove item is added only when ads were
        // present then.
        if (!adRemoved) {
            menu.add(0, removeAdItemId, 0, R.string.remove_ad);
        }
        menu.add(0, feedbackItemId, 1, R.string.feedback);
        menu.add(0, updateItemId, 1, R.string.update);
    }
    public void onMenuItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case feedbackItemId:
				AppConnect.getInstance("YOUR_WAPS_APP_ID", "google", context).showFeedback();
				break;
			case removeAdItemId:
				appConnect.showAppOffers(context);
				break;
            case updateItemId:
                AppConnect.getInstance("YOUR_WAPS_APP_ID", "google", context).checkUpdate(context);
                break;
			default:
				break;
		}
    }
    public void attachAd(LinearLayout container) {
    	adRemoved = isAdRemoved();
    	appConnect = AppConnect.getInstance("YOUR_WAPS_APP_ID", "google", context);
    	appConnect.setCrashReport(true);
    	if(!adRemoved){
			this.adContainer = container;
	    	// nextInt(100) yields 0 to 99. A rate of 30 picks the AdView for draws 0 to 29, about
	    	// 30 percent of attaches, and a rate of 100 or more always picks it.
	    	if(new Random().nextInt(100) < getBannerRate()) {
				new AdView(context, adContainer).DisplayAd();
		    } else {
            	fallbackAd = new FallbackAdView(context);
            	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
	            adContainer.addView(fallbackAd);
            }
    	}
        // Runs whether or not ads were removed, starting a new thread on each call.
        startBannerRateUpdate();
    }
    public void showAppOffers2() {
    	AppConnect.getInstance("YOUR_WAPS_APP_ID", "google", context).showAppOffers(context);
    	
    }
	public void removeRemoveAdItem(Menu menu) {
		if(!adRemoved){

			// Removes the item once the preferences report a removal that happened after attachAd,
			// when addMenuItems had added it.
			if(isAdRemoved()){

				menu.removeItem(removeAdItemId);

			}

		}
		
	}
    public void resume(){
        queryPoints();
    }
}
