/*
 * Settings screen for four lock screen system bar options, each a checkbox backed by a boolean in
 * the multi-process "config" preferences. A checkbox change goes through onPreferenceChange into
 * the matching setter, which commits the value. onResume reads every stored value back into the
 * checkboxes. Other components can read the same flags through the static getters with any
 * Context. Hiding the status bar disables the transparency option and enables the swipe option,
 * and the navigation bar option is dropped when no navigation bar is reported or the SDK is below
 * 16.
 */
package com.android.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.lockscreen.galaxys4.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemUIActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    private CheckBoxPreference statusBarTransparentPref;
    /**
     * commit() writes synchronously. MODE_MULTI_PROCESS makes a later getSharedPreferences call in
     * another process reload the changed file, so the static getters there see the new value.
     */
    private void setStatusBarTransparent(boolean enabled) {
        SharedPreferences pref = getSharedPreferences("config", MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("status_bar_transparent", enabled);
        editor.commit();
    }
    /**
     * Created in onCreate and released in onDestroy. It owns the banner placed in the
     * AdLinearLayout container.
     */
    private AdManager adManager;

    // Asks the window manager service through reflection whether the device has a navigation bar.
    public static boolean hasNavigationBar() {
        try {
            // getService is static, so the receiver passed to invoke is ignored. The result is the
            // raw binder registered as "window".
            Class serviceManager = Class.forName("android.os.ServiceManager");
            Object windowService = new Object();
            Method getService = serviceManager.getMethod("getService", String.class);
            windowService = getService.invoke(windowService, "window");

            Class stub = Class.forName("android.view.IWindowManager$Stub");
            Method asInterface = stub.getMethod("asInterface", IBinder.class);
            // asInterface is static as well. The binder is passed as its argument and comes back
            // as an IWindowManager proxy.
            windowService = asInterface.invoke(windowService, windowService);

            Class window = Class.forName("android.view.IWindowManager");
            Method m = window.getMethod("hasNavigationBar");
            return (Boolean) m.invoke(windowService);
        } catch (ClassNotFoundException e) {} 
        catch (NoSuchMethodException e) {} 
        catch (IllegalAccessException e) {} 
        catch (InvocationTargetException e) {} 
        catch (Exception e) {
        }
        // Any failure to find a class or method, or any failure in a call, ends here, so the
        // device is treated as having no navigation bar.
        return false;
    }

    /**
     * Can be read from any Context. Returns false when the key was never written.
     */
    public static boolean isStatusBarTransparent(Context context) {
        SharedPreferences pref = context.getSharedPreferences("config", MODE_MULTI_PROCESS);
        return pref.getBoolean("status_bar_transparent", false);
    }
    /**
     * Must run after addPreferencesFromResource, because findPreference only finds preferences
     * already in the screen.
     */
    private void initPreferences() {
        statusBarTransparentPref = (CheckBoxPreference) findPreference("status_bar_transparent");
        statusBarTransparentPref.setOnPreferenceChangeListener(this);

        navBarTransparentPref = (CheckBoxPreference) findPreference("nav_bar_transparent");
        navBarTransparentPref.setOnPreferenceChangeListener(this);
        // The nav bar checkbox is taken off the screen when no navigation bar is reported or the
        // SDK is below 16. The field still holds it, so refreshPreferences keeps setting its
        // state.
        if(!hasNavigationBar() || ConfigActivity.getSdkVersion() < Build.VERSION_CODES.JELLY_BEAN)
            getPreferenceScreen().removePreference(navBarTransparentPref);
        hideStatusBarPref = (CheckBoxPreference) findPreference("hide_status_bar");
        hideStatusBarPref.setOnPreferenceChangeListener(this);

        swipeShowStatusBarPref = (CheckBoxPreference) findPreference("swipe_show_statusbar");
        swipeShowStatusBarPref.setOnPreferenceChangeListener(this);
    }
    private CheckBoxPreference navBarTransparentPref;
    private void setNavBarTransparent(boolean enabled) {
        SharedPreferences pref = getSharedPreferences("config", MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("nav_bar_transparent", enabled);
        editor.commit();
    }
    public static boolean isNavBarTransparent(Context context) {
        SharedPreferences pref = context.getSharedPreferences("config", MODE_MULTI_PROCESS);
        return pref.getBoolean("nav_bar_transparent", false);
    }
    /**
     * Runs on every resume, so changes stored elsewhere show up. The enabled states follow the
     * hide flag: with hide=true the transparency box is disabled and the swipe box is enabled, and
     * hide=false gives the reverse.
     */
    private void refreshPreferences() {
        statusBarTransparentPref.setChecked(isStatusBarTransparent(this));
        navBarTransparentPref.setChecked(isNavBarTransparent(this));
        hideStatusBarPref.setChecked(isHideStatusBar(this));
        statusBarTransparentPref.setEnabled(!isHideStatusBar(this));
        swipeShowStatusBarPref.setChecked(isSwipeShowStatusBar(this));
        swipeShowStatusBarPref.setEnabled(isHideStatusBar(this));
    }
    private CheckBoxPreference hideStatusBarPref;
    private void setHideStatusBar(boolean enabled) {
        SharedPreferences pref = getSharedPreferences("config", MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("hide_status_bar", enabled);
        editor.commit();
    }
    public static boolean isHideStatusBar(Context context) {
        SharedPreferences pref = context.getSharedPreferences("config", MODE_MULTI_PROCESS);
        return pref.getBoolean("hide_status_bar", false);
    }
    private CheckBoxPreference swipeShowStatusBarPref;
    private void setSwipeShowStatusBar(boolean enabled) {
        SharedPreferences pref = getSharedPreferences("config", MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("swipe_show_statusbar", enabled);
        editor.commit();
    }
    public static boolean isSwipeShowStatusBar(Context context) {
        SharedPreferences pref = context.getSharedPreferences("config", MODE_MULTI_PROCESS);
        // Unlike the other three flags, swipe defaults to true when it was never written.
        return pref.getBoolean("swipe_show_statusbar", true);
    }
    @Override 
    public void finish() {
        super.finish();
        // Called right after super.finish(), so this pair of animation resources replaces the
        // default close transition.
        overridePendingTransition(R.anim.empty, R.anim.push_right_out);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Below SDK 16 the device default theme is set before any content is inflated.
        if(ConfigActivity.getSdkVersion() < Build.VERSION_CODES.JELLY_BEAN) 
            setTheme(android.R.style.Theme_DeviceDefault); 

        // The title mentions the navigation bar only when hasNavigationBar() reports one.
        if (hasNavigationBar()) {
            this.setTitle(R.string.statusbar_navbar);
        }else{
            this.setTitle(R.string.status_bar);
        }
        // The up arrow in the action bar reaches finish() through onOptionsItemSelected.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.systemui_main);
        // Order matters: first the layout, then the preference tree, then initPreferences, which
        // looks the checkboxes up in that tree.
        addPreferencesFromResource(R.xml.systemui);
        initPreferences();

        // attachAd obtains the connection that release() in onDestroy closes, so the two calls
        // span this activity's lifetime.
        adManager = new AdManager(this);
        LinearLayout container = (LinearLayout) findViewById(R.id.AdLinearLayout);
        adManager.attachAd(container);
    }
    @Override 
    protected void onDestroy() {
        super.onDestroy();

        adManager.release();
    }

    @Override 
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // finish() plays the custom transition defined above. The super call below still
                // runs and its result is returned.
                finish();
                break;
            default:
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        // newValue is the checkbox's new Boolean state. The value is committed before returning
        // true, and returning true lets the checkbox adopt it.
        if(statusBarTransparentPref == preference){
            setStatusBarTransparent((Boolean)newValue);

        }else if(navBarTransparentPref == preference){
            setNavBarTransparent((Boolean)newValue);
        }else if(hideStatusBarPref== preference){
            // Toggling hide updates its two dependent checkboxes at once, applying the same rule
            // refreshPreferences uses on resume.
            boolean val = (Boolean)newValue;
            setHideStatusBar(val);
            statusBarTransparentPref.setEnabled(!val);
            swipeShowStatusBarPref.setEnabled(val);
        }else if(swipeShowStatusBarPref == preference){
            setSwipeShowStatusBar((Boolean)newValue);
        }
        return true;
    }


    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returning false keeps the default click handling. initPreferences only registers change
        // listeners.
        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Re-reads the stored flags every time the screen returns to the foreground.
        refreshPreferences();
    }

}
