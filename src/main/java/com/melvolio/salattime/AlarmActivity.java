/*
 * Configures one alarm for a named prayer event: a minute offset before or after the event time, a
 * sound choice of default or azan, a tone from a spinner and a starting date. The alarm is stored
 * through DatabaseManager and registered as an exact wake-up broadcast to AlarmTimeReceiver.
 * onCreate calls initViews to find and preset the views, calls setListeners to wire the buttons,
 * and then reads the event time and any stored record when the caller is "mainactivity". The set
 * button runs a background task that saves the record, calls scheduleAlarm and then
 * showConfirmation. All of these steps share the fields beforeOrafter, soundToAlarm, eventName,
 * hourOfDay and minuteOfHour.
 */
package com.melvolio.salattime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.base.ActivityBase;
import com.melvolio.adapter.AzanAdapter;
import com.melvolio.database.DatabaseManager;
import com.melvolio.model.AyahRecord;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.salattime.india.R;
import com.utils.PassThroughText;
import com.utils.PrayerUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint({"ResourceAsColor", "NewApi"})
public class AlarmActivity extends ActivityBase {



    private ProgressDialog pi;
    // Holds "before" or "after" and decides whether the minute offset is subtracted from or added
    // to the event time. It starts as "before", initViews overwrites it from the database for an
    // existing alarm, and scheduleAlarm reloads it from the database again.
    private String beforeOrafter="before";
    // Holds "default" or "azan" and is saved as the last argument of the record. initViews gives
    // the default button the highlight only when the value equals "default", so any other stored
    // value shows the azan button as chosen.
    private String soundToAlarm="default";
    private DatabaseManager alarmStore;
    private Spinner toneSpinner;
    private EditText minutesBefore;
    private EditText dayCount;
    private Activity activity;
    private Button beforrAfterButton;
    private Button beforeButton;
    private Button afterButton;
    private Button defaultButton;
    private Button azanButton;
    private LinearLayout dateButton;
    private TextView dateButtonText;
    private Button setAlarm;
    private Button removeAlarm;
    private int year;
    private int month;
    private int day;
    // Tone names indexed by spinner position. The save handler stores array_spinner[selected
    // position], and onCreate maps a stored name back to the same index, so this order must match
    // the order of the spinner's entries.
    private String[] array_spinner = {"azan_1", "azan_2", "azan_3", "fajr_azan"};
    // Set to true in onResume and false in onPause. Because it is static, it holds one value for
    // the class rather than one per activity instance.
    public static boolean isInForeground;
    private Intent alarmActivityIntent;
    private String callingActivityName;
    private String eventName;
    private String eventNameForDisplay;
    private String eventTime;
    private TextView showEventTime;
    private String minuteBefore;
    private String numberOfDays;
    private String startingDate;
    private String alramSound;
    private int requestCode;
    // Per-event code chosen in scheduleAlarm and copied into requestCode, which keys the
    // PendingIntent so that each event name keeps its own alarm slot.
    private int flagCode;
    // Holds the "isalarmset" extra, which is compared with "yes" and "no". If the intent lacks
    // this extra, those equals calls throw NullPointerException, so every caller must supply it.
    private String ifAlaramIsSet;
    private TextView textView1;
    public boolean pendingFlag=false;
    private Typeface myCustomTypeface;
	// Event hour (0-23) and minute parsed from the "H:mm" eventtime extra. They are set only in
	// the "mainactivity" branch of onCreate and in the save task, so for other callers both stay
	// 0. Both scheduleAlarm and the save task build the alarm time from them.
	private int hourOfDay;
	private int minuteOfHour;
    private String logPrefix="ALARM";

    // Flips the direction and updates the label of the combined toggle and the hint of the minutes
    // field. Unlike selectBefore and selectAfter, it does not recolor the separate before and
    // after buttons.
    private void toggleAndOrAlarm(){
        if(beforeOrafter.equals("before")){
            beforrAfterButton.setText(PassThroughText.forDisplay("পরে"));
            //after selected
            beforeOrafter="after";
            minutesBefore.setHint(PassThroughText.forDisplay("কত মিনিট পরে অ্যালার্ম বাজবে?"));
        }else{
            minutesBefore.setHint(PassThroughText.forDisplay("কত মিনিট আগে অ্যালার্ম বাজবে?"));
            //before selected
            beforrAfterButton.setText(PassThroughText.forDisplay("আগে"));
            beforeOrafter="before";
        }
    }






    // Chooses "after". The chosen button gets a gray background with white text and the other gets
    // white with black text, the same highlight scheme used for the sound buttons.
    private void selectAfter(){
        beforrAfterButton.setText(PassThroughText.forDisplay("পরে"));
        beforeOrafter="after";
        afterButton.setBackgroundColor(Color.GRAY);
        beforeButton.setBackgroundColor(Color.WHITE);
        afterButton.setTextColor(Color.WHITE);
        beforeButton.setTextColor(Color.BLACK);
        minutesBefore.setHint(PassThroughText.forDisplay("কত মিনিট পরে অ্যালার্ম বাজবে?"));
    }

