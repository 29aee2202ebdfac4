/*
 * Runs a lock screen activity that shows over the system keyguard, picks an unlock mode and
 * wallpaper from stored settings, and broadcasts when it locks and unlocks. onCreate links the
 * layout's views to each other and to this activity as their callback, sets window and system-UI
 * flags from the SystemUIActivity settings, registers a broadcast receiver and a call-state
 * listener, and stores itself in a static field. Between onResume and onPause a zero-size
 * system-alert overlay window is attached for focus tracking. Handler messages 1002, 1003 and 1004
 * are posted and cancelled around overlay, focus and status-bar changes. Back and key presses are
 * swallowed.
 */
package com.android.lockscreen;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.lockscreen.ripple.FaceUnlockMode;
import com.android.lockscreen.ripple.PatternUnlockMode;
import com.android.lockscreen.ripple.UnlockMode;
import com.lockscreen.galaxys4.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;

public class LockscreenActivity extends Activity implements ToggleListener,
        Refreshable, Marker {
    /**
     * Set in onCreate and cleared in finish and onDestroy only when it still refers to this
     * activity, so an older activity shutting down does not wipe a newer one's reference.
     */
    private static LockscreenActivity instance;

    UnlockMode unlockMethod;
    KeyguardUnlockView unlockView;
    KeyguardStatusView statusView;
    private KeyguardShortcutView shortcutView;
    private WindowFocusView overlayView;
    private TelephonyManager telephonyManager;
    private WallpaperManager wallpaperManager;
    private WindowManager windowManager;
    private KeyguardShowStatusBarView statusBarView;
    private KeyguardStatusContainer statusContainer;
    /**
     * Set by onToggle; when true, regaining window focus posts message 1004 at once.
     */
    boolean statusBarShown;
    Handler handler = new LockscreenHandler(this);
    private PhoneStateListener phoneListener = new CallStateListener(this);
    private BroadcastReceiver screenReceiver = new LockscreenReceiver(this);

    /**
     * True only between onResume and onPause; onWindowFocusChanged schedules message 1003 only
     * while it is set.
     */
    private boolean resumed;
    /**
     * Chooses whether updateOverlayLayout makes the overlay window non-focusable.
     */
    private boolean focusBlocked;
    /**
     * Set by onUserLeaveHint and reset in onStart; onStop finishes the activity when it is set, so
     * leaving through a user action ends the lock screen instead of leaving it stopped in the
     * background.
     */
    private boolean userLeaving;

    public static LockscreenActivity getInstance() {
        return instance;
    }

    /**
     * Reads the platform's internal status_bar_height dimension by reflection: it loads the
     * internal R$dimen class, reads the field's resource id from an instance and resolves it to
     * pixels. Any listed reflection or parse failure is printed and leaves result at 0, and a
     * result of 0 or less falls back to the app's own status_bar_height dimension.
     */
    private int getStatusBarHeight() {
        int result = 0;

        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();

            Field field = c.getField("status_bar_height");
            // field.get returns a boxed object, so the id is converted through its string form.
            int resId = Integer.parseInt(field.get(o).toString());

            result = getResources().getDimensionPixelSize(resId);

            Logger.debug("LockscreenActivity", "status bar height = " + result);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        if (result <= 0) {
            result = getResources().getDimensionPixelSize(
                    R.dimen.status_bar_height);
        }

        return result;
    }

    /**
     * Builds params for a zero-by-zero transparent system-alert window that takes no touches and
     * lets outside touches pass through. Passing true also makes it non-focusable; addOverlay
     * passes true, and updateOverlayLayout passes focusBlocked.
     */
    private WindowManager.LayoutParams createOverlayParams(
            boolean notFocusable) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = 0;
        params.height = 0;
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format = PixelFormat.TRANSPARENT;
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

        if (notFocusable) {
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        return params;
    }

    /**
     * Registered once in onCreate and undone in onDestroy; the receiver is bound to this activity.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(screenReceiver, filter);
    }

    private void unregisterReceivers() {
        unregisterReceiver(screenReceiver);
    }

    /**
     * Maps the stored lock-effect setting to an unlock mode: 1 gives pattern, 2 gives face, and
     * any other value gives null, in which case onCreate skips showing a mode and handing it to
     * the views.
     */
    private UnlockMode createUnlockMethod() {
        int type = ConfigActivity.getLockEffect(this);

        if (type == 1) {
            return new PatternUnlockMode(this);
        } else if (type == 2) {
            return new FaceUnlockMode(this);
        } else {
            return null;
        }
    }

    final void refreshWallpaper() {
        applyWallpaper();
    }

    /**
     * Picks the drawable for unlockView by stored wallpaper type: 1 uses the bundled default, 2
     * the system wallpaper plus whether it is live, and 3 an image file in the app's own
     * directory. Any other type value leaves the unlock view's wallpaper as it was.
     */
    private void applyWallpaper() {
        Drawable wallpaper = null;
        int type = PersonalityActivity.getWallpaperType(this);

        if (type == 1) {
            wallpaper = getResources().getDrawable(R.drawable.default_wallpaper);
            unlockView.setWallpaper(wallpaper, false);
        } else if (type == 2) {
            wallpaper = wallpaperManager.getDrawable();
            unlockView.setWallpaper(wallpaper, isLiveWallpaper());
        } else if (type == 3) {
            File directory = getDir(PersonalityActivity.getWallpaperDirName(),
                    Context.MODE_WORLD_READABLE);
            File file = new File(directory, PersonalityActivity.getWallpaperFileName());
            if (file.exists()) {
                try {
                    FileInputStream in = new FileInputStream(file);
                    wallpaper = new BitmapDrawable(getResources(), in);
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Covers a missing file or a read that threw, so type 3 still shows the bundled
            // default.
            if (wallpaper == null) {
                wallpaper = getResources().getDrawable(
                        R.drawable.default_wallpaper);
            }

            unlockView.setWallpaper(wallpaper, false);
        }
    }

    /**
     * A live wallpaper is detected by the manager reporting wallpaper info that names a component;
     * a plain image wallpaper gives null info.
     */
    private boolean isLiveWallpaper() {
        WallpaperInfo info = wallpaperManager.getWallpaperInfo();
        return info != null && info.getComponent() != null;
    }

    /**
     * Sent at the end of onCreate with this process id under "pid"; broadcastUnlocked is its
     * counterpart, sent from finish.
     */
    private void broadcastLocked() {
        Intent intent = new Intent("com.android.lockscreen.ACTION_LOCKED");
        intent.putExtra("pid", android.os.Process.myPid());
        sendBroadcast(intent);
    }

    private void broadcastUnlocked() {
        sendBroadcast(new Intent("com.android.lockscreen.ACTION_UNLOCKED"));
    }

    /**
     * Rebuilds the overlay params from focusBlocked and applies them in place; it does nothing
     * while no overlay is attached, as after onPause.
     */
    final void updateOverlayLayout() {
        if (overlayView != null) {
            WindowManager.LayoutParams params = createOverlayParams(focusBlocked);
            windowManager.updateViewLayout(overlayView, params);
        }
    }

    /**
     * Gets the window manager on first use and adds the overlay only when none exists, so repeated
     * resumes do not stack windows. Focus changes of the overlay go to a VisibilityHandler bound
     * to this activity, and message 1002 is posted 300 ms after the add.
     */
    final void addOverlay() {
        if (windowManager == null) {
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        }

        if (windowManager != null && overlayView == null) {
            overlayView = new WindowFocusView(this);
            overlayView.setOnWindowFocusChangedListener(new VisibilityHandler(
                    this));
            WindowManager.LayoutParams params = createOverlayParams(true);
            windowManager.addView(overlayView, params);
            handler.sendEmptyMessageDelayed(1002, 300L);
        }
    }

    /**
     * Cancels pending 1002 and 1003 messages, then detaches the overlay and clears the field so
     * the next addOverlay creates a fresh one.
     */
    final void removeOverlay() {
        handler.removeMessages(1002);
        handler.removeMessages(1003);
        if (windowManager != null && overlayView != null) {
            windowManager.removeView(overlayView);
            overlayView = null;
        }
    }

    @Override
    public void refresh() {
        onToggle(false);
    }

    @Override
    public void onToggle(boolean showStatusBar) {
        Window window = getWindow();
        if (showStatusBar) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            statusView.setStatusBarShown(true, null);
            statusBarShown = true;
            handler.removeMessages(1004);
            handler.sendEmptyMessageDelayed(1004, 2500L);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            statusView.setStatusBarShown(false, null);
            statusBarShown = false;
        }
    }

    public void setShowWallpaper(boolean showWallpaper) {
        int flags = showWallpaper ? WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER
                : 0;
        // The mask limits the change to FLAG_SHOW_WALLPAPER: passing false writes 0 under the
        // mask, clearing just that bit while other window flags stay.
        getWindow().setFlags(flags,
                WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
    }

    @Override
    public void finish() {
        Logger.debug("LockscreenActivity", "finish");

        if (!(unlockMethod instanceof PatternUnlockMode)) {
            setShowWallpaper(false);
        } else if (!isLiveWallpaper()
                || PersonalityActivity.getWallpaperType(this) != 2) {
            setShowWallpaper(false);
        }
        super.finish();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        if (instance == this) {
            instance = null;
        }
        broadcastUnlocked();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug("LockscreenActivity", "onCreate");
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Lets this window appear over the system keyguard; the params object is edited in place.
        params.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;

        if (SystemUIActivity.isHideStatusBar(this)) {
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }

        setContentView(R.layout.lockscreen);
        unlockView = (KeyguardUnlockView) findViewById(R.id.keyguard_unlock_view);
        unlockView.setActivity(this);

        CarrierText carrierText = (CarrierText) findViewById(R.id.carrier_text);
        unlockView.setFadeView(carrierText);
        
        statusContainer = (KeyguardStatusContainer) findViewById(R.id.keyguard_status_container);

        shortcutView = (KeyguardShortcutView) findViewById(R.id.keyguard_shortcutview);
        shortcutView.setUnlockView(unlockView);
        shortcutView.setRootContainer(statusContainer);
        

        // This activity receives the status view's focus and toggle callbacks, and the status-bar
        // view below calls it the same way.
        statusView = (KeyguardStatusView) findViewById(R.id.keyguard_status_view_face_palm);
        statusView.setFocusListener(this);
        statusView.setCallback(this);

        statusBarView = (KeyguardShowStatusBarView) findViewById(R.id.keyguard_show_statusbar_view);
        statusBarView.setCallback(this);

        TextView textView = (TextView) findViewById(R.id.help_text);
        textView.setVisibility(PersonalityActivity.isHelpTextEnabled(this)
                ? View.VISIBLE
                : View.GONE);

        // Transparent bars need the content laid out under them, and the way to do it depends on
        // the platform version.
        if (SystemUIActivity.isStatusBarTransparent(this)
                || SystemUIActivity.isNavBarTransparent(this)) {
            // Below Jelly Bean, a visible status bar is handled by laying out in screen with inset
            // decor and padding the container by the status-bar height.
            if (ConfigActivity.getSdkVersion() < Build.VERSION_CODES.JELLY_BEAN) {
                // in android 4.0 and lower version
                if (!SystemUIActivity.isHideStatusBar(this)) {
                    getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                    | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR,
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                    | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
                    statusContainer.setPadding(0, getStatusBarHeight(), 0, 0);
                }
            } else { 
                // From Jelly Bean on, system-UI layout flags on unlockView extend the content
                // under the bars: layout-fullscreen only when the status bar is visible and
                // transparent, hide-navigation when the navigation bar is transparent.
                if (!SystemUIActivity.isHideStatusBar(this)
                        || SystemUIActivity.isNavBarTransparent(this)) {
                    int flag = 0;
                    if (!SystemUIActivity.isHideStatusBar(this)
                            && SystemUIActivity.isStatusBarTransparent(this)) {
                        flag |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    }
                    if (SystemUIActivity.isNavBarTransparent(this)) {
                        flag |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                    }
                    unlockView.setSystemUiVisibility(flag);

                    // With the status bar hidden and a transparent navigation bar, a fixed bottom
                    // padding is used; otherwise the container fits system windows and gets the
                    // insets from the system.
                    if (SystemUIActivity.isHideStatusBar(this)
                            && SystemUIActivity.isNavBarTransparent(this)) {
                        statusContainer.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.keyguard_status_bottom_padding));
                    } else {
                        statusContainer.setFitsSystemWindows(true);
                    }
                    statusContainer.setCallback(new InsetsApplier(this));
                }
            }
        }

        // Starts with the system wallpaper hidden behind the window.
        setShowWallpaper(false);

        instance = this;

        wallpaperManager = (WallpaperManager) getSystemService(WALLPAPER_SERVICE);
        registerReceivers();

        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Listening stays active until onDestroy switches it to LISTEN_NONE.
        telephonyManager.listen(phoneListener,
                PhoneStateListener.LISTEN_CALL_STATE);

        unlockMethod = createUnlockMethod();

        // With no configured mode, the unlock and status-bar views get no mode at all.
        if (unlockMethod != null) {
            unlockMethod.show();
            unlockView.setUnlockMode(unlockMethod);
            statusBarView.setUnlockView(unlockView);
        }

        refreshWallpaper();
        broadcastLocked();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug("LockscreenActivity", "onDestroy");
        if (instance == this) {
            instance = null;
        }

        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        unregisterReceivers();

        handler.removeMessages(1004);

        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The overlay lives only while resumed; onResume re-adds it.
        removeOverlay();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        addOverlay();
        resumed = true;
    }

    @Override
    protected void onStart() {
        Logger.debug("home", "onStart");
        userLeaving = false;
        super.onStart();
    }

    @Override
    protected void onStop() {
        Logger.debug("home", "onStop");
        if (userLeaving) {
            finish();
        }
        super.onStop();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Logger.debug("LockscreenActivity", "onUserLeaveHint");
        userLeaving = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (resumed) {
                handler.sendEmptyMessageDelayed(1003, 1000L);
            }
            if (statusBarShown) {
                handler.sendEmptyMessage(1004);
            }

        } else {
            handler.removeMessages(1003);
            handler.removeMessages(1004);
        }
    }
}
