/*
 * Shows a full-screen alarm for a prayer-time event: it wakes the device, gets past the keyguard,
 * plays a looping sound at maximum music volume and vibrates. onCreate reads an AyahRecord from
 * the intent, builds a localized title and message, starts sound and vibration, and schedules the
 * same event for the next day through AlarmManager. The stop button, the back key, the 30 s
 * timeout and incoming calls each end the ringing. The wake lock's held state tells the timeout
 * whether the alarm has already been stopped, and onDestroy unregisters the call listener,
 * releases the player and restores the saved music volume.
 */
package com.melvolio.salattime;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.base.BaseActivity;
import com.melvolio.database.DatabaseManager;
import com.melvolio.model.AyahRecord;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.salattime.india.R;
import com.utils.Constants;
import com.utils.PassThroughText;
import com.utils.PrayerUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@TargetApi(11)
public class RingingAlarmActivity extends BaseActivity {
	private String[] azanSounds = {"azan_1", "azan_2", "azan_3", "fajr_azan"};
	AyahRecord alarmInfo;
	private Vibrator vibrator;
	private PowerManager.WakeLock wakeLock;
	private TextView titleText;
	private TextView messageText;
	private KeyguardManager.KeyguardLock keyguardLock;
	private Button stopButton;
	private int requestCode;
	private int flagCode;
	private MediaPlayer mediaPlayer;
	/**
	 * Stays -1 until playAlarmSound saves the real volume, so onDestroy restores the volume only
	 * when it was saved (for example 7 is restored, -1 is skipped).
	 */
	private int musicVolume = -1;
	private Handler timeoutHandler;
	private TelephonyManager telephonyManager;
    private Typeface typeface;
    private DatabaseManager database;
    private String eventName;
    private String date;
    private String time;
    private String message;
	/**
	 * Registered in onCreate and removed in onDestroy; it reads mediaPlayer and vibrator, which
	 * onCreate sets before a call can be reported.
	 */
	PhoneStateListener phoneListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Ringing and answering both silence the alarm, while going idle does nothing, so the
			// alarm stays silent after the call ends.
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				// Called when the phone first rings

				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}

				vibrator.cancel();

			} else if (state == TelephonyManager.CALL_STATE_IDLE) {
				// This state triggers when the call ends
			} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
				// we answered your call
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}

				vibrator.cancel();

			}
			super.onCallStateChanged(state, incomingNumber);
		}
	};

	/**
	 * Ends the alarm 30 s after onCreate. The isHeld check makes it do nothing once stop or back
	 * has already released the wake lock, so it is not released a second time.
	 */
	Runnable timeoutRunnable = new Runnable() {

		@Override
		public void run() {
			if (wakeLock.isHeld()) {
				mediaPlayer.stop();
				vibrator.cancel();
				wakeLock.release();
				keyguardLock.reenableKeyguard();
				finish();
			}
		}
	};

	/**
	 * Schedules alarm.
	 */
	private void scheduleAlarm() {
		// date is tomorrow's month and day, formatted as MMM-dd, from a Date built with the
		// current year, month and day plus one.
		Calendar c = Calendar.getInstance();
		final SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM-dd", Locale.ENGLISH);
		Date date1 = new Date(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) + 1);
		date = dateFormatter.format(date1);


		// getFirst is the event id and getSecond its clock time as "H:mm"; both are kept in fields
		// for the saved record.
		eventName = alarmInfo.getFirst();
		time = alarmInfo.getSecond();
		// Saves a copy of the fired record in which only the date is replaced by tomorrow's, and
		// all other fields are kept.
		database.saveAlarm(new AyahRecord(eventName, time, date, alarmInfo.getFourth(), alarmInfo.getFifth(), alarmInfo.getSixth(), alarmInfo.getSeventh(), alarmInfo.getEighth()));

		System.out.println("json envent name " +eventName);
		System.out.println("json envent time " +time);
		System.out.println("json envent starting date " +date);
		System.out.println("json envent time before event " +alarmInfo.getFourth());
		System.out.println("json envent after before " +alarmInfo.getSeventh());
		System.out.println("json envent alarm sound " +alarmInfo.getSixth());
		System.out.println("json envent  sound " +alarmInfo.getEighth());

		// Assumes an "H:mm" string; for example "05:10" gives h=5 and m=10, and a string with no
		// colon throws here.
		String[] t = time.split(":");
		String hour = t[0];
		String minute = t[1];
		int h = Integer.parseInt(hour);
		int m = Integer.parseInt(minute);
		System.out.println("json calendar hour " +h);
		System.out.println("json calendar minut " +m);

		// getFourth holds the offset in minutes as text, the same value the message in onCreate
		// shows.
		int timeToAlarm = Integer.parseInt(alarmInfo.getFourth());
		System.out.println("json calendar time adding " +timeToAlarm);

		// The intent carries no extras, so the request code alone tells this PendingIntent apart
		// from others for the same receiver.
		Intent intentAlarm = new Intent(this.getApplicationContext(), AlarmTimeReceiver.class);

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, h);
		calendar.set(Calendar.MINUTE, m);
		calendar.set(Calendar.SECOND, 0);

		// Only "before" (any case) subtracts. With 05:10 and 15 minutes, "before" gives 04:55 and
		// any other value gives 05:25.
		if (alarmInfo.getSeventh().equalsIgnoreCase("before")) {
			calendar.add(Calendar.MINUTE, -timeToAlarm);
		} else {
			calendar.add(Calendar.MINUTE, timeToAlarm);
		}
		String id = eventName;

		// Each named event gets its own code from 30 to 39 and all others share 40; with
		// FLAG_UPDATE_CURRENT, rescheduling an event replaces its earlier pending alarm.
		if (id.equalsIgnoreCase("fajr")) {
			requestCode = 30;
			flagCode = 30;
		} else if (id.equalsIgnoreCase("juhr")) {
			requestCode = 31;
			flagCode = 31;
		} else if (id.equalsIgnoreCase("asar")) {
			requestCode = 32;
			flagCode = 32;
		} else if (id.equalsIgnoreCase("magrib")) {
			requestCode = 33;
			flagCode = 33;
		} else if (id.equalsIgnoreCase("isha")) {
			requestCode = 34;
			flagCode = 34;
		}else if (id.equalsIgnoreCase("tahajjud")) {
			requestCode = 35;
			flagCode = 35;
		} else if (id.equalsIgnoreCase("sahri")) {
			requestCode = 36;
			flagCode = 36;
		} else if (id.equalsIgnoreCase("sunrise")) {
			requestCode = 37;
			flagCode = 37;
		}else if (id.equalsIgnoreCase("ishraq")) {
			requestCode = 38;
			flagCode = 38;
		}else if (id.equalsIgnoreCase("makruh")) {
			requestCode = 39;
			flagCode = 39;
		} else {
			requestCode = 40;
			flagCode = 40;
		}

		System.out.println("json calendar event name " +id);
		System.out.println("json calendar flagcode " +flagCode);
		// The fired alarm's PendingIntent may be gone, so one is made (or updated) for this request code.
		PendingIntent prntAlarmIntent = PendingIntent.getBroadcast(this.getApplicationContext(), requestCode, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager prntAlarm = (AlarmManager) this.getApplicationContext().getSystemService(Context.ALARM_SERVICE);

		// Adds one day to today's adjusted time, for example today 04:55 becomes tomorrow 04:55,
		// and adds one more day if that is still not in the future.
		long time = calendar.getTimeInMillis()+24*3600*1000;
		if (time <= System.currentTimeMillis()) {
			time += 24*3600*1000;
		}
		// From API 19 set() may be batched, so setExact is used there to ring on the minute.
		if (Build.VERSION.SDK_INT >= 19) {
			prntAlarm.setExact(AlarmManager.RTC_WAKEUP, time, prntAlarmIntent);
		} else {
			prntAlarm.set(AlarmManager.RTC_WAKEUP, time, prntAlarmIntent);
		}

		System.out.println("json calendar time milliseconds "+time);
	}

	private void startVibration(Context context) {
		/*
		 * Vibrates in a repeating pattern until cancelled.
		 */
		try {
			// Starts with no delay, vibrates 500 ms, pauses 200, vibrates 500, pauses 1000, and
			// repeat index 0 loops the whole pattern until cancel().
			long pattern[] = {0, 500, 200, 500, 1000};
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(pattern, 0);
		} catch (Exception e) {
			System.out.println("No Vibrator");
		}
	}

	private void playAlarmSound(Context context, String soundId) {
		System.out.println("Alarm Sound is == ");

		final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// The current music volume is kept so it can be restored after the
		// stream is forced to maximum.
		final int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Saved in the field as well as the local, so onDestroy can restore it when the listener
		// never runs.
		musicVolume = volume;
		// Flag 0 changes the volume without showing the system volume UI.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
		// "azan" plays the tone chosen on the alarm screen (a raw resource), "default" the alarm sound.
		mediaPlayer = soundId.equals("azan") ? MediaPlayer.create(context, getResources().getIdentifier(alarmInfo.getSixth(), "raw", getPackageName()))
				: MediaPlayer.create(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));

		// Restores the saved volume and stops vibration when playback completes.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				System.out.println("ajan is finished");
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

				vibrator.cancel();

			}
		});
		// Looping keeps the sound going until stop, a call, the timeout or onDestroy ends it.
		mediaPlayer.setLooping(true);

		mediaPlayer.start();
	}
    /**
     * Returns a fixed Bengali label for each known event id, or an empty string for an unknown id.
     */
    public String getLocalizedName(String eventId){
        String mess="";
        if(eventId.equals("tahajjud")){
            mess="তাহাজ্জুদ";
        }
        // tahajjud is checked by a separate if; the else-if chain after it matches nothing for
        // that id, so its label is kept.
        if (eventId.equals("sahri")){
            mess="সাহ্\u200cরী";
        }else if(eventId.equals("fajr")){
            mess="ফজর";
		}else if (eventId.equals("sunrise")){
			mess="সূর্যোদ\u09df";
		}else if (eventId.equals("ishraq")){
            mess="ইশরাক";
        }else if (eventId.equals("makruh")){
            mess="মাকরুহ্\u200c";
        }else if(eventId.equals("juhr")){
            mess="যুহর";
        }else if(eventId.equals("asar")){
            mess="আসর";
        }else if(eventId.equals("magrib")){
            mess="মাগরিব";
        }else if(eventId.equals("isha")){
            mess="ইশা";
        }else if(eventId.equals("sunset")){
            mess="সূর্যাস্ত";
        }
        return mess;
    }
    @Override
    public void onBackPressed(){
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        //stop vibration
        vibrator.cancel();
        // Releasing here makes isHeld false, so a later timeoutRunnable does nothing.
        wakeLock.release();
        keyguardLock.reenableKeyguard();
        finish();
    }

	/**
	 * Called when the activity is first created.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ringingalarmactivity);

		// for changing status bar color
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
		}

		// Stops a touch outside the window from dismissing the alarm when the activity is shown as
		// a dialog.
		setFinishOnTouchOutside(false);

		typeface = null;
		// With any other translation typeface stays null, and setTypeface(null) keeps the default
		// font.
		if (AppConfig.translationId.equals("bn")) {
			typeface = Typeface.createFromAsset(getAssets(), "fonts/bangla/bensen_handwriting.ttf");
		}
		telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
		stopButton = (Button) findViewById(R.id.button1);

		titleText = (TextView)findViewById(R.id.textView2);
		messageText = (TextView)findViewById(R.id.textView1);

		PrayerUtils.setLocalizedText(this, stopButton, "বন্ধ করুন");

		messageText.setTypeface(typeface);
		titleText.setTypeface(typeface, Typeface.BOLD);

		PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(POWER_SERVICE);
		// FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on at once; the stop, back or
		// timeout path releases it.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
		wakeLock.acquire();

		KeyguardManager keyguardManager = (KeyguardManager) getApplicationContext().getSystemService(KEYGUARD_SERVICE);
		keyguardLock = keyguardManager.newKeyguardLock("TAG");
		// Lets the alarm show over the lock screen; each end path re-enables the keyguard.
		keyguardLock.disableKeyguard();

		// Requires an extras bundle with a serializable AyahRecord under "alarminfoObject".
		alarmInfo = (AyahRecord) getIntent().getExtras().getSerializable("alarminfoObject");

		Log.d("alarm info", "" + alarmInfo.getFirst() + " " + alarmInfo.getSecond() + " " + alarmInfo.getFourth() + " " + alarmInfo.getFifth());

        String eventName1 = getLocalizedName(alarmInfo.getFirst());

		String title = eventName1+" ও\u09dfাক্তের অ্যালার্ম";


        database=new DatabaseManager();

        // This is the minute offset (getFourth), not the clock time.
        String time=alarmInfo.getFourth();
        // The before/after wording comes from the database's stored setting for the event id, not
        // from the record's own getSeventh value.
        String afterBefore=database.getAlarmAfterBefore(alarmInfo.getFirst());
        if(afterBefore.equals("before") ) {
			message = eventName1+" সম\u09df " + time + " মিনিট বাকি";
        }else{
			message = eventName1+" সম\u09df " + time + " মিনিট অতিবাহিত হ\u09dfেছে";
        }

        titleText.setText(PassThroughText.forDisplay(title));
        messageText.setText(PassThroughText.forDisplay(message));

        // getEighth picks the sound: "azan" plays the tone named by getSixth, any other value
        // plays the default alarm.
        playAlarmSound(this, alarmInfo.getEighth());

		//vibration will start here
		startVibration(this);


		stopButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				//stop vibration
				vibrator.cancel();
				wakeLock.release();
				keyguardLock.reenableKeyguard();
                // Only the stop button sets notificationsOn; back and timeout leave it unchanged.
                Constants.notificationsOn=true;
				finish();

			}
		});

		// Must run after database and alarmInfo are set, because scheduleAlarm uses both.
		scheduleAlarm();

        timeoutHandler = new Handler();
        // Ends the alarm after 30000 ms if no other path has released the wake lock first.
        timeoutHandler.postDelayed(timeoutRunnable, 30000);
	}

	@Override
	protected void onDestroy() {
		// The null checks cover an activity that is destroyed before onCreate reached these
		// assignments.
		if (timeoutHandler != null) {
			timeoutHandler.removeCallbacks(timeoutRunnable);
		}
		if (telephonyManager != null) {
			telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		if (musicVolume >= 0) {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, musicVolume, 0);
		}
		super.onDestroy();
	}
}
