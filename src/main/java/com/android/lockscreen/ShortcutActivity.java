/*
 * Lets the user add, remove and replace lockscreen shortcuts and switch the shortcut feature on or
 * off. ShortcutContainer reports taps through onSelected: 1 adds, 2 removes, 3 replaces. Adding
 * and replacing open ShortcutSelectActivity, and onActivityResult reads the chosen "pkg_name" and
 * "clz_name" extras. Every change goes through ConfigActivity's static methods and is followed by
 * reloading the container. A switch in the action bar sets the enabled flag.
 */
package com.android.lockscreen;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.lockscreen.galaxys4.R;

public class ShortcutActivity extends Activity implements CompoundButton.OnCheckedChangeListener, SelectionListener {
	
	private Switch shortcutSwitch;
	private ShortcutContainer shortcutContainer;
	/**
	 * Hold the shortcut chosen for replacement between onSelected type 3 and the result for
	 * request code 2, across a recreation of this activity too.
	 */
	private String pendingPkgName;
	private String pendingClzName;
	private AdManager adManager;

	@Override
	public void onSelected(int type, String pkgName, String clzName) {
		switch (type) {
		case 1:
			// add a new shortcut
			startActivityForResult(new Intent(this, ShortcutSelectActivity.class), 1);
			break;
		case 2:
			// remove an existing shortcut
			ConfigActivity.removeShortcut(this, pkgName, clzName);
			shortcutContainer.reloadShortcuts();
			break;
		case 3:
			// replace an existing shortcut
			pendingPkgName = pkgName;
			pendingClzName = clzName;
			startActivityForResult(new Intent(this, ShortcutSelectActivity.class), 2);
			break;
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.empty, R.anim.push_right_out);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			// A cancelled pick or null data leaves the shortcuts unchanged.
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String pkgName = data.getStringExtra("pkg_name");
					String clzName = data.getStringExtra("clz_name");
					ConfigActivity.addShortcut(this, pkgName, clzName);
					shortcutContainer.reloadShortcuts();
				}
			}
		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String pkgName = data.getStringExtra("pkg_name");
					String clzName = data.getStringExtra("clz_name");
					// Replaces the shortcut remembered in the pending fields with the newly chosen
					// one.
					ConfigActivity.replaceShortcut(this, pendingPkgName, pendingClzName, pkgName, clzName);
					shortcutContainer.reloadShortcuts();
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// The container may consume the press, for example to leave its edit mode; otherwise the
		// screen closes.
		if (!shortcutContainer.consumeEditModeChange()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		ConfigActivity.setShortcutEnabled(this, isChecked);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ConfigActivity.getSdkVersion() < Build.VERSION_CODES.JELLY_BEAN) {
			setTheme(android.R.style.Theme_DeviceDefault);
		}
		setContentView(R.layout.shortcut_main);
		if (savedInstanceState != null) {
			pendingPkgName = savedInstanceState.getString("pending_pkg_name");
			pendingClzName = savedInstanceState.getString("pending_clz_name");
		}
		
		shortcutContainer = (ShortcutContainer) findViewById(R.id.shortcut_container);
		shortcutContainer.setClickListener(this);
		
		shortcutSwitch = new Switch(this);
		shortcutSwitch.setOnCheckedChangeListener(this);
		// The listener is attached first, so a stored true value fires onCheckedChanged and writes
		// the same value back.
		shortcutSwitch.setChecked(ConfigActivity.isShortcutEnabled(this));
		
		int shortcutSwitchMarginRight = getResources().getDimensionPixelSize(R.dimen.shortcut_config_switch_margin_right);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		lp.rightMargin = shortcutSwitchMarginRight;
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);
		// The switch is shown as a custom view, vertically centered at the right edge with a
		// margin taken from resources.
		actionBar.setCustomView(shortcutSwitch, lp);
		
		adManager = new AdManager(this);
		adManager.attachAd((LinearLayout) findViewById(R.id.AdLinearLayout));
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("pending_pkg_name", pendingPkgName);
		outState.putString("pending_clz_name", pendingClzName);
	}
	
	@Override
	protected void onDestroy() {
		adManager.release();
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
