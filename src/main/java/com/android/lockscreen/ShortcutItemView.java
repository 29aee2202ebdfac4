/*
 * One lock screen shortcut tile inside KeyguardShortcutView. It resolves a component into a launch
 * intent and an icon, and turns touches on itself into an unlock gesture. Each touch is moved into
 * the root container's coordinates and passed to the parent's unlockView. The item lights up on
 * down and fades with drag distance on move. Once unlockView.shouldUnlock() holds, the item
 * disables the parent and posts a task that launches launchIntent. The parent's enabled flag is
 * the shared gate: once it is cleared, every item refuses further touches.
 */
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
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lockscreen.galaxys4.R;

public class ShortcutItemView extends LinearLayout {
    private String className;
    private KeyguardShortcutView.ShortcutImageView iconView;
    private int iconPadding;
    private String pkgName;
    /**
     * Null when the component cannot be turned into an intent or resolved. ShortcutHideTask and
     * ShortcutFadeOutTask launch whatever is stored here.
     */
    Intent launchIntent;
    final KeyguardShortcutView parentView;
    private boolean enabled;
    /**
     * Reused on every touch, so no Point is allocated per event.
     */
    private Point touchOffset = new Point();

    public ShortcutItemView(KeyguardShortcutView parent, Context context, ComponentName activityName, boolean removed) {
        super(context);
        parentView = parent;
        // removed only affects what isEnabledShortcut returns. The item is still built and shown.
        enabled = !removed;
        LayoutInflater factory = LayoutInflater.from(context);
        factory.inflate(R.layout.keyguard_shortcut_item, this, true);
        LinearLayout shortcutItemRoot = (LinearLayout) findViewById(R.id.shortcut_item_root);
        iconView = (KeyguardShortcutView.ShortcutImageView) findViewById(R.id.icon);
        iconPadding = shortcutItemRoot.getPaddingLeft();
        // Sets the parent's shared target width and height from one dimension resource. Every item
        // writes the same value.
        parent.targetHeight = parent.targetWidth = (int) context.getResources().getDimension(R.dimen.keyguard_lockscreen_application_shortcut_icon_height);
        if (parent.debugEnabled) {
            Logger.info("KeyguardShortcutView", "mIconWidth =" + parent.targetWidth);
        }

        launchIntent = parentView.createLaunchIntent(activityName);
        // Without an intent or a resolved activity, construction stops early. No icon is set,
        // pkgName and className stay null, and the item is not made focusable in touch mode.
        if (launchIntent == null) {
            if (parent.debugEnabled) {
                Logger.verbose("KeyguardShortcutView", "There's no activity");
            }
            launchIntent = null;
            return;
        }
        pkgName = activityName.getPackageName();
        className = activityName.getClassName();

        ResolveInfo resolveInfo = parent.packageManager.resolveActivity(launchIntent, 0);
        if (resolveInfo == null) {
            if (parent.debugEnabled) {
                Logger.verbose("KeyguardShortcutView", "There's no activity");
            }
            launchIntent = null;
            return;
        }

        Drawable icon = parentView.getActivityIcon(resolveInfo);
        // The activity icon passes through the parent's normalizeIcon before display.
        // CENTER_INSIDE keeps it centred and never scales it up.
        iconView.setImageDrawable(parent.normalizeIcon(icon, context));

        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        try {
            parent.packageManager.getActivityInfo(activityName, 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        setFocusableInTouchMode(true);
    }

    // Sums the offsets of this item and its parents up to the root container.
    private void computeAbsolutePosition(Point absolutePosition) {
        // Starts from the item's own offset in its parent and adds each ancestor's offset. The
        // item must sit inside rootContainer, because reaching it is the loop's only stop. For
        // example, an item at (10,20) in a row at (0,300) directly under the root gives (10,320).
        int x = getLeft();
        int y = getTop();
        View parent = (View) getParent();
        while (parent != parentView.rootContainer) {
            x += parent.getLeft();
            y += parent.getTop();
            parent = (View) parent.getParent();
        }
        absolutePosition.x = x;
        absolutePosition.y = y;
    }

    public void setHighlighted(boolean value) {
        iconView.setHighlighted(value);
    }

    public boolean isEnabledShortcut() {
        return enabled;
    }

    public String getClassName() {
        return className;
    }

    public int getItemPadding() {
        return iconPadding;
    }

    public String getPkgName() {
        return pkgName;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (parentView.debugEnabled) {
            Logger.info("KeyguardShortcutView", "onTouch()");
        }
        // Touches are refused while the parent is disabled, which happens once a launch has been
        // scheduled.
        if (!parentView.enabled) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        Logger.debug("KeyguardShortcutView", "onTouch, x = " + x + ", y = " + y);
        // An item that is running the parent's fade-out animation takes no new touches.
        if (getAnimation() == parentView.fadeOutAnimation) {
            Logger.info("KeyguardShortcutView", "faded out");
            return false;
        }
        computeAbsolutePosition(touchOffset);
        // The local point plus the item's offset gives root coordinates. For example, a touch at
        // (5,5) on an item at (10,320) becomes (15,325).
        float newX = touchOffset.x + x;
        float newY = touchOffset.y + y;
        Logger.debug("KeyguardShortcutView", "newX = " + newX + ", newY = " + newY);
        // The unlock view expects coordinates relative to the root container.
        event.setLocation(newX, newY);
        parentView.unlockView.onTouchEvent(event);
        // Local coordinates are restored before the event goes on. The switch below uses the saved
        // local x and y.
        event.setLocation(x, y);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.verbose("KeyguardShortcutView", "action down");
                // On down, the parent fades the other items out and this item lights up.
                parentView.animateOtherItems(this, true);
                setHighlighted(true);
                break;
            case MotionEvent.ACTION_UP:
                // When the gesture counts as an unlock, the parent is disabled and the launch is
                // posted on unlockView 100 ms before its unlock delay ends, for example at 400 ms
                // for a 500 ms delay. The check that follows then fails, so the highlight stays
                // on.
                if (parentView.unlockView.shouldUnlock()) {
                    parentView.enabled = false;
                    parentView.unlockView.postDelayed(new ShortcutHideTask(this), parentView.unlockView.getUnlockDelay() - 100L);
                }
                if (parentView.enabled) {
                    parentView.animateOtherItems(this, false);
                    setHighlighted(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Opacity is the finger's distance from the item centre divided by 1.5 times the
                // measured width, using integer arithmetic. For example, a 100x100 item touched at
                // (80,90) gives deltas 30 and 40, length 50, total 150, and opacity of about 0.33.
                // It exceeds 1 once the finger is more than 150 px from the centre.
                int w = getMeasuredWidth() / 2;
                int h = getMeasuredHeight() / 2;
                int deltaX = (int) ((x) - w);
                int deltaY = (int) ((y) - h);
                double length = Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2));
                double totalLength = getMeasuredWidth() * 3 / 2;

                double opacity = length / totalLength;
                setOpacity(opacity);
                // A move that already satisfies the unlock schedules the same launch as a release
                // does, through ShortcutFadeOutTask.
                if (parentView.unlockView.shouldUnlock()) {
                    parentView.enabled = false;
                    parentView.unlockView.postDelayed(new ShortcutFadeOutTask(this), parentView.unlockView.getUnlockDelay() - 100L);
                }
                break;
        }
        // Every accepted touch tags the item and returns true, so the rest of the gesture is
        // delivered to this view.
        setTag("ShortcutWidget");
        return true;
    }

    public void setBadgeCount(int count) {
        iconView.setBadgeCount(count);
    }

    public void setOpacity(double opacity) {
        iconView.setProgress(opacity);
    }
}