    // Mirror of selectAfter for "before": it updates the label, the hint and the button colors in
    // the same way.
    private void selectBefore(){
        beforrAfterButton.setText(PassThroughText.forDisplay("আগে"));
        beforeOrafter="before";
        beforeButton.setBackgroundColor(Color.GRAY);
        afterButton.setBackgroundColor(Color.WHITE);
        beforeButton.setTextColor(Color.WHITE);
        afterButton.setTextColor(Color.BLACK);
        minutesBefore.setHint(PassThroughText.forDisplay("কত মিনিট আগে অ্যালার্ম বাজবে?"));
    }




    // Changes only the stored sound kind and its highlight. The specific tone is still read from
    // the spinner when the alarm is saved.
    private void selectAzan(){
        soundToAlarm="azan";
        azanButton.setBackgroundColor(Color.GRAY);
        defaultButton.setBackgroundColor(Color.WHITE);
        azanButton.setTextColor(Color.WHITE);
        defaultButton.setTextColor(Color.BLACK);
    }


    private void selectDefault(){
        soundToAlarm="default";
        azanButton.setBackgroundColor(Color.WHITE);
        defaultButton.setBackgroundColor(Color.GRAY);
        azanButton.setTextColor(Color.BLACK);
        defaultButton.setTextColor(Color.WHITE);
    }







