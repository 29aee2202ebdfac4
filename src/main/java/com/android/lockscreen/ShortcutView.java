package com.android.lockscreen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lockscreen.galaxys4.R;

/** This class contains the logic for the shortcut view elements used by the ShortcutContainer.*/
public class ShortcutView extends LinearLayout
{
	/** Reference to outer shortcut container */
	final ShortcutContainer container;

	/** Launch intent resolved for the component, or null */
	Intent intent;

	private Point lastTouch = new Point();

	/** Application shortcut icon */
	ShortcutContainer.ShortcutImageView icon;

	/** Padding used between shortcuts */
	private int iconPadding;

	/** Selected classname used for the shortcuts */
	String className;

	/** Selected package name */
	String pkgName;

	/** Inverse of the flag passed to the constructor */
	private boolean interactive;

	/**
	 * Creates a new shortcut view
	 *
	 * @param shortcutContainer
	 * @param context Used to create view
	 * @param component Intent component used for creating the shortcut icon
	 * @param disableAnnimation stored inverted in {@link #interactive} */
	public ShortcutView(
			ShortcutContainer shortcutContainer,
			Context context, ComponentName component, boolean disableAnnimation) {
		// The layout is inflated into this view, so its children are found with findViewById on
		// this.
		super(context);
		container = shortcutContainer;
		interactive = !disableAnnimation;
		LayoutInflater.from(context).inflate(R.layout.shortcut_item, this, true);
		LinearLayout rootView = (LinearLayout) findViewById(R.id.shortcut_item_root);
		this.icon = ((ShortcutContainer.ShortcutImageView) findViewById(R.id.icon));
		this.iconPadding = rootView.getPaddingLeft();
		int iconSize = (int) context.getResources().getDimension(
				R.dimen.keyguard_lockscreen_application_shortcut_icon_height);
		// Every new shortcut resets the container's target size to this icon size.
		shortcutContainer.targetHeight = iconSize;
		shortcutContainer.targetWidth = iconSize;

		this.intent = shortcutContainer.createLaunchIntent(
				component);
		// A null intent leaves the view without names, icon or listeners.
		if (this.intent != null) {
			this.pkgName = component.getPackageName();
			this.className = component.getClassName();
			ResolveInfo resolveInfo = shortcutContainer.packageManager
					.resolveActivity(this.intent, 0);
			// If nothing resolves the intent, it is cleared so the shortcut stays inert.
			if (resolveInfo == null) {
				this.intent = null;
			} else {
				Drawable drawable = shortcutContainer
						.getActivityIcon(resolveInfo);
				this.icon.setImageDrawable(shortcutContainer
						.scaleIcon(drawable, context));
				this.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				try {
					// The lookup result is unused; a missing component is only printed.
					shortcutContainer.packageManager.getActivityInfo(
						component, 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// Click listeners are attached only to shortcuts that resolved to an activity.
				setFocusableInTouchMode(true);
				setOnLongClickListener(shortcutContainer);
				setOnClickListener(shortcutContainer);
			}
		}
	}

	/** 
	 * Handles highlighting of the selected shortcut 
	 * 
	 * @param highlight the shortcut used for selection
	 * */
	public void setHighlighted(boolean highlight) {
		this.icon.setHighlighted(highlight);
	}

	/** 
	 * @return the className
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * @return the icon padding used for this icon in the view 
	 */
	public int getItemPadding() {
		return this.iconPadding;
	}

	/**
	 * @return the package name associated with this icon
	 */
	public String getPkgName() {
		return pkgName;
	}

	/** 
	 * This method creates the behavior for the selection focus handling 
	 * 
	 * @param event Selection event
	 * */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Logger.verbose("Shortcut", "action down");
			setHighlighted(true);
			break;
		case MotionEvent.ACTION_UP:
			setHighlighted(false);
			break;
		}
		// Always returns true so later touch events in the gesture keep arriving here.
		super.onTouchEvent(event);
		return true;
	}

	/**
	 * Set the content of the TextView badge to show the given
	 * count or erase the content if passed 0.
	 *@param count The value to show inside the badge or 0 to erase the current content.
	 * 
	 */
	public void setBadgeCount(int count) {
		icon.setBadgeCount(count);
	}

	/**
	 * Set the opacity
	 * 
	 * @param opacity
	 */
	public void setOpacity(double opacity) {
		this.icon.setPressProgress(opacity);
	}
}
