/*
 * Runs one check per start command, then stops itself. It asks the database for an alarm record at
 * the current minute, at the minute after, or at the minute before, and opens RingingAlarmActivity
 * with the first one found. It then compares five stored jamat alarm times with the current time.
 * On the first exact match, it fills static fields on RingingJamatAlarmActivity and opens that
 * activity. Any exception ends the check early. The database is closed on the next start or in
 * onDestroy.
 */
package com.melvolio.salattime;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.melvolio.database.DatabaseManager;
import com.melvolio.model.AyahRecord;
import com.utils.PrayerUtils;

import java.util.ArrayList;

public class NamajTimeService extends Service {
    private ArrayList<AyahRecord> alarms;
    /**
     * Opened anew on each start command. The previous instance is closed first, and onDestroy
     * closes the last one.
     */
    private DatabaseManager db;
    private int pendingCount = 0;
    // Context of the app
    private Context context;

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding returns no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Return a string of an integer, padding with zeros to make two digits
     */
    private static String twoDigits(int number) {
        // For example, 5 gives "05" and 42 gives "42". Only minutes are passed here, and they are
        // within 0 to 59.
        return number >= 10 ? String.valueOf(number) : "0" + String.valueOf(number);
    }

    @Override
    public void onDestroy() {
        if (db != null) {
            db.closeDatabases();
            db = null;
        }
        System.out.println("service stopped");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("service started");
        context =this;
        // A start command can arrive while an earlier run's database is still open, so that one is
        // closed before it is replaced.
        if (db != null) {
            db.closeDatabases();
            db = null;
        }
        db = new DatabaseManager ();
        alarms = new ArrayList<AyahRecord>();
        try{
            String current = PrayerUtils.getCurrentTime();
            String currentDate = PrayerUtils.getCurrentDateShort();

            AyahRecord alarminfo;
            String [] textago=null;
            String timecurr=current;
            // current is split into hour and minute at the colon. A string that does not split or
            // parse throws, and the catch below skips the whole check, jamat alarms included.
            textago=timecurr.split(":");
            String h_ago=textago[0];
            String m_ago=textago[1];

            int h_curr= Integer.parseInt(h_ago);
            int m_curr=Integer.parseInt(m_ago);
            // Minutes carry into hours, but hours do not wrap: 7:59 gives 8:00 and 23:59 gives
            // 24:00.
            int h_after = h_curr;
            int m_after = m_curr + 1;
            if (m_after >= 60) {
                m_after -= 60;
                h_after += 1;
            }
            // 7:00 gives 6:59, and 0:00 gives -1:59.
            int h_before = h_curr;
            int m_before = m_curr - 1;
            if (m_before < 0) {
                m_before = 59;
                h_before -=1;
            }

            // The hour is written from the parsed int without padding. A current time of 07:05
            // therefore yields 7:06 and 7:04, while the exact lookup still uses 07:05.
            String timeafter=h_after+":"+twoDigits(m_after);
            String timeago=h_before+":"+twoDigits(m_before);
            System.out.println("json calendar current time "+current);
            System.out.println("json calendar current time plus "+timeafter);
            System.out.println("json calendar current time  minus "+timeago);

            AyahRecord alarminfo1, alarminfo2, alarminfo3;
            // Three lookups on the same date; the minute on each side lets a record fire even when
            // this run starts a minute off.
            alarminfo1=db.getAlarm(current, currentDate);
            alarminfo2=db.getAlarm(timeafter, currentDate);
            alarminfo3=db.getAlarm(timeago, currentDate);

            // The exact minute wins, then the minute after, then the minute before, so at most one
            // RingingAlarmActivity is started per run.
            if (alarminfo1!=null) {
                Log.d("alarm", "play alarm tone");
                Intent dialogIntent = new Intent(getBaseContext(), RingingAlarmActivity.class);
                alarminfo=alarminfo1;
                dialogIntent.putExtra("alarminfoObject", alarminfo);
                // A service has no activity task of its own, so NEW_TASK is required to start an
                // activity from it.
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplication().startActivity(dialogIntent);
            } else if(alarminfo2!=null) {
                Log.d("alarm", "play alarm tone");
                Intent dialogIntent = new Intent(getBaseContext(), RingingAlarmActivity.class);
                alarminfo=alarminfo2;
                dialogIntent.putExtra("alarminfoObject", alarminfo);
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplication().startActivity(dialogIntent);
            }else if(alarminfo3!=null) {
                Log.d("alarm", "play alarm tone");
                Intent dialogIntent = new Intent(getBaseContext(), RingingAlarmActivity.class);
                alarminfo=alarminfo3;
                dialogIntent.putExtra("alarminfoObject", alarminfo);
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplication().startActivity(dialogIntent);
            }else {
                Log.d("no alarm", "no alarm tone");
            }

            //alarm jamat
            boolean state_fajr, state_juhr,state_asar, state_magrib, state_isha;
            String fajr_date, juhr_date,asar_date, magrib_date, isha_date;
            // The five flags only decide whether any jamat comparison happens. Once one flag is
            // set, all five stored times are compared.
            state_fajr=PrayerUtils.getBooleanPreference(context, "isfajralarmset");
            state_juhr=PrayerUtils.getBooleanPreference(context, "isjuhralarmset");
            state_asar=PrayerUtils.getBooleanPreference(context, "isasaralarmset");
            state_magrib=PrayerUtils.getBooleanPreference(context, "ismagribalarmset");
            state_isha=PrayerUtils.getBooleanPreference(context, "isishaalarmset");

            fajr_date=PrayerUtils.getStringPreference(context, "setfajralarm");
            juhr_date=PrayerUtils.getStringPreference(context, "setjuhralarm");
            asar_date=PrayerUtils.getStringPreference(context, "setasaralarm");
            magrib_date=PrayerUtils.getStringPreference(context, "setmagribalarm");
            isha_date=PrayerUtils.getStringPreference(context, "setishaalarm");

            // Set on every run, before it is known whether any jamat time matches.
            RingingJamatAlarmActivity.alarmTimeText=current;


                System.out.println("json calendar fajr " + fajr_date);
                System.out.println("json calendar juhr " + juhr_date);
                System.out.println("json calendar asar " +asar_date);
                System.out.println("json calendar magrib " + magrib_date);
                System.out.println("json calendar isha " + isha_date);


            if (state_fajr==true || state_juhr==true||state_asar==true|| state_magrib==true|| state_isha==true) {
                Log.d("FFFFFFFF", "alarminfo2");
                // Only an exact string match with current fires. Unlike the alarm records there is
                // no one-minute window, and the first prayer in the order fajr, juhr, asar,
                // magrib, isha that matches wins.
                if (fajr_date.equals(current)) {
                    // The static fields are set before the activity starts. They hold the
                    // preference keys and the name that belong to the alarm that fired.
                    RingingJamatAlarmActivity.eventKey="setfajralarm";
                    RingingJamatAlarmActivity.booleanEventKey="isfajralarmset";
                    RingingJamatAlarmActivity.eventName="fajr";
                    System.out.println("json calendar fajr true");
                    Intent dialogIntent = new Intent(getBaseContext(), RingingJamatAlarmActivity.class);
                    Log.d("FFFFalarmTime",fajr_date+ " "+ current);
                    dialogIntent.putExtra("alarm","fajr");
                    dialogIntent.putExtra("alarmTime", fajr_date);

                    Log.d("FFFFalarmTime",fajr_date+ " "+ current);

                    dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplication().startActivity(dialogIntent);
                }else if (juhr_date.equals(current)) {
                    RingingJamatAlarmActivity.eventKey="setjuhralarm";
                    RingingJamatAlarmActivity.booleanEventKey="isjuhralarmset";
                    RingingJamatAlarmActivity.eventName="juhr";
                    System.out.println("json calendar juhr true");
                    Intent dialogIntent = new Intent(getBaseContext(), RingingJamatAlarmActivity.class);
                    dialogIntent.putExtra("alarm","juhr");
                    dialogIntent.putExtra("alarmTime", juhr_date);

                    Log.d("FFFFalarmTime",juhr_date+ " "+ current);

                    dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplication().startActivity(dialogIntent);
                }
                else if (asar_date.equals(current)) {
                    RingingJamatAlarmActivity.eventKey="setasaralarm";
                    RingingJamatAlarmActivity.booleanEventKey="isasaralarmset";
                    RingingJamatAlarmActivity.eventName="asar";

                    System.out.println("json calendar asar true");
                    Intent dialogIntent = new Intent(getBaseContext(), RingingJamatAlarmActivity.class);
                    dialogIntent.putExtra("alarm","asar");
                    dialogIntent.putExtra("alarmTime", asar_date);

                    Log.d("FFFFalarmTime",asar_date+ " "+ current);

                    dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplication().startActivity(dialogIntent);
                }
                else if (magrib_date.equals(current)) {
                    RingingJamatAlarmActivity.eventKey="setmagribalarm";
                    RingingJamatAlarmActivity.booleanEventKey="ismagribalarmset";
                    RingingJamatAlarmActivity.eventName="magrib";

                    System.out.println("json calendar magrib true");
                    Intent dialogIntent = new Intent(getBaseContext(), RingingJamatAlarmActivity.class);
                    dialogIntent.putExtra("alarm","magrib");
                    dialogIntent.putExtra("alarmTime", magrib_date);

                    Log.d("FFFFalarmTime",magrib_date+ " "+ current);

                    dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplication().startActivity(dialogIntent);
                }
                else if (isha_date.equals(current)) {
                    RingingJamatAlarmActivity.eventKey="setishaalarm";
                    RingingJamatAlarmActivity.booleanEventKey="isishaalarmset";
                    RingingJamatAlarmActivity.eventName="isha";

                    System.out.println("json calendar isha true");
                    Intent dialogIntent = new Intent(getBaseContext(), RingingJamatAlarmActivity.class);
                    dialogIntent.putExtra("alarm","isha");
                    dialogIntent.putExtra("alarmTime", isha_date);

                    Log.d("FFFFalarmTime",isha_date+ " "+ current);

                    dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplication().startActivity(dialogIntent);
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        // Reached after success and after any caught exception, so each start command ends with
        // the service stopping itself.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }
}
