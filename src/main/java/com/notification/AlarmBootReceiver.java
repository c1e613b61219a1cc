package com.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Alarms are lost when the device restarts, so the daily verse alarm is set again on boot.
 * AlarmScheduler.enableBootReceiver turns this receiver on once the alarm has been scheduled.
 */
public class AlarmBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            AlarmScheduler.scheduleDailyAlarm(context);
        }
    }
}
