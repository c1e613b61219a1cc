/*
 * Handles a broadcast by checking the current minute, and the minutes one before and one after,
 * against two sources: alarm records stored in the database and five per-prayer jamat alarm times
 * held in preferences. The database check runs first and may start RingingAlarmActivity with the
 * matching record. The preference check then runs on its own and may start
 * RingingJamatAlarmActivity, so one broadcast can open both screens. The one-minute window on each
 * side means a time stored one minute either side of the current minute still matches. Every
 * exception is caught and only printed, which ends the broadcast quietly.
 */
package com.melvolio.salattime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melvolio.database.DatabaseManager;
import com.melvolio.my_quran.helpers.AppUtils;
import com.melvolio.model.AyahRecord;
import com.utils.PrayerUtils;

import java.util.ArrayList;

/**
 * The fields are reset at the start of every onReceive, so nothing from an earlier broadcast is
 * relied on.
 */
public class AlarmTimeReceiver extends BroadcastReceiver {

    /**
     * Replaced on each broadcast rather than reused.
     */
    private DatabaseManager prayerTimeStore;
    private int pendingCount = 0;
    private ArrayList<AyahRecord> alarmInfoList;

    /**
     * Zero-pads a minute value to two digits: 5 becomes "05" and 12 stays "12". Only the minute
     * parts below go through it; hours are written unpadded.
     */
    private static String padTwo(int value) {
        return value >= 10 ? String.valueOf(value) : "0" + String.valueOf(value);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("json broadcast receiver callled ");

        // An instance left from an earlier call is released through the static
        // DatabaseManager.closeDatabases before a fresh one is made.
        if (prayerTimeStore != null) {
            DatabaseManager.closeDatabases();
            prayerTimeStore = null;
        }
        prayerTimeStore = new DatabaseManager();
        alarmInfoList = new ArrayList<>();

        try {
            // The app's process may be new: load its settings and open salat.db, as Splash does.
            AppUtils.initUniversalApp(context);
            DatabaseManager.initDatabaseByName(context, "assets_database");
            String currentTime = PrayerUtils.getCurrentTime();
            String currentDate = PrayerUtils.getCurrentDateShort();

            // Expects currentTime in hours:minutes form. A string without ":" throws on
            // timeParts[1], and the catch below ends the broadcast. Parsing "07" yields 7, so the
            // rebuilt neighbour strings lose any leading zero on the hour.
            String[] timeParts = currentTime.split(":");
            String hourString = timeParts[0];
            String minuteString = timeParts[1];
            int hour = Integer.parseInt(hourString);
            int minute = Integer.parseInt(minuteString);
            // These are separate copies of the same hour and minute, used only for the minus-one
            // step, so the two adjustments never touch each other.
            int prevHour = Integer.parseInt(hourString);
            int prevMinute = Integer.parseInt(minuteString);

            // Calculate +1 minute
            int adjustedMinute = minute + 1;
            int adjustedHour = hour;
            // Worked example: 7:59 gives minute 60, which rolls to 0 with hour 8, so
            // nextTimeString is "8:00".
            if (adjustedMinute >= 60) {
                adjustedMinute -= 60;
                adjustedHour++;
            }

            // Calculate -1 minute
            int adjustedPrevMinute = prevMinute - 1;
            int adjustedPrevHour = prevHour;
            // Worked example: 12:00 gives minute -1, which becomes 59 with hour 11, so
            // prevTimeString is "11:59".
            if (adjustedPrevMinute < 0) {
                adjustedPrevMinute = 59;
                adjustedPrevHour--;
            }

            // The preference comparisons below use String.equals, so a stored time matches only
            // when it is written in exactly this hour, colon, two-digit-minute form.
            String nextTimeString = adjustedHour + ":" + padTwo(adjustedMinute);
            String prevTimeString = adjustedPrevHour + ":" + padTwo(adjustedPrevMinute);

            System.out.println("json calendar current time " + currentTime);
            System.out.println("json calendar current time plus " + nextTimeString);
            System.out.println("json calendar current time  minus " + prevTimeString);

            // Three lookups for today's date, at the current, next and previous minute. A null
            // result is treated as no alarm at that minute.
            AyahRecord currentAlarm = prayerTimeStore.getAlarm(currentTime, currentDate);
            AyahRecord nextAlarm = prayerTimeStore.getAlarm(nextTimeString, currentDate);
            AyahRecord prevAlarm = prayerTimeStore.getAlarm(prevTimeString, currentDate);

            Intent alarmIntent;

            // The chain picks the first non-null record in current, next, previous order, so an
            // exact-minute alarm wins over its neighbours and at most one RingingAlarmActivity
            // starts per broadcast. FLAG_ACTIVITY_NEW_TASK is required because a receiver's
            // context is not an activity.
            if (currentAlarm != null) {
                Log.d("alarm", "play alarm tone");
                alarmIntent = new Intent(context, RingingAlarmActivity.class);
                alarmIntent.putExtra("alarminfoObject", currentAlarm);
                alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(alarmIntent);
            } else if (nextAlarm != null) {
                Log.d("alarm", "play alarm tone");
                alarmIntent = new Intent(context, RingingAlarmActivity.class);
                alarmIntent.putExtra("alarminfoObject", nextAlarm);
                alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(alarmIntent);
            } else if (prevAlarm != null) {
                Log.d("alarm", "play alarm tone");
                alarmIntent = new Intent(context, RingingAlarmActivity.class);
                alarmIntent.putExtra("alarminfoObject", prevAlarm);
                alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(alarmIntent);
            } else {
                Log.d("no alarm", "no alarm tone");
            }

            // These flags and times are read whether or not a database alarm was started above, so
            // this second check runs on every broadcast that gets this far.
            boolean isFajrAlarmSet = PrayerUtils.getBooleanPreference(context, "isfajralarmset");
            boolean isJuhrAlarmSet = PrayerUtils.getBooleanPreference(context, "isjuhralarmset");
            boolean isAsarAlarmSet = PrayerUtils.getBooleanPreference(context, "isasaralarmset");
            boolean isMagribAlarmSet = PrayerUtils.getBooleanPreference(context, "ismagribalarmset");
            boolean isIshaAlarmSet = PrayerUtils.getBooleanPreference(context, "isishaalarmset");

            String fajrAlarmTime = PrayerUtils.getStringPreference(context, "setfajralarm");
            String juhrAlarmTime = PrayerUtils.getStringPreference(context, "setjuhralarm");
            String asarAlarmTime = PrayerUtils.getStringPreference(context, "setasaralarm");
            String magribAlarmTime = PrayerUtils.getStringPreference(context, "setmagribalarm");
            String ishaAlarmTime = PrayerUtils.getStringPreference(context, "setishaalarm");

            // Set on every broadcast, even when no jamat alarm matches below.
            RingingJamatAlarmActivity.alarmTimeText = currentTime;

            System.out.println("json calendar fajr " + fajrAlarmTime);
            System.out.println("json calendar juhr " + juhrAlarmTime);
            System.out.println("json calendar asar " + asarAlarmTime);
            System.out.println("json calendar magrib " + magribAlarmTime);
            System.out.println("json calendar isha " + ishaAlarmTime);

            // Each comparison below counts only when that prayer's own flag is set. The first
            // match in fajr, juhr, asar, magrib, isha order wins.
            if (isFajrAlarmSet || isJuhrAlarmSet || isAsarAlarmSet || isMagribAlarmSet || isIshaAlarmSet) {
                Log.d("FFFFFFFF", "alarminfo2");

                // With fajr set to "5:30", broadcasts at 5:29, 5:30 and 5:31 all match. The static
                // fields on RingingJamatAlarmActivity are set to the same keys and name that go
                // into the intent extras.
                if (isFajrAlarmSet && (fajrAlarmTime.equals(currentTime) || fajrAlarmTime.equals(prevTimeString) || fajrAlarmTime.equals(nextTimeString))) {
                    RingingJamatAlarmActivity.eventKey = "setfajralarm";
                    RingingJamatAlarmActivity.booleanEventKey = "isfajralarmset";
                    RingingJamatAlarmActivity.eventName = "fajr";
                    System.out.println("json calendar fajr true");

                    alarmIntent = new Intent(context, RingingJamatAlarmActivity.class);
                    Log.d("FFFFalarmTime", fajrAlarmTime + " " + currentTime);
                    alarmIntent.putExtra("alarm", "fajr");
                    alarmIntent.putExtra("alarmTime", fajrAlarmTime);
                    alarmIntent.putExtra("eventkey", "setfajralarm");
                    alarmIntent.putExtra("booleaneventkey", "isfajralarmset");
                    alarmIntent.putExtra("eventname", "fajr");
                    Log.d("FFFFalarmTime", fajrAlarmTime + " " + currentTime);
                    alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else if (isJuhrAlarmSet && (juhrAlarmTime.equals(currentTime) || juhrAlarmTime.equals(prevTimeString) || juhrAlarmTime.equals(nextTimeString))) {
                    RingingJamatAlarmActivity.eventKey = "setjuhralarm";
                    RingingJamatAlarmActivity.booleanEventKey = "isjuhralarmset";
                    RingingJamatAlarmActivity.eventName = "juhr";
                    System.out.println("json calendar juhr true");

                    alarmIntent = new Intent(context, RingingJamatAlarmActivity.class);
                    alarmIntent.putExtra("alarm", "juhr");
                    alarmIntent.putExtra("alarmTime", juhrAlarmTime);
                    alarmIntent.putExtra("eventkey", "setjuhralarm");
                    alarmIntent.putExtra("booleaneventkey", "isjuhralarmset");
                    alarmIntent.putExtra("eventname", "juhr");
                    Log.d("FFFFalarmTime", juhrAlarmTime + " " + currentTime);
                    alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else if (isAsarAlarmSet && (asarAlarmTime.equals(currentTime) || asarAlarmTime.equals(prevTimeString) || asarAlarmTime.equals(nextTimeString))) {
                    RingingJamatAlarmActivity.eventKey = "setasaralarm";
                    RingingJamatAlarmActivity.booleanEventKey = "isasaralarmset";
                    RingingJamatAlarmActivity.eventName = "asar";
                    System.out.println("json calendar asar true");

                    alarmIntent = new Intent(context, RingingJamatAlarmActivity.class);
                    alarmIntent.putExtra("alarm", "asar");
                    alarmIntent.putExtra("alarmTime", asarAlarmTime);
                    alarmIntent.putExtra("eventkey", "setasaralarm");
                    alarmIntent.putExtra("booleaneventkey", "isasaralarmset");
                    alarmIntent.putExtra("eventname", "asar");
                    Log.d("FFFFalarmTime", asarAlarmTime + " " + currentTime);
                    alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else if (isMagribAlarmSet && (magribAlarmTime.equals(currentTime) || magribAlarmTime.equals(prevTimeString) || magribAlarmTime.equals(nextTimeString))) {
                    RingingJamatAlarmActivity.eventKey = "setmagribalarm";
                    RingingJamatAlarmActivity.booleanEventKey = "ismagribalarmset";
                    RingingJamatAlarmActivity.eventName = "magrib";
                    System.out.println("json calendar magrib true");

                    alarmIntent = new Intent(context, RingingJamatAlarmActivity.class);
                    alarmIntent.putExtra("alarm", "magrib");
                    alarmIntent.putExtra("alarmTime", magribAlarmTime);
                    alarmIntent.putExtra("eventkey", "setmagribalarm");
                    alarmIntent.putExtra("booleaneventkey", "ismagribalarmset");
                    alarmIntent.putExtra("eventname", "magrib");
                    Log.d("FFFFalarmTime", magribAlarmTime + " " + currentTime);
                    alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else if (isIshaAlarmSet && (ishaAlarmTime.equals(currentTime) || ishaAlarmTime.equals(prevTimeString) || ishaAlarmTime.equals(nextTimeString))) {
                    RingingJamatAlarmActivity.eventKey = "setishaalarm";
                    RingingJamatAlarmActivity.booleanEventKey = "isishaalarmset";
                    RingingJamatAlarmActivity.eventName = "isha";
                    System.out.println("json calendar isha true");

                    alarmIntent = new Intent(context, RingingJamatAlarmActivity.class);
                    alarmIntent.putExtra("alarm", "isha");
                    alarmIntent.putExtra("alarmTime", ishaAlarmTime);
                    alarmIntent.putExtra("eventkey", "setishaalarm");
                    alarmIntent.putExtra("booleaneventkey", "isishaalarmset");
                    alarmIntent.putExtra("eventname", "isha");
                    Log.d("FFFFalarmTime", ishaAlarmTime + " " + currentTime);
                    alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    // No enabled prayer matches any of the three times, so no activity starts.
                    // Returning here also means alarmIntent is assigned on every path that reaches
                    // startActivity.
                    return;
                }

                // Launches the screen for whichever prayer matched. If several enabled prayers
                // share a time, only the earliest in the fajr-to-isha order gets its screen.
                context.startActivity(alarmIntent);
            }

        } catch (Exception e) {
            // Any exception from time parsing, the database or an activity launch ends here. It is
            // only printed, and any activity started before the failure stays started.
            e.printStackTrace();
        }
    }
}
