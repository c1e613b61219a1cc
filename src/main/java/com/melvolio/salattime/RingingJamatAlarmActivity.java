/*
 * Shows a full-screen jamat (congregation) alarm for a prayer. It wakes the device, gets past the
 * keyguard, plays a looping sound at maximum music volume and vibrates. onCreate reads the event,
 * its "H:mm" time and two preference keys from the intent into static fields, shows a localized
 * 12-hour time, and then calls scheduleAlarm. scheduleAlarm writes the time and a true flag into
 * preferences and re-arms the alarm for the same time tomorrow. The stop button, back key, 30 s
 * timeout and incoming calls end the ringing, and onDestroy releases the player and restores the
 * volume.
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
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.salattime.india.R;
import com.utils.Constants;
import com.utils.PassThroughText;
import com.utils.PrayerUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@TargetApi(11)
public class RingingJamatAlarmActivity extends BaseActivity {
	/**
	 * These static keys are filled from the intent in onCreate before scheduleAlarm reads them, so
	 * their values last across instances until the next ring overwrites them.
	 */
	public static String eventKey="";
	public static String booleanEventKey="";
	private String[] azanSounds = {"azan_1","azan_2","azan_3","fajr_azan"};
	private Vibrator vibrator;
	private PowerManager.WakeLock wakeLock;
	private TextView titleText;
	private TextView messageText;
	private KeyguardManager.KeyguardLock keyguardLock;
	private Button stopButton;
	private int requestCode;
	private int flagCode;
	private MediaPlayer mediaPlayer;
	private Handler timeoutHandler;
	/**
	 * Holds the volume from before it was forced to maximum; onDestroy writes it back to the music
	 * stream.
	 */
	private int previousMusicVolume;
	private TelephonyManager telephonyManager;
    private Typeface typeface;
    private DatabaseManager database;
    private DatabaseManager database2 = null;
    private String timeText;
    private String prayerSetting;
    public static String eventName;
    public static String alarmTimeText="";
    Context context;

    String[] prayerSetting1= new String[0];
	/**
	 * Active between onCreate and onDestroy; ringing or answering a call stops sound and
	 * vibration, and they do not resume once the call is idle.
	 */
	PhoneStateListener phoneListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				// Called when the phone first rings

                if(mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }

                vibrator.cancel();

            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
				// This state triggers when the call ends
			} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
				// we answered your call
                if(mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }

                vibrator.cancel();

            }
			super.onCallStateChanged(state, incomingNumber);
		}
	};

	/**
	 * Ends the alarm after 30 s. The isHeld check keeps it from releasing the wake lock again
	 * after stop or back has already released it.
	 */
	Runnable timeoutRunnable = new Runnable() {

		@Override
		public void run() {
            if(wakeLock.isHeld()) {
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
		// alarmTimeText was set from the "alarmTime" extra in onCreate; for "5:30", h is 5 and m
		// is 30.
		String[] t = alarmTimeText.split(":");
		String hour = t[0];
		String minute = t[1];
		System.out.println("json calendar alarm hour " +hour);
		int h = Integer.parseInt(hour);
		int m = Integer.parseInt(minute);

        // Minutes are zero-padded as AlarmJamatActivity stores them, so "13:05" stays "13:05". The
        // boolean key is set true on every ring.
        PrayerUtils.setStringPreference(getApplicationContext(), eventKey, h+":"+(m<10 ? "0"+m : ""+m));
        // Marks the jamat alarm for this event as on in preferences.
        PrayerUtils.setBooleanPreference(getApplicationContext(), booleanEventKey, true);

        // The intent has no extras, so the request code alone distinguishes this alarm.
        Intent intentAlarm = new Intent(this.getApplicationContext(), AlarmTimeReceiver.class);

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, h);
		calendar.set(Calendar.MINUTE, m);
		calendar.set(Calendar.SECOND, 0);




		// Codes 1 to 5 per prayer, 20 for all others; they do not overlap the 30 to 40 range used
		// by RingingAlarmActivity, so the two kinds keep separate PendingIntents.
		if (eventName.equalsIgnoreCase("fajr")){
			requestCode=1;
			flagCode=1;
		}else if(eventName.equalsIgnoreCase("juhr")){
			requestCode=2;
			flagCode=2;
		}else if (eventName.equalsIgnoreCase("asar")){
			requestCode=3;
			flagCode=3;
		}else if(eventName.equalsIgnoreCase("magrib")){
			requestCode=4;
			flagCode=4;
		}else if(eventName.equalsIgnoreCase("isha")){
			requestCode=5;
			flagCode=5;
		}else{
			requestCode=20;
			flagCode=20;
		}

		System.out.println("json calendar event name " +eventName);
		System.out.println("json calendar flagcode " +flagCode);
		// The fired alarm's PendingIntent may be gone, so one is made (or updated) for this code.
		PendingIntent prntAlarmIntent = PendingIntent.getBroadcast(getApplicationContext(), requestCode, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager prntAlarm = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		// Always exactly one day after today's h:m, for example 5:30 today becomes 5:30 tomorrow;
		// there is no offset and no check against the current time.
		long time = calendar.getTimeInMillis()+24*3600*1000;
		// On API 19 and above setExact avoids batching, so the alarm rings on the minute.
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
			// Starts at once, with 500 ms on, 200 off, 500 on and 1000 off, repeating from index 0
			// until cancelled.
			long pattern[] = {0, 500, 200, 500, 1000};
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(pattern, 0);
		} catch(Exception e) {
			System.out.println("No Vibrator");
		}
	}

	private void playAlarmSound(String soundId) {
		System.out.println("Alarm Sound is == ");

		final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// The volume before forcing maximum is kept for the completion listener and onDestroy to restore.
		final int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		previousMusicVolume = volume;
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
		// "azan" plays the first azan tone (a raw resource), "default" the alarm sound.
		mediaPlayer = soundId.equals("azan") ? MediaPlayer.create(this, getResources().getIdentifier(azanSounds[0], "raw", getPackageName()))
				: MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				System.out.println("ajan is finished");
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

				vibrator.cancel();

			}
		});
		// Looping keeps playing until the alarm is stopped or the activity is destroyed.
		mediaPlayer.setLooping(true);

		mediaPlayer.start();
	}
    /**
     * Maps an event id to a fixed Bengali label and returns an empty string for unknown ids;
     * tahajjud is matched by its own if before the else-if chain.
     */
    public String getLocalizedName(String eventId){
        String mess="";
        if(eventId.equals("tahajjud")){
            mess="তাহাজ্জুদ";
        }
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
        // Releasing the wake lock here makes timeoutRunnable's isHeld check false, so it does
        // nothing later.
        if(mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        //stop vibration
        vibrator.cancel();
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

        setFinishOnTouchOutside(false);

		typeface = null;
		if (AppConfig.translationId.equals("bn")) {
			typeface = Typeface.createFromAsset(getAssets(), "fonts/bangla/bensen_handwriting.ttf");
		}

        this.context=this;
        // prayerSetting gets today's short date from PrayerUtils.
        prayerSetting = PrayerUtils.getCurrentDateShort();
        try {
            // A failure to open the named database is only logged, and the activity carries on.
            DatabaseManager.initDatabaseByName(this.context, "assets_database");
        } catch (Exception e) {
            Log.d("DREG", e.toString());
        }
        database2 = new DatabaseManager();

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
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK |
				PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
		wakeLock.acquire();

		KeyguardManager keyguardManager = (KeyguardManager) getApplicationContext().getSystemService(KEYGUARD_SERVICE);
		keyguardLock = keyguardManager.newKeyguardLock("TAG");
		keyguardLock.disableKeyguard();

        // The "alarm" extra is the event id used for the label and, below, the sound preference
        // key.
        String eventName1=getIntent().getExtras().getString("alarm");
        String localizedName = getLocalizedName(eventName1);

		String title = localizedName+" ও\u09dfাক্তের অ্যালার্ম";

        database=new DatabaseManager();


        String time=getIntent().getExtras().getString("alarmTime");
        // Stored in the static field so scheduleAlarm can parse it later.
        alarmTimeText=time;

        try {
            // Parses "H:mm"; if parsing fails, the catch below shows the raw text instead.
            Date datetime = new SimpleDateFormat("H:mm").parse(time);
            // Any hour but 12 is shown on a 0–11 clock with K:mm, for example 13:05 becomes
            // "1:05", while 12:40 stays as given.
            if (datetime.getHours() != 12) {
                Log.d("FFFFF", ""+datetime.getHours());
                SimpleDateFormat form = new SimpleDateFormat("K:mm");//HH:mm:ss" if you want secs
                String newFormat = form.format(datetime);
                timeText = "এখন সম\u09df "+newFormat + " মিনিট";
            } else {
                timeText =  "এখন সম\u09df "+time + " মিনিট";
            }

            // pad single-digit 12-hour values with a leading zero
            if (datetime.getHours()<10 || (datetime.getHours()>12 && datetime.getHours()<22)){
                SimpleDateFormat form = new SimpleDateFormat("K:mm");//HH:mm:ss" if you want secs
                String newFormat = form.format(datetime);
                timeText = "এখন সম\u09df " + "০" + newFormat + " মিনিট";
            }

        } catch (ParseException e) {
            // Invalid date was entered
            e.printStackTrace();
            // Unparseable input is shown exactly as it was received.
            timeText = "এখন সম\u09df "+time + " মিনিট";
        }

        titleText.setText(PassThroughText.forDisplay(title));
        messageText.setText(PassThroughText.forDisplay(timeText));

        // The sound choice is stored in preferences under the event id followed by "alarmsound".
        String eventId1=getIntent().getExtras().getString("alarm");
        eventId1=eventId1+"alarmsound";
        // These must be set before scheduleAlarm, which reads eventName for the request code and
        // both keys for the preferences.
        eventName=getIntent().getExtras().getString("eventname");
		eventKey=getIntent().getExtras().getString("eventkey");
		booleanEventKey=getIntent().getExtras().getString("booleaneventkey");

		playAlarmSound(PrayerUtils.getStringPreference(getApplicationContext(), eventId1));

		//vibration will start here
		startVibration(this);

		stopButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				//stop vibration
				vibrator.cancel();
				wakeLock.release();
				keyguardLock.reenableKeyguard();
                // Only the stop button turns notificationsOn back on.
                Constants.notificationsOn=true;
                finish();

			}
		});

		// Runs after alarmTimeText, eventName and the keys are set, since it depends on all of
		// them.
		scheduleAlarm();

        timeoutHandler = new Handler();
        // After 30000 ms the alarm ends unless the wake lock was already released.
        timeoutHandler.postDelayed(timeoutRunnable, 30000);
	}

	@Override
	protected void onDestroy() {
		// Cancels the pending timeout so it cannot run on a finished activity, then unregisters
		// the call listener.
		timeoutHandler.removeCallbacks(timeoutRunnable);
		if (telephonyManager != null) {
			telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		}
		// Frees the player, then the next line writes the saved music volume back.
		mediaPlayer.release();
		((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, previousMusicVolume, 0);
		super.onDestroy();
	}
}
