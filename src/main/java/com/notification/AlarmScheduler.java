package com.notification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import java.util.Calendar;

/**
 * Scheduling Alarm Notification every day at one time with fixed notification id
 */
public class AlarmScheduler {

    /**
     * Used both as the PendingIntent request code and as the notification id in AlarmReceiver.
     */
    public static int requestCode = 100;

    /**
     * Get next Alarm day and time
     */
    private static Calendar nextAlarmTime() {
        // Today at 08:09:00 local time, moved to tomorrow once that time has passed. At 07:00 it
        // returns today 08:09, and at 10:00 it returns tomorrow 08:09. Milliseconds keep their
        // current value.
        Calendar alarmTime = Calendar.getInstance();
        alarmTime.set(Calendar.HOUR_OF_DAY, 8);
        alarmTime.set(Calendar.MINUTE, 9);
        alarmTime.set(Calendar.SECOND, 0);
        Calendar now = Calendar.getInstance();
        if (alarmTime.before(now)) {
            alarmTime.add(Calendar.DATE, 1); // Schedule tomorrow if alarmTime is before now
        }
        return alarmTime;
    }


    /**
     * start or restart alarm every 24hour
     */
    public static void scheduleRepeatingFromNow(Context context) {
        PendingIntent pendingIntent = createAlarmIntent(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // Uses the elapsed-time clock: the first fire is 60 s from now, then every 24 h,
            // unaffected by wall-clock changes. The daily time therefore follows when this was
            // called, not 08:09.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()
                            + 60000L, AlarmManager.INTERVAL_DAY * 1,
                    pendingIntent);
        }
    }


    /**
     * get instance of {@link NotificationManager}
     */
    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // Enables the BootReceiver so it will load the alarm on boot.
    public static void enableBootReceiver(Context context) {
        ComponentName receiver = new ComponentName(context, AlarmBootReceiver.class);
        PackageManager pm = context.getPackageManager();
        // DONT_KILL_APP keeps the running process alive while the component state changes.
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }


    /**
     * cancel previously set alarm
     */
    public static void cancelAlarm(Context context) {
        // Any exception while cancelling is swallowed, so callers get no sign of failure.
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pendingIntent = createAlarmIntent(context);
            if (alarmManager != null) {
                alarmManager.cancel(pendingIntent);
            }
        } catch (Exception e) {
            // ignored
        }
    }


    /**
     * Schedule alarm (Repeating every 24 hours)
     */
    public static void scheduleDailyAlarm(Context context) {
        Calendar alarmTime = nextAlarmTime();

        PendingIntent pendingIntent = createAlarmIntent(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // Uses wall-clock time and wakes the device for the first fire at the next 08:09, then
            // repeats daily.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }

    /**
     * Create alarm intent
     *
     * @param context - context
     * @return - pending intent to be add to alarm
     */
    private static PendingIntent createAlarmIntent(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK
        );
        // Every call gives an equal intent, so cancelAlarm and a new schedule find the earlier one.
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
