/*
 * Lets the user choose a time and a tone for one prayer event's alarm, saves the choice in
 * preferences, and books or cancels a broadcast to AlarmTimeReceiver through AlarmManager.
 * onCreate stores the launching intent and calls init, which reads the event extras, builds three
 * preference keys from the event name, and seeds hour, minute and soundChoice. Saved values are
 * used when the alarm flag is set; otherwise a time offset from the event time is proposed. The
 * time picker (dialog id 99) only changes the fields and the label. The set button persists the
 * fields and schedules the alarm, and the remove button cancels the same PendingIntent by its
 * shared request code and deletes the keys.
 */
package com.melvolio.salattime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.base.ActivityBase;
import com.melvolio.adapter.AzanAdapter;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.salattime.india.R;
import com.utils.Constants;
import com.utils.PassThroughText;
import com.utils.PrayerUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

@SuppressLint("NewApi")
public class AlarmJamatActivity extends ActivityBase {
	public boolean timeSetFlag = false;
	private Activity activity;
	private TextView titleView;
	private TextView eventTimeView;
	private TextView timeButtonText;
	private Button azanButton;
	private Button defaultButton;
	private Button setAlarmButton;
	private Button removeAlarmButton;
	private LinearLayout timeButton;
	/**
	 * The chosen time in 24-hour form: init seeds it, onTimeSet overwrites it, and the set button
	 * saves it.
	 */
	private int hour;
	private int minute;
	private int requestCode;
	private String eventTime;
	private String eventName;
	private String eventNameToShow;
	private String alarmSetState;
	private Typeface typeface;
	/**
	 * Static, so it is shared by every instance: true between onResume and onPause.
	 */
	public static boolean resumed;
	/**
	 * Built in init from eventName; for "fajr" these become "setfajralarm", "isfajralarmset" and
	 * "fajralarmsound".
	 */
	private String setKey;
	private String alarmSetKey;
	private String soundKey;
	/**
	 * Holds "default" or "azan"; the tone buttons flip it and init may load it from soundKey.
	 */
	private String soundChoice = "default";
	private Intent intent;
	private String[] azanNames = { "azan_1", "azan_2", "azan_3", "fajr_azan" };

	private int flagCode;

