/*
 * Receiver that turns a battery broadcast into a BatteryStatus and copies the derived flags into
 * KeyguardMessageArea. update() is called only after every field is set, so the area redraws from
 * one complete snapshot.
 */
package com.android.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

class BatteryStatusReceiver extends BroadcastReceiver {
    final KeyguardMessageArea owner;

    BatteryStatusReceiver(KeyguardMessageArea outer) {
        owner = outer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras fall back to unknown status and health, and to 0 for plug type and level.
        final int batteryStatus = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
        final int plugged = intent.getIntExtra("plugged", 0);
        final int level = intent.getIntExtra("level", 0);
        final int health = intent.getIntExtra("health", BatteryManager.BATTERY_HEALTH_UNKNOWN);
        final BatteryStatus status = new BatteryStatus(batteryStatus, level, plugged, health);
        // Battery info is shown while the device is plugged in or when the battery is low.
        owner.showingBatteryInfo = status.isPluggedIn() || status.isBatteryLow();
        owner.pluggedIn = status.isPluggedIn();
        owner.batteryLevel = status.level;
        owner.batteryCharged = status.isCharged();
        owner.batteryIsLow = status.isBatteryLow();
        owner.batteryStatus = status.status;
        owner.update();
    }
}
