/*
 * Keeps the home-screen widgets current in a started, sticky service. A single receiver forwards
 * screen and clock broadcasts into onStartCommand, which uses the intent action to choose between
 * redrawing every SalatWidgetProvider widget and changing which broadcasts the receiver listens
 * for. While the screen is off, only screen on/off is heard, so minute ticks stop; turning the
 * screen on adds the tick and time-change filters back. A start with no action, such as one from
 * start or a sticky restart, is treated as a tick and redraws.
 */
package com.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

public class WidgetService extends Service {
    private IntentFilter screenFilter;
    private IntentFilter timeTickFilter;
    private IntentFilter timeSetFilter;
    /**
     * One receiver serves all three filters and runs the same action handling as a service start,
     * passing zero for the flags and the start id.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onStartCommand(intent, 0, 0);
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, WidgetService.class);
        context.startService(intent);
    }

    private void refreshWidgets(Context context) {
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context, SalatWidgetProvider.class);
            int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            // A new provider instance updates each id, and if no widgets are placed the array is
            // empty and nothing happens. An exception ends the pass for the remaining ids and is
            // dropped.
            for (int appWidgetId : allWidgetIds) {
                new SalatWidgetProvider().updateWidget(context, appWidgetManager, appWidgetId);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so no binder is offered.
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenReceiver);
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, screenFilter);
        timeSetFilter = new IntentFilter();
        timeSetFilter.addAction(Intent.ACTION_TIME_CHANGED);
        timeTickFilter = new IntentFilter();
        timeTickFilter.addAction(Intent.ACTION_TIME_TICK);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // isInteractive exists from API 20 and isScreenOn before it. The clock filters are
        // registered here only if the screen is on when the service is created.
        if (pm != null && ((Build.VERSION.SDK_INT >= 20 && pm.isInteractive()) || (Build.VERSION.SDK_INT < 20 && pm.isScreenOn()))) {
            registerReceiver(screenReceiver, timeTickFilter);
            registerReceiver(screenReceiver, timeSetFilter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            action = Intent.ACTION_TIME_TICK;
        }
        switch (action) {
            case Intent.ACTION_SCREEN_OFF:
                // Unregistering drops every filter of the receiver, so re-adding the screen filter
                // leaves only screen on/off events while the screen is dark.
                unregisterReceiver(screenReceiver);
                registerReceiver(screenReceiver, screenFilter);
                break;
            case Intent.ACTION_SCREEN_ON:
                // Clearing first and then re-adding all three filters restores the same set the
                // receiver has after onCreate with the screen on.
                unregisterReceiver(screenReceiver);
                registerReceiver(screenReceiver, screenFilter);
                registerReceiver(screenReceiver, timeTickFilter);
                registerReceiver(screenReceiver, timeSetFilter);
                break;
            // A date change leaves the widgets as they are.
            case Intent.ACTION_DATE_CHANGED:
                break;
            case Intent.ACTION_USER_PRESENT:
            case Intent.ACTION_TIME_TICK:
            case Intent.ACTION_TIME_CHANGED:
            default:
                refreshWidgets(this);
                break;
        }
        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent that the null check above turns into a refresh.
        return START_STICKY;
    }
}