	/**
	 * The two tone buttons act as one toggle: the chosen one gets a gray background with white
	 * text and the other white with black, matching the styling init applies at start.
	 */
	private void setToneListeners() {

		azanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				soundChoice = "azan";
				azanButton.setBackgroundColor(Color.GRAY);
				defaultButton.setBackgroundColor(Color.WHITE);
				azanButton.setTextColor(Color.WHITE);
				defaultButton.setTextColor(Color.BLACK);
			}
		});

		defaultButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				soundChoice = "default";
				azanButton.setBackgroundColor(Color.WHITE);
				defaultButton.setBackgroundColor(Color.GRAY);
				azanButton.setTextColor(Color.BLACK);
				defaultButton.setTextColor(Color.WHITE);
			}
		});
	}

	private void setButtonListeners() {
		setAlarmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				/**** Save preferences ****/
				PrayerUtils.setStringPreference(getApplicationContext(), setKey, hour + ":"
						+ formatMinute(minute));
				PrayerUtils.setStringPreference(getApplicationContext(), soundKey,
						soundChoice);
				// This key is the same string as alarmSetKey, which init and the remove button
				// read.
				PrayerUtils.setBooleanPreference(getApplicationContext(), "is" + eventName	+ "alarmset", true);
				/**** Set alarm ****/
				Intent intent = new Intent(activity, AlarmTimeReceiver.class);
				// Today's date with the chosen hour and minute and seconds zeroed; the
				// milliseconds of the current instant remain.
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, minute);
				calendar.set(Calendar.SECOND, 0);
				Calendar c = Calendar.getInstance();
				long diff = calendar.getTimeInMillis() - c.getTimeInMillis();
				long timeInMillis = calendar.getTimeInMillis();
				// A time already past today moves to tomorrow: at 21:00, a choice of 5:20 gives a
				// negative diff, so the alarm is set for 5:20 the next day.
				if (diff < 0) {
					timeInMillis += AlarmManager.INTERVAL_DAY;
				}
				requestCode = requestCodeFor(eventName);
				flagCode = requestCode;
				System.out.println("json calendar event name " + eventName);
				System.out.println("json calendar flagcode "+flagCode);
				// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with this request code,
				// so saving again updates the alarm rather than adding a second one.
				PendingIntent pi = PendingIntent.getBroadcast(activity,
						requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				AlarmManager am = (AlarmManager) activity
						.getSystemService(Context.ALARM_SERVICE);
				AlarmManager am1 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				// From API 23 the exact alarm also fires in Doze idle; API 19–22 need setExact
				// because set became inexact there.
				if (Build.VERSION.SDK_INT >= 23) {
					am1.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, pi);
				} else if (Build.VERSION.SDK_INT >= 19) {
					am.setExact(AlarmManager.RTC_WAKEUP, timeInMillis, pi);
				} else {
					am.set(AlarmManager.RTC_WAKEUP, timeInMillis, pi);
				}
				System.out.println("json calendar time milliseconds "+timeInMillis);
				// Stored under the key init built from eventTime; the value is the calendar before
				// any one-day roll-forward.
				PrayerUtils.setLongPreference(AlarmJamatActivity.this, Constants.openKeyPlaceholder, calendar.getTimeInMillis());
				// Confirmation dialog: OK finishes the activity and, only when an interstitial ad
				// is loaded, plays a sound, shows a toast and then the ad. The ad is shown even if
				// the sound throws.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(AlarmJamatActivity.this);
						builder.setTitle("নামাজের অ্যালার্ম");
						builder.setMessage(PrayerUtils.translatePrayerName(eventName) + " অ্যালার্ম সেট করা হয়েছে").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
								if (PrayerUtils.interstitialAd != null) {
									try {
										PrayerUtils.playDefaultNotificationSound(AlarmJamatActivity.this);
										PrayerUtils.showToast(AlarmJamatActivity.this, "Ad may be displayed in few seconds", true);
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
									PrayerUtils.onAppOpened(AlarmJamatActivity.this);
								}
							}
						});
						AlertDialog alertDialog = builder.create();
						alertDialog.show();
					}
				});
			}

		});
		removeAlarmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// FLAG_NO_CREATE returns null instead of creating an intent, and the same receiver
				// class and request code match the one the set button booked. The three keys are
				// removed with a synchronous commit. The activity finishes whether or not an alarm
				// was set.
				if (PrayerUtils.getBooleanPreference(activity, alarmSetKey)) {
					PendingIntent pi = PendingIntent.getBroadcast(activity, requestCodeFor(eventName),
							new Intent(activity, AlarmTimeReceiver.class), PendingIntent.FLAG_NO_CREATE);
					if (pi != null) {
						((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).cancel(pi);
						pi.cancel();
					}
					PreferenceManager.getDefaultSharedPreferences(activity)
							.edit().remove(setKey).remove(alarmSetKey)
							.remove(soundKey).commit();
				}
				finish();
			}
		});
	}

	/**
	 * The alarm's request code, which booking and removal share: 1 to 5 for fajr, juhr, asar,
	 * magrib and isha, and 20 for any other event.
	 */
	private static int requestCodeFor(String eventName) {
		if (eventName.equalsIgnoreCase("fajr")) return 1;
		if (eventName.equalsIgnoreCase("juhr")) return 2;
		if (eventName.equalsIgnoreCase("asar")) return 3;
		if (eventName.equalsIgnoreCase("magrib")) return 4;
		if (eventName.equalsIgnoreCase("isha")) return 5;
		return 20;
	}

	/**
	 * Converts a 24-hour value to a two-digit 12-hour label: 0 gives "12", 7 gives "07", 12 stays
	 * "12", 17 gives "05" and 23 gives "11".
	 */
	private static String formatHour(int hour) {
		return hour == 0 ? String.valueOf("12") : (hour >= 10) ? ((hour <= 12) ? String.valueOf(hour) : ((hour - 12) >= 10 ? String.valueOf((hour - 12)) : "0" + String.valueOf((hour - 12)))) : "0" + String.valueOf(hour);
	}

	/**
	 * Pads to two digits, so 7 gives "07" and 45 stays "45".
	 */
	private static String formatMinute(int minute) {
		return minute >= 10 ? String.valueOf(minute) : "0" + String
				.valueOf(minute);
	}

	/**
	 * 12 counts as pm and 0 as am.
	 */
	private static String amPmSuffix(int hour) {
		return hour >= 12 ? "pm" : "am";
	}

	/**
	 * Needs intent to be set and the layout inflated first, since it reads extras and looks up
	 * views. It installs the listeners last, after the fields they use are seeded.
	 */
	public void init() {
		if (PrayerUtils.isPlayServicesAvailable(activity)) {
			alarmSetState = intent.getStringExtra("isalarmset");
		}
		// The Bangla font is loaded only when translationId is "bn"; otherwise the null typeface
		// leaves the views on their default font.
		typeface = (AppConfig.translationId.equals("bn")) ? Typeface.createFromAsset(getAssets(), "fonts/bangla/bensen_handwriting.ttf"): null;
		eventName = intent.getStringExtra("eventname");
		eventNameToShow = intent.getStringExtra("eventnametoshow");
		eventTime = intent.getStringExtra("eventtime");
		// Global key shared with the set button, which stores the alarm time under it.
		Constants.openKeyPlaceholder = eventTime + "kealarm";
		setKey = "set" + eventName + "alarm";
		alarmSetKey = "is" + eventName + "alarmset";
		soundKey = eventName + "alarmsound";
		titleView = (TextView) findViewById(R.id.textView1);
		eventTimeView = (TextView) findViewById(R.id.eventtimeTv);
		defaultButton = (Button) findViewById(R.id.btnDefault);
		azanButton = (Button) findViewById(R.id.btnAzan);
		timeButton = (LinearLayout) findViewById(R.id.timeButton);
		timeButtonText = (TextView) findViewById(R.id.timeBtnText);
		setAlarmButton = (Button) findViewById(R.id.btnSetAlarm);
		removeAlarmButton = (Button) findViewById(R.id.btnRemoveAlarm);

		PrayerUtils.setLocalizedText(activity, (TextView) findViewById(R.id.select_tone),"এলার্ম টোন সেলেক্ট করুন");
		PrayerUtils.setLocalizedText(activity, defaultButton, "সাধারন");
		PrayerUtils.setLocalizedText(activity, azanButton, "আজান");

		// Restore branch: the saved "H:mm" string is split on ':', and each loop pass reads two
		// tokens, so "5:07" yields hour 5 and minute 7.
		if (PrayerUtils.getBooleanPreference(getApplicationContext(), alarmSetKey)) { //alarm is already set to true
			soundChoice = PrayerUtils.getStringPreference(getApplicationContext(), soundKey);
			StringTokenizer tk = new StringTokenizer(PrayerUtils.getStringPreference(getApplicationContext(), setKey), ":");
			while (tk.hasMoreTokens()) {
				hour = Integer.parseInt(tk.nextToken());
				minute = Integer.parseInt(tk.nextToken());
			}
			timeButtonText.setText(formatHour(hour) + ":" + formatMinute(minute)+ (" " + amPmSuffix(hour)));

			PrayerUtils.setLocalizedText(activity, setAlarmButton , "আপডেট");
			PrayerUtils.setLocalizedText(activity, removeAlarmButton , "মুছে দিন");

		} else {
			 StringTokenizer tk;
			 // Proposal branch: fajr, juhr and isha pass offset "20" to applyTimeOffset with
			 // "after", and every other event passes "5". The result is split on ':' into hour and
			 // minute.
			 if (!eventName.equals("fajr") && !eventName.equals("juhr") && !eventName.equals("isha")) {
			 	tk = new StringTokenizer(PrayerUtils.applyTimeOffset(eventTime, "5", "after"), ":");
			 } else {
			 	tk = new StringTokenizer(PrayerUtils.applyTimeOffset(eventTime, "20", "after"), ":");
			 }
			while (tk.hasMoreTokens()) {
				hour = Integer.parseInt(tk.nextToken());
				minute = Integer.parseInt(tk.nextToken());
			}
			timeButtonText.setText(new StringBuilder().append(formatHour(hour))
					.append(":").append(formatMinute(minute)).append(
							" " + amPmSuffix(this.hour)));
			PrayerUtils.setLocalizedText(activity, setAlarmButton , "সংরক্ষন");
			PrayerUtils.setLocalizedText(activity, removeAlarmButton , "বাদ দিন");
		}

		// Any value other than "default" is styled as the azan choice.
		if (soundChoice.equals("default")) {
			defaultButton.setBackgroundColor(Color.GRAY);
			azanButton.setBackgroundColor(Color.WHITE);
			defaultButton.setTextColor(Color.WHITE);
			azanButton.setTextColor(Color.BLACK);
		} else {
			azanButton.setBackgroundColor(Color.GRAY);
			defaultButton.setBackgroundColor(Color.WHITE);
			azanButton.setTextColor(Color.WHITE);
			defaultButton.setTextColor(Color.BLACK);
		}

		TextView textView2 = (TextView) findViewById(R.id.textView2);
		textView2.setTypeface(typeface);
		textView2.setText(PassThroughText.forDisplay("অ্যালার্ম কখন শুরু হবে?"));
		titleView.setTypeface(typeface);
		titleView.setText(PassThroughText.forDisplay(eventNameToShow + " অ্যালার্ম সেটিংস"));
		eventTimeView.setTypeface(typeface);
		// eventTime is parsed as "H:mm" and shown with "K:mm", so "17:30" shows as "5:30". Hour 12
		// would become 0 under K, so the raw string is shown instead, and the same happens if
		// parsing fails.
		try {
			Date date = new SimpleDateFormat("H:mm").parse(eventTime);
			if (date.getHours() != 12) {
				Log.d("FFFFF", "" + date.getHours());
				SimpleDateFormat output = new SimpleDateFormat("K:mm");
				eventTimeView.setText(PassThroughText.forDisplay("সময়ঃ " + output.format(date) + " মিনিট"));
			} else
				eventTimeView.setText(PassThroughText.forDisplay("সময়ঃ " + eventTime + " মিনিট"));
		} catch (ParseException e) {
			e.printStackTrace();
			eventTimeView.setText(PassThroughText.forDisplay("সময়ঃ " + eventTime + " মিনিট"));
		}

		// showDialog keeps the dialog that onCreateDialog returns and shows that same picker on
		// later taps.
		timeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(99);
			}
		});

		setToneListeners();
		setButtonListeners();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));

		}
		// Must be stored before init, which reads every extra from it.
		intent = getIntent();

		setContentView(R.layout.alarmjamatactivity);

		init();

	}

	/**
	 * Only changes the fields and the label; nothing is persisted until the set button is pressed.
	 */
	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hour, int minute) {
			AlarmJamatActivity.this.hour = hour;
			AlarmJamatActivity.this.minute = minute;
			Log.d("TIME", AlarmJamatActivity.this.hour + ":" + AlarmJamatActivity.this.minute);
			timeButtonText.setText(formatHour(AlarmJamatActivity.this.hour)+ ":"+ formatMinute(AlarmJamatActivity.this.minute)+ (" " + amPmSuffix(AlarmJamatActivity.this.hour)));
		}

	};

	/**
	 * Only id 99 is handled: a 12-hour picker opened at the current hour and minute.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 99:
			return new TimePickerDialog(AlarmJamatActivity.this,
					timeSetListener, hour, minute, false);
		}
		return null;
	}

	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
	}

	/**
	 * On every focus change, the shared AzanAdapter player is stopped if it is playing.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		System.out.println("focus changed");
		if (AzanAdapter.mediaPlayer != null && AzanAdapter.mediaPlayer.isPlaying()) {
			AzanAdapter.mediaPlayer.stop();
			System.out.println("stop OnItemSelected");
		}
	}
}
