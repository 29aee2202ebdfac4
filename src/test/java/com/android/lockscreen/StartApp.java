package com.android.lockscreen;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric: the settings home as the launcher opens it, then the lock
 * screen as BackgroundService opens it, and prints what each shows. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), ConfigActivity.class);
        PreferenceActivity config = Robolectric.buildActivity(ConfigActivity.class, launch).setup().get();
        System.out.println("== " + config.getTitle());
        printRows(config.getPreferenceScreen(), "");

        Intent lock = new Intent(RuntimeEnvironment.getApplication(), LockscreenActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LockscreenActivity lockscreen = Robolectric.buildActivity(LockscreenActivity.class, lock).setup().get();
        System.out.println("== lock screen");
        printTexts(lockscreen.getWindow().getDecorView());
    }

    private static void printRows(PreferenceGroup group, String indent) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference row = group.getPreference(i);
            System.out.println(indent + row.getTitle()
                    + (row.getSummary() != null ? " - " + row.getSummary() : ""));
            if (row instanceof PreferenceGroup) {
                printRows((PreferenceGroup) row, indent + "  ");
            }
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