    // Builds the trigger time from today's date with the event's hour and minute, shifted by the
    // offset, and registers it with AlarmManager. The direction is reloaded from the database, so
    // this must run after the record is saved, as the save task does. Example: event 05:10,
    // "before", 20 minutes gives 04:50 today; if it is 06:00 now, the difference is negative and
    // one day is added, giving 04:50 tomorrow.
    private void scheduleAlarm() {
        beforeOrafter=alarmStore.getAlarmAfterBefore(eventName);
        // Integer.parseInt throws NumberFormatException on empty or non-numeric minute text, and
        // nothing in this method catches it.
        int minuteToAdd = Integer.parseInt(minuteBefore);
        System.out.println("json calendar time adding "+minuteToAdd);
        Intent intent = new Intent(activity, AlarmTimeReceiver.class);
        AlarmManager alarmManager;
        PendingIntent pendingIntent;

        long timeInMillisec;

        Calendar alarmCalendar = Calendar.getInstance();
        alarmCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        alarmCalendar.set(Calendar.MINUTE, minuteOfHour);
        alarmCalendar.set(Calendar.SECOND, 0);
        // Calendar.add carries across midnight. For example, 00:10 with 20 minutes "before"
        // becomes 23:50 of the previous day, which then counts as already passed and gets one day
        // added below.
        alarmCalendar.add(Calendar.MINUTE, beforeOrafter.equalsIgnoreCase("before") ? -minuteToAdd : minuteToAdd);

        Calendar currentCalendar = Calendar.getInstance();

        long alarmCalendarMilliSec = alarmCalendar.getTimeInMillis() - currentCalendar.getTimeInMillis();
        timeInMillisec = alarmCalendar.getTimeInMillis();

        // time already passed today: fire tomorrow instead
        if(alarmCalendarMilliSec < 0) {
            // 86,400,000 ms is 24 hours, added to the absolute trigger time rather than through
            // the calendar.
            timeInMillisec += 86400000L;
        }

        // each event gets its own request code so alarms don't replace each other
        if(eventName.equalsIgnoreCase("fajr")){
            flagCode=30;
        }else if(eventName.equalsIgnoreCase("juhr")){
            flagCode=31;
        }else if(eventName.equalsIgnoreCase("asar")){
            flagCode=32;
        }else if(eventName.equalsIgnoreCase("magrib")){
            flagCode=33;
        }else if(eventName.equalsIgnoreCase("isha")) {
            flagCode=34;
        }else if(eventName.equalsIgnoreCase("tahajjud")) {
            flagCode=35;
        }else if(eventName.equalsIgnoreCase("sahri")) {
            flagCode=36;
        }else if(eventName.equalsIgnoreCase("sunrise")) {
            flagCode=37;
        }else if(eventName.equalsIgnoreCase("ishraq")) {
            flagCode=38;
        }else if(eventName.equalsIgnoreCase("makruh")) {
            flagCode=39;
        }else{
            // Any name not matched above, ignoring case, falls to 40, so all such events share one
            // request code and one PendingIntent.
            flagCode=40;
        }
        requestCode=flagCode;
        System.out.println("json calendar event name "+eventName);
        System.out.println("json calendar flagcode "+flagCode);
        // FLAG_CANCEL_CURRENT cancels an existing PendingIntent with the same request code and
        // intent before creating this one. Saving the same event again therefore replaces its
        // earlier alarm instead of adding a second one. No extras are put on this intent here.
        pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager = (AlarmManager) (activity.getSystemService(Context.ALARM_SERVICE));
        // From Marshmallow on, setExactAndAllowWhileIdle lets the alarm fire during Doze. From
        // KitKat on, setExact is needed because set became inexact there. Older releases use set,
        // which is exact on them. RTC_WAKEUP takes wall-clock time and wakes the device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillisec, pendingIntent);
        }else
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT){
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeInMillisec, pendingIntent);
        }else{
            alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillisec, pendingIntent);
        }
        System.out.println("json calendar time milliseconds "+timeInMillisec);

    }



    // Debug output: for each of the ten event names that has a stored alarm, prints the third,
    // seventh, fourth and fifth fields of its record. Existence is checked on a new
    // DatabaseManager, but the details come from alarmStore, so alarmStore must already exist.
    // initViews creates it before onCreate calls this method.
    public void logEventDetails(){
        System.out.println("json current date "+PrayerUtils.getCurrentDateShort());
        DatabaseManager dm=new DatabaseManager();
        Log.d("KKNU", PrayerUtils.getCurrentDateShort() );

        if(dm.alarmExists("tahajjud")) {
            AyahRecord eventDetails = alarmStore.getAlarmDetails("tahajjud");
            System.out.println("json test event date " + eventDetails.getThird());
            System.out.println("json test after before " + eventDetails.getSeventh());
            System.out.println("json test  before " + eventDetails.getFourth());
            System.out.println("json test  repeat days " + eventDetails.getFifth());
        }


        if(dm.alarmExists("sahri")) {
            AyahRecord eventDetails = alarmStore.getAlarmDetails("sahri");
            System.out.println("json test event date " + eventDetails.getThird());
            System.out.println("json test after before " + eventDetails.getSeventh());
            System.out.println("json test  before " + eventDetails.getFourth());
            System.out.println("json test  repeat days " + eventDetails.getFifth());
        }


        if(dm.alarmExists("fajr")) {
            AyahRecord eventdetails = alarmStore.getAlarmDetails("fajr");
            System.out.println("json test event date " + eventdetails.getThird());
            System.out.println("json test after before " + eventdetails.getSeventh());
            System.out.println("json test  before " + eventdetails.getFourth());
            System.out.println("json test  repeat days " + eventdetails.getFifth());
        }

        if(dm.alarmExists("sunrise")) {
            AyahRecord eventDetails =alarmStore.getAlarmDetails("sunrise");
            System.out.println("json test event date " + eventDetails.getThird());
            System.out.println("json test after before " + eventDetails.getSeventh());
            System.out.println("json test  before " + eventDetails.getFourth());
            System.out.println("json test  repeat days " + eventDetails.getFifth());
        }


        if(dm.alarmExists("ishraq")) {
            AyahRecord eventDetails =alarmStore.getAlarmDetails("ishraq");
            System.out.println("json test event date " + eventDetails.getThird());
            System.out.println("json test after before " + eventDetails.getSeventh());
            System.out.println("json test  before " + eventDetails.getFourth());
            System.out.println("json test  repeat days " + eventDetails.getFifth());
        }

        if(dm.alarmExists("makruh")) {
            AyahRecord eventDetails =alarmStore.getAlarmDetails("makruh");
            System.out.println("json test event date " + eventDetails.getThird());
            System.out.println("json test after before " + eventDetails.getSeventh());
            System.out.println("json test  before " + eventDetails.getFourth());
            System.out.println("json test  repeat days " + eventDetails.getFifth());
        }

        if(dm.alarmExists("juhr")) {
            AyahRecord event =alarmStore.getAlarmDetails("juhr");
            System.out.println("json test event date " + event.getThird());
            System.out.println("json test after before " + event.getSeventh());
            System.out.println("json test  before " + event.getFourth());
            System.out.println("json test  repeat days " + event.getFifth());
        }



        if(dm.alarmExists("asar")) {
            AyahRecord event =alarmStore.getAlarmDetails("asar");
            System.out.println("json test event date " + event.getThird());
            System.out.println("json test after before " + event.getSeventh());
            System.out.println("json test  before " + event.getFourth());
            System.out.println("json test  repeat days " + event.getFifth());
        }




        if(dm.alarmExists("magrib")) {
            AyahRecord event =alarmStore.getAlarmDetails("magrib");
            System.out.println("json test event date " + event.getThird());
            System.out.println("json test after before " + event.getSeventh());
            System.out.println("json test  before " + event.getFourth());
            System.out.println("json test  repeat days " + event.getFifth());
        }



        if(dm.alarmExists("isha")) {
            AyahRecord event =alarmStore.getAlarmDetails("isha");
            System.out.println("json test event date " + event.getThird());
            System.out.println("json test after before " + event.getSeventh());
            System.out.println("json test  before " + event.getFourth());
            System.out.println("json test  repeat days " + event.getFifth());
        }
    }





    @SuppressLint("ResourceAsColor")
    public void initViews() {
        toneSpinner = (Spinner) findViewById(R.id.spinner1);
        minutesBefore = (EditText) findViewById(R.id.editText1);
        dayCount = (EditText) findViewById(R.id.editText2);
        beforrAfterButton = (Button) findViewById(R.id.afterBeforeButton);
        beforeButton = (Button) findViewById(R.id.btnBefore);
        afterButton = (Button) findViewById(R.id.btnAfter);
        defaultButton = (Button) findViewById(R.id.btnDefault);
        azanButton = (Button) findViewById(R.id.btnAzan);


        // myCustomTypeface is null unless the app language is "bn". TextView.setTypeface(null)
        // keeps the default typeface.
        minutesBefore.setTypeface(myCustomTypeface);
        dayCount.setTypeface(myCustomTypeface);
        beforrAfterButton.setTypeface(myCustomTypeface);

        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
            minutesBefore.setEllipsize(TextUtils.TruncateAt.END);
        }

        TextView selectAlramTone = (TextView) findViewById(R.id.select_tone);
        PrayerUtils.setLocalizedText(activity,selectAlramTone,"এলার্ম টোন সেলেক্ট করুন");

        PrayerUtils.setLocalizedText(activity,beforeButton,"আগে");
        PrayerUtils.setLocalizedText(activity,afterButton,"পরে");
        PrayerUtils.setLocalizedText(activity,defaultButton,"সাধারন");
        PrayerUtils.setLocalizedText(activity,azanButton,"আজান");


        alarmActivityIntent = getIntent();
        ifAlaramIsSet = alarmActivityIntent.getStringExtra("isalarmset");
        // For an existing alarm, the direction and the sound come from the stored record.
        // Otherwise the field defaults "before" and "default" decide the highlights below.
        if(ifAlaramIsSet.equals("yes")) {
            eventName = alarmActivityIntent.getStringExtra("eventname");
            alarmStore = new DatabaseManager();
            beforeOrafter= alarmStore.getAlarmAfterBefore(eventName);
            soundToAlarm=alarmStore.getAlarmGetSound(eventName);
        }
        if(beforeOrafter.equals("before")){
            beforeButton.setBackgroundColor(Color.GRAY);
            afterButton.setBackgroundColor(Color.WHITE);
            beforeButton.setTextColor(Color.WHITE);
            afterButton.setTextColor(Color.BLACK);
            minutesBefore.setHint(PassThroughText.forDisplay("কত মিনিট আগে অ্যালার্ম বাজবে?"));
            beforrAfterButton.setText(PassThroughText.forDisplay("আগে"));
        }else{
            afterButton.setBackgroundColor(Color.GRAY);
            beforeButton.setBackgroundColor(Color.WHITE);
            afterButton.setTextColor(Color.WHITE);
            beforeButton.setTextColor(Color.BLACK);
            minutesBefore.setHint(PassThroughText.forDisplay("কত মিনিট পরে অ্যালার্ম বাজবে?"));
            beforrAfterButton.setText(PassThroughText.forDisplay("পরে"));
        }

        if(soundToAlarm.equals("default")){
            defaultButton.setBackgroundColor(Color.GRAY);
            azanButton.setBackgroundColor(Color.WHITE);
            defaultButton.setTextColor(Color.WHITE);
            azanButton.setTextColor(Color.BLACK);
        }else{
            azanButton.setBackgroundColor(Color.GRAY);
            defaultButton.setBackgroundColor(Color.WHITE);
            azanButton.setTextColor(Color.WHITE);
            defaultButton.setTextColor(Color.BLACK);
        }


        // Defaults for a new alarm: sahri 25 before, sunrise and ishraq 5 after, tahajjud 20
        // before, fajr, juhr and isha 20 after, asar and magrib 5 after. Names not listed, such as
        // makruh, keep an empty minutes field and the direction chosen above. Each branch repeats
        // the highlight steps of selectBefore or selectAfter inline.
        if (ifAlaramIsSet.equals("no")) {
            eventName = alarmActivityIntent.getStringExtra("eventname");
            if (eventName.equals("sahri")) {
                minutesBefore.setText("25");
                beforeButton.setBackgroundColor(Color.GRAY);
                afterButton.setBackgroundColor(Color.WHITE);
                beforeButton.setTextColor(Color.WHITE);
                afterButton.setTextColor(Color.BLACK);
                minutesBefore.setHint(PassThroughText.forDisplay("কত মিনিট আগে অ্যালার্ম বাজবে?"));
                beforrAfterButton.setText(PassThroughText.forDisplay("আগে"));
                beforeOrafter="before";
            }else if(eventName.equals("sunrise")||eventName.equals("ishraq")){
                minutesBefore.setText("5");
                afterButton.setBackgroundColor(Color.GRAY);
                beforeButton.setBackgroundColor(Color.WHITE);
                afterButton.setTextColor(Color.WHITE);
                beforeButton.setTextColor(Color.BLACK);
                minutesBefore.setHint(PassThroughText.forDisplay("কত মিনিট পরে অ্যালার্ম বাজবে?"));
                beforrAfterButton.setText(PassThroughText.forDisplay("পরে"));
                beforeOrafter="after";
            }else if(eventName.equals("tahajjud")){
                minutesBefore.setText("20");
                beforeButton.setBackgroundColor(Color.GRAY);
                afterButton.setBackgroundColor(Color.WHITE);
                beforeButton.setTextColor(Color.WHITE);
                afterButton.setTextColor(Color.BLACK);
                minutesBefore.setHint(PassThroughText.forDisplay("কত মিনিট আগে অ্যালার্ম বাজবে?"));
                beforrAfterButton.setText(PassThroughText.forDisplay("আগে"));
                beforeOrafter="before";
            }else if(eventName.equals("fajr")||eventName.equals("juhr")||eventName.equals("isha")){
                minutesBefore.setText("20");
                afterButton.setBackgroundColor(Color.GRAY);
                beforeButton.setBackgroundColor(Color.WHITE);
                afterButton.setTextColor(Color.WHITE);
                beforeButton.setTextColor(Color.BLACK);
                minutesBefore.setHint(PassThroughText.forDisplay("কত মিনিট পরে অ্যালার্ম বাজবে?"));
                beforrAfterButton.setText(PassThroughText.forDisplay("পরে"));
                beforeOrafter="after";
            }else if(eventName.equals("asar")||eventName.equals("magrib")){
                minutesBefore.setText("5");
                afterButton.setBackgroundColor(Color.GRAY);
                beforeButton.setBackgroundColor(Color.WHITE);
                afterButton.setTextColor(Color.WHITE);
                beforeButton.setTextColor(Color.BLACK);
                minutesBefore.setHint(PassThroughText.forDisplay("কত মিনিট পরে অ্যালার্ম বাজবে?"));
                beforrAfterButton.setText(PassThroughText.forDisplay("পরে"));
                beforeOrafter="after";
            }

        }

        // The combined toggle and the four separate buttons each delegate to one of the helper
        // methods above, which keep beforeOrafter and soundToAlarm in step with what is shown.
        beforrAfterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleAndOrAlarm();

            }
        });

        afterButton.setOnClickListener(new View.OnClickListener() {

                                           @Override
                                           public void onClick(View v) {

                                               selectAfter();

                                           }
                                       }
        );
        beforeButton.setOnClickListener(new View.OnClickListener() {

                                           @Override
                                           public void onClick(View v) {
                                               selectBefore();

                                           }
                                       }


        );
        azanButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectAzan();

            }
        });
        defaultButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectDefault();

            }
        });
        // Only the hint is set for the days field. The save handler fixes the day count itself and
        // never reads this field's text.
        dayCount.setHint(PassThroughText.forDisplay("কতদিন প্রযোজ্য?"));


        textView1 = (TextView) findViewById(R.id.textView1);
        showEventTime = (TextView) findViewById(R.id.eventtimeTv);
        TextView th = (TextView) findViewById(R.id.textView3);
        // The event-time view is hidden, so the time text that onCreate writes into it stays
        // invisible unless its visibility is changed.
        showEventTime.setVisibility(View.GONE);
        th.setTypeface(myCustomTypeface);
        th.setText(PassThroughText.forDisplay("সেটিংস"));
        dateButton = (LinearLayout) findViewById(R.id.dateButton);
        dateButtonText = (TextView) findViewById(R.id.dateBtnText);
        setAlarm = (Button) findViewById(R.id.btnSetAlarm);
        removeAlarm = (Button) findViewById(R.id.btnRemoveAlarm);
        // alarmStore is always created here, so the save, remove and logging paths have an
        // instance even when "isalarmset" was "no".
        alarmStore = new DatabaseManager();

        TextView th2 = (TextView) findViewById(R.id.textView2);
        th2.setTypeface(myCustomTypeface);
        th2.setText(PassThroughText.forDisplay("অ্যালার্ম কবে শুরু হবে?"));

    }

    // Wires the date, save and remove buttons. Their handlers read views and fields set by
    // initViews and onCreate, so this method must run after initViews.
    public void setListeners() {

        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 99 is the id that onCreateDialog answers. showDialog caches the dialog it
                // creates the first time, so later taps reopen the same picker.
                showDialog(99);

            }
        });

        setAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                minuteBefore = minutesBefore.getText().toString();
                // The day count is fixed at "100" here. As a result, the length check below tests
                // only the minutes field, the greater-than-zero check always passes, and the saved
                // day count is always 100.
                numberOfDays = "100";

                startingDate=dateButtonText.getText().toString();
                // The saved tone is the name at the spinner's selected position.
                alramSound = array_spinner[toneSpinner.getSelectedItemPosition()];
                System.out.println("alarmsound: " + alramSound);

                if (minuteBefore.length() <= 0 || numberOfDays.length() <= 0) {
                    Toast.makeText(AlarmActivity.this, "Please enter all fields", Toast.LENGTH_SHORT).show();
                } else {
                    System.out.println(year + " " + month + " " + day);
                    if (Integer.parseInt(numberOfDays) > 0) {

                        // Saving and scheduling run in the background. The progress dialog opens
                        // in onPreExecute and is closed at the end of showConfirmation.
                        AsyncTask<String, String, String> x = new AsyncTask<String, String, String>() {

                            String saveResult = "";

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                pi = new ProgressDialog(AlarmActivity.this);
                                pi.setCancelable(true);
                                pi.setMessage("Please wait...");
                                pi.show();

                            }

                            @Override
                            protected String doInBackground(String... params) {

                                int minuteToAdd = Integer.parseInt(minuteBefore);

                                Calendar alarmCalendar = Calendar.getInstance();
                                alarmCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                alarmCalendar.set(Calendar.MINUTE, minuteOfHour);
                                alarmCalendar.set(Calendar.SECOND, 0);
                                // Same time computation as scheduleAlarm. Here it only decides
                                // whether the stored start date moves to the next day.
                                alarmCalendar.add(Calendar.MINUTE, beforeOrafter.equalsIgnoreCase("before") ? -minuteToAdd : minuteToAdd);

                                Calendar currentCalendar = Calendar.getInstance();

                                long alarmCalendarMilliSec = alarmCalendar.getTimeInMillis() - currentCalendar.getTimeInMillis();


                                // time already passed today: start from tomorrow
                                if(alarmCalendarMilliSec < 0){
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("MMM-dd", Locale.ENGLISH);
                                    // This overwrites the date read from the date button. Only
                                    // month and day are formatted, and Date normalises an
                                    // overflowing day: on 31 December, day + 1 = 32 in month 11
                                    // formats as "Jan-01".
                                    startingDate = dateFormat.format(new Date(year, month, day + 1));
                                    // Re-parses the event time into the same hour and minute that
                                    // onCreate set; eventTime must be "H:mm" with a colon.
                                    String[] timearr = eventTime.split(":");
                                    String hour = timearr[0];
                                    hourOfDay = Integer.parseInt(hour);
                                    String minutes = timearr[1];
                                    hourOfDay = Integer.parseInt(hour);
                                    minuteOfHour = Integer.parseInt(minutes);
                                    System.out.println("json calendar hour " + hourOfDay);
                                    System.out.println("json calendar minut " + minuteOfHour);

                                }

                                Log.d("DRWG", "SAVE: " + (alarmCalendarMilliSec< 0) + " " + eventTime);

                                System.out.println(eventName + " " + eventTime + " " + startingDate + " " + minuteBefore + " " + numberOfDays);
                                // For an edit, the old record is deleted before saving, so the
                                // event keeps a single entry. An edit means the caller is
                                // "allalarmactivity", or "mainactivity" with "isalarmset" "yes".
                                // Record arguments, in order: event name, event time, start date,
                                // minutes, days, tone name, direction, sound kind.
                                if (AlarmActivity.this.callingActivityName.equalsIgnoreCase("allalarmactivity") || (AlarmActivity.this.callingActivityName.equalsIgnoreCase("mainactivity") && ifAlaramIsSet.equals("yes"))) {
                                    alarmStore.deleteAlarm(eventName);
                                    saveResult = alarmStore.saveAlarm(new AyahRecord(eventName, eventTime, startingDate, minuteBefore, numberOfDays, alramSound,beforeOrafter,soundToAlarm));
                                } else {
                                    saveResult = alarmStore.saveAlarm(new AyahRecord(eventName, eventTime, startingDate, minuteBefore, numberOfDays, alramSound,beforeOrafter,soundToAlarm));
                                }
                                Log.d(logPrefix, "json envent name " + eventName);
                                Log.d(logPrefix, "json envent time " + eventTime);
                                Log.d(logPrefix, "json envent starting date " + startingDate);
                                Log.d(logPrefix, "json envent time before event " + minuteBefore);
                                Log.d(logPrefix, "json envent after before " + beforeOrafter);

                                // Must follow saveAlarm, because scheduleAlarm reads the direction
                                // back from the database.
                                scheduleAlarm();

                                // Returns null, so onPostExecute passes null to showConfirmation,
                                // which does not use its argument. saveResult is not returned.
                                return null;
                            }

                            @Override
                            protected void onPostExecute(String result) {
                                showConfirmation(result);

                            }
                        };
                        x.execute(new String[0]);
                    }else {
                        Toast.makeText(AlarmActivity.this, "Set atleast 1 day to play this alarm", Toast.LENGTH_SHORT).show();
                    }
                }

                // Flips "isPrefChanged" between "yes" and "no" on every press, including presses
                // where validation failed. The stored value therefore changes on each press rather
                // than naming a fixed state.
                if(PreferenceManager.getDefaultSharedPreferences(AlarmActivity.this).getString("isPrefChanged", "no").equals("no")){

                    PreferenceManager.getDefaultSharedPreferences(AlarmActivity.this).edit().putString("isPrefChanged", "yes").commit();
                } else {
                    PreferenceManager.getDefaultSharedPreferences(AlarmActivity.this).edit().putString("isPrefChanged", "no").commit();
                }

            }
        });

        removeAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The record is deleted only when editing an existing alarm; for a new alarm
                // nothing was stored yet.
                if (ifAlaramIsSet.equals("yes")) {
                    alarmStore.deleteAlarm(eventName);
                }
                // finish() does not end this method, so the preference flip below still runs
                // before the activity closes.
                finish();


                if(PreferenceManager.getDefaultSharedPreferences(AlarmActivity.this).getString("isPrefChanged", "no").equals("no")){

                    PreferenceManager.getDefaultSharedPreferences(AlarmActivity.this).edit().putString("isPrefChanged", "yes").commit();
                } else {
                    PreferenceManager.getDefaultSharedPreferences(AlarmActivity.this).edit().putString("isPrefChanged", "no").commit();
                }

            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before initViews, which reads getIntent() again for the "isalarmset" and
        // "eventname" extras.
        alarmActivityIntent = getIntent();
        setContentView(R.layout.alarmactivity);

        activity = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(this.getResources().getColor(R.color.primaryColorDark));
        }

        // The typeface stays null for any language other than "bn"; initViews and the code below
        // apply it either way.
        myCustomTypeface=null;
        if (AppConfig.translationId.equals("bn")) {
            myCustomTypeface = Typeface.createFromAsset(getAssets(), "fonts/bangla/bensen_handwriting.ttf");
        }


        // Today's year, 0-based month and day are the picker's initial date. The save task also
        // uses them to form the next-day start date.
        Calendar c = Calendar.getInstance(Locale.ENGLISH);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        initViews();
        setListeners();

        // Set after initViews so that toneSpinner exists. The setSelection calls further down rely
        // on this adapter being in place.
        toneSpinner.setAdapter(new AzanAdapter(this));

        callingActivityName = alarmActivityIntent.getStringExtra("from");
        // "from" must be present, or equalsIgnoreCase throws NullPointerException. Only
        // "mainactivity" fills in the event details; for other callers eventTime stays null and
        // the hour and minute stay 0.
        if (callingActivityName.equalsIgnoreCase("mainactivity")) {
            eventName = alarmActivityIntent.getStringExtra("eventname");
            eventNameForDisplay = alarmActivityIntent.getStringExtra("eventnametoshow");
            eventTime = alarmActivityIntent.getStringExtra("eventtime");
            System.out.println("json calendar alarm "+eventTime);
            // Expects "H:mm". For example, "5:07" gives hour 5 and minute 7; a string without a
            // colon makes timearr[1] throw ArrayIndexOutOfBoundsException.
            String[] timearr = eventTime.split(":");
            String hour = timearr[0];
            hourOfDay = Integer.parseInt(hour);
            String minutes = timearr[1];
            hourOfDay = Integer.parseInt(hour);
            minuteOfHour = Integer.parseInt(minutes);
            System.out.println("json calendar hour " + hourOfDay);
            System.out.println("json calendar minut " + minuteOfHour);
            startingDate = alarmActivityIntent.getStringExtra("startingdate");

            textView1.setTypeface(myCustomTypeface);
            textView1.setText(PassThroughText.forDisplay(eventNameForDisplay+" অ্যালার্ম সেটিংস"));

            showEventTime.setTypeface(myCustomTypeface);
            try {
                // Shows a 0-11 hour except at hour 12. For example, "17:05" is shown as "5:05",
                // while "12:30" keeps its raw text because "K:mm" would print "0:30". Text that
                // fails to parse is shown unchanged.
                SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
                Date dataObj = sdf.parse(eventTime);
                if (dataObj.getHours() != 12) {
                    Log.d("FFFFF", "" + dataObj.getHours());
                    showEventTime.setText(PassThroughText.forDisplay("\u09b8\u09ae\u09df\u0983 " + new SimpleDateFormat("K:mm").format(dataObj) + " মিনিট"));
                } else {
                    showEventTime.setText(PassThroughText.forDisplay("\u09b8\u09ae\u09df\u0983 " + eventTime + " মিনিট"));
                }
            } catch (ParseException e) {
                e.printStackTrace();
                showEventTime.setText(PassThroughText.forDisplay("\u09b8\u09ae\u09df\u0983 " + eventTime + " মিনিট"));
            }

            ifAlaramIsSet = alarmActivityIntent.getStringExtra("isalarmset");
            if (ifAlaramIsSet.equals("yes")) {
                PrayerUtils.setLocalizedText(activity,setAlarm,"আপডেট");
                PrayerUtils.setLocalizedText(activity,removeAlarm,"মুছে দিন");
                // The stored record refills the minutes, days and date fields, overwriting the
                // new-alarm defaults that initViews wrote.
                AyahRecord event = alarmStore.getAlarmDetails(eventName);

                minutesBefore.setText(event.getFourth());
                dayCount.setText(event.getFifth());
                dateButtonText.setText(event.getThird());
                String soundNameToAlarm=event.getSixth();

                // Maps the stored tone name back to its spinner index. A name that matches none of
                // the four leaves the spinner's current selection.
                if(soundNameToAlarm.equals(array_spinner[0])){
                    toneSpinner.setSelection(0);
                }else if(soundNameToAlarm.equals(array_spinner[1])){
                    toneSpinner.setSelection(1);
                }else if(soundNameToAlarm.equals(array_spinner[2])){
                    toneSpinner.setSelection(2);
                }else if(soundNameToAlarm.equals(array_spinner[3])){
                    toneSpinner.setSelection(3);
                }


                // Puts the cursor at the end of the prefilled text in both fields.
                int pos = event.getFourth().length();
                int posa = event.getFifth().length();
                minutesBefore.setSelection(pos, pos);
                dayCount.setSelection(posa, posa);
            } else if (ifAlaramIsSet.equals("no")) {
                PrayerUtils.setLocalizedText(activity,setAlarm,"\u09b8\u0982\u09b0\u0995\u09cd\u09b7\u09a8");
                PrayerUtils.setLocalizedText(activity,removeAlarm,"বাদ দিন");
                // Only a new alarm shows the "startingdate" extra; an existing one shows the date
                // from its record.
                dateButtonText.setText(startingDate);
            }
        }
        // Runs after initViews, so alarmStore exists for the lookups inside.
        logEventDetails();

    }

    // onPostExecute already runs on the main thread, so runOnUiThread runs the block immediately.
    // The dialog cannot be cancelled, so only OK closes it. OK finishes the activity and, when an
    // interstitial ad object exists, plays a sound, shows a toast, displays the ad and loads the
    // next one. The progress dialog is dismissed after the alert is shown.
    private void showConfirmation(String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(AlarmActivity.this);
                builder1.setTitle("নামাজের অ্যালার্ম");
                builder1.setMessage(PrayerUtils.translatePrayerName(eventName) + " \u0985\u09cd\u09af\u09be\u09b2\u09be\u09b0\u09cd\u09ae \u09b8\u09c7\u099f \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                finish();

                                if (PrayerUtils.interstitialAd != null) {
                                    // The four exception types are caught and printed one by one,
                                    // so a failure while playing the sound or showing the toast
                                    // does not stop the ad from being shown.
                                    try {
                                        PrayerUtils.playDefaultNotificationSound((Context)AlarmActivity.this);
                                        PrayerUtils.showToast(AlarmActivity.this,"Ad may be displayed in few seconds",true);
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    } catch (SecurityException e) {
                                        e.printStackTrace();
                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    PrayerUtils.interstitialAd.show();
                                    PrayerUtils.loadInterstitialAd((Activity) AlarmActivity.this);


                                }
                            }

                        });

                AlertDialog alert11 = builder1.create();
                alert11.show();
            }
        });

        if (pi.isShowing()) {
            pi.dismiss();
        }
    }

    protected Dialog onCreateDialog(int id) {
        // id 99 matches the showDialog call of the date button. The picker opens on today, and the
        // picked day is shown as "MMM-dd" in English, the form the starting date is saved in.
        if (id == 99) {
            return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int pickedYear, int pickedMonth, int pickedDay) {
                    // The deprecated Date constructor counts years from 1900, hence the
                    // subtraction; the picker's month is 0-based, as the constructor expects.
                    dateButtonText.setText(new SimpleDateFormat("MMM-dd", Locale.ENGLISH).format(new Date(pickedYear - 1900, pickedMonth, pickedDay)));
                }
            }, year, month, day);
        }
        // No other dialog id is used in this class, so any other id gets no dialog.
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        isInForeground = false;
    }


    @Override
    public void onResume() {
        super.onResume();
        // A new DatabaseManager is made on every resume and replaces the instance created in
        // initViews.
        alarmStore = new DatabaseManager();
        isInForeground = true;
        alarmStore = new DatabaseManager();

    }






    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        System.out.println("focus changed");
        // Stops the adapter's shared preview player on any gain or loss of focus, so a tone being
        // played does not keep sounding.
        if(AzanAdapter.mediaPlayer != null){
            if(AzanAdapter.mediaPlayer.isPlaying()) {
                AzanAdapter.mediaPlayer.stop();
                System.out.println("stop OnItemSelected");

            }
        }

    }




}
