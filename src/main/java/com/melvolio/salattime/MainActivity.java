/*
 * Shows one day's prayer and event times in a list and lets the user open an alarm screen for each
 * entry. The constructor builds the views and wires the listeners, then runs a background task
 * that prepares the bundled database. Only after that task creates alarmStore can refreshList
 * query it, so the earlier refreshes from onShow or preference changes sit inside try blocks.
 * refreshList fills eventTimes and builds a new EventListAdapter. A list tap goes through
 * showEventOptions to openAlarm or openJamatAlarm, and both read eventNames, eventNamesToShow and
 * eventTimes by the same position. AdTimer ticks once a second and shows an interstitial ad on a
 * scheduled tick.
 */
package com.melvolio.salattime;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.fendavel.calc.IslamicDate;
import com.pages.ui.Page;
import com.pages.ui.PageManager;
import com.melvolio.database.DatabaseManager;
import com.melvolio.model.PrayerTime;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.salattime.india.R;
import com.utils.Constants;
import com.utils.PassThroughText;
import com.utils.PrayerUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainActivity extends Page implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	private DrawerLayout drawerLayout;

	private RelativeLayout leftDrawer;

	private LinearLayout ramadanButton;

	private DatabaseManager alarmStore = null;


	private LinearLayout dateButton;
	private TextView dateButtonText, ramadanButtonText;
	private TextView hijriDateText;

	private int year, month, day;

	/**
	 * Holds the times of the last prayer record read. It is empty while refreshList finds no
	 * record, and has ten slots otherwise.
	 */
	String[] eventTimes = {};
	/**
	 * The three event arrays are parallel: position i in eventNames, eventNamesToShow and
	 * eventTimes describes the same event, and a list row index is used directly as that position.
	 * eventNames values also serve as alarm-store ids and as part of preference keys.
	 */
	private String[] eventNames = { "tahajjud", "sahri", "fajr", "sunrise", "ishraq", "makruh", "juhr", "asar", "magrib", "isha" };
	private String[] eventNamesToShow = { "তাহাজ্জুদ", "সাহ্\u200cরী", "ফজর", "সূর্যোদয়", "ইশরাক", "মাকরুহ্\u200c", "যুহর", "আসর", "মাগরিব", "ইশা" };

	private String currentDate;
	protected Intent alarmIntent;

	private ListView listView;



	private Activity activity2;
	public static boolean isActive;

	private ArrayList<PrayerTime> prayerTimes;

	private Typeface banglaTypeface = null;

	private boolean dataLoaded = false;

	private Handler handler;

	private Runnable emptyTask;
	Context context;

	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {

		super.onSharedPreferenceChanged(sharedPreferences, key);

		System.out.println("shared pref changed");
		try {
			// Refreshes the rows so the labels and alarm icons reflect the changed preference. The
			// catch absorbs failures, for example when alarmStore is still null because the
			// background load has not finished.
			refreshList(currentDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	boolean firstLoad;


	private ProgressDialog progressDialog;
	private AdTimer adTimer;
	int bufferMinutes;

	/**
	 * elapsedTicks starts at 1 and only grows, and adShowTick starts at 0, so the show check in
	 * AdTimer.onTick cannot match until a show tick has been scheduled.
	 */
	int elapsedTicks = 1;
	
	int initCount = 1;
	int adShowTick = 0;
	int retryCount;
	boolean adDisplayed;


	public MainActivity(PageManager pageManager) {
		super(pageManager, com.melvolio.salattime.india.R.layout.activity_main_appbar);

		dataLoaded = false;

		activity2 = getActivity();
		context = getActivity();
		activity2 = this.getActivity();

		PrayerUtils.loadInterstitialAd(getActivity());

		firstLoad = true;

		Constants.debugLogging = false;

		// Counts down in one-second ticks, and each tick runs AdTimer.onTick. release cancels the
		// timer.
		adTimer = new AdTimer(35998000, 1000);
		adTimer.start();
		context = getActivity();

		bufferMinutes = 120;
		adShowTick = 0;
		retryCount = 0;
		adDisplayed = false;

		// Sets the shared premium flag from the platform level alone: true on Jelly Bean and
		// later, false on anything older.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			Constants.premiumUnlocked = true;
		} else {
			Constants.premiumUnlocked = false;
		}


		activity2 = getActivity();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Draw the status bar background in the primary dark color
			activity2.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			activity2.getWindow().setStatusBarColor(
					getResources().getColor(R.color.primaryColorDark));
		}


		// initViews must run first. It assigns dateButton and listView, which setListeners
		// dereferences, and hijriDateText, which updateHijriDate writes to.
		initViews();
		setListeners();


		currentDate = PrayerUtils.getCurrentDateShort();

		if (AppConfig.translationId.equals("bn")) {
			banglaTypeface = Typeface.createFromAsset(activity2.getAssets(),
					"fonts/bangla/bensen_handwriting.ttf");
		}

		// year, month (zero-based, as Calendar returns it) and day are the date that refreshList
		// queries and updateHijriDate converts. They change only here and in the date picker
		// listener.
		final Calendar c = Calendar.getInstance(Locale.ENGLISH);
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		updateHijriDate();


		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity2);
		prefs.getInt("startcount", 1);

		handler = new Handler();
		emptyTask = new Runnable() {
			public void run() {
			}
		};
		handler.postDelayed(emptyTask, 100);

		// Prepares the database off the UI thread. onPreExecute shows a cancelable progress
		// dialog, doInBackground forwards to loadInBackground, and onPostExecute forwards to
		// finishLoad, which runs back on the UI thread.
		new AsyncTask() {

			protected String loadInBackground(String... params) {
				copyAssetsDatabase();
				return null;

			}

			protected void finishLoad(String result) {

				super.onPostExecute(result);
				// Closes any earlier manager before creating the new one, so repeated loads do not
				// leave databases open. createAlarmTable then runs before the first query in
				// refreshList.
				if (alarmStore != null) {
					DatabaseManager.closeDatabases();
					alarmStore = null;
				}
				alarmStore = new DatabaseManager();
				alarmStore.createAlarmTable();
				refreshList(currentDate);
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

			}

			@Override
			protected void onPreExecute() {

				progressDialog = new ProgressDialog(activity2);
				progressDialog.setMessage("Please wait...");
				progressDialog.setCancelable(true);
				progressDialog.show();
			}

			@Override
			protected Object doInBackground(Object[] params) {
				return loadInBackground((String[]) params);
			}

			@Override
			protected void onPostExecute(Object result) {
				finishLoad((String) result);
			}

		}.execute(new String[0]);


		setupDrawer();
	}

	/**
	 * Five events (tahajjud, sahri, sunrise, ishraq, makruh) skip the dialog and open the alarm
	 * screen at once. Every other event gets a dialog with alarm, jamat-alarm, help and cancel
	 * options, and the labels of the first two depend on the current alarm state.
	 */
	private void showEventOptions(int pos) {

		final int position = pos;
		String eventName = eventNames[pos];

		if (eventName.equals("tahajjud") || eventName.equals("sahri")
				|| eventName.equals("sunrise") || eventName.equals("ishraq")
				|| eventName.equals("makruh")) {
			openAlarm(pos);
			return;
		}
		final Dialog dialog = new Dialog(activity2);
		Window window = dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_others);
		TextView txtWakto = (TextView) dialog.findViewById(R.id.txtWakto);
		// The first option's label depends on whether alarmStore already holds an alarm for this
		// event. Below Jelly Bean every label also gets banglaTypeface and goes through
		// PassThroughText.forDisplay.
		if (!alarmStore.alarmExists(eventName)) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

				txtWakto.setText("\u0993\u09df\u09be\u0995\u09cd\u09a4 \u09b9\u09bf\u09b8\u09c7\u09ac\u09c7");
			} else {
				txtWakto.setTypeface(banglaTypeface);
				txtWakto.setText(PassThroughText
						.forDisplay("\u0993\u09df\u09be\u0995\u09cd\u09a4 \u09b9\u09bf\u09b8\u09c7\u09ac\u09c7"));

			}

		} else {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				txtWakto.setText("\u0993\u09df\u09be\u0995\u09cd\u09a4\u09c7\u09b0 \u09b8\u09ae\u09df \u09aa\u09b0\u09bf\u09ac\u09b0\u09cd\u09a4\u09a8");

			} else {
				txtWakto.setTypeface(banglaTypeface);
				txtWakto.setText(PassThroughText
						.forDisplay("\u0993\u09df\u09be\u0995\u09cd\u09a4\u09c7\u09b0 \u09b8\u09ae\u09df \u09aa\u09b0\u09bf\u09ac\u09b0\u09cd\u09a4\u09a8"));
			}

		}

		txtWakto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				System.out.println("pos: " + position);

				MainActivity.this.openAlarm(position);

				dialog.dismiss();

			}
		});

		TextView onlyJamat = (TextView) dialog.findViewById(R.id.txtJamatTime);

		// This is the same key format the list adapter reads for its alarm icon; for fajr the key
		// is isfajralarmset.
		String is_jamat_alarm_set = "is" + eventName + "alarmset";
		Log.d("is_jamat_alarm_set", is_jamat_alarm_set);
		if (!PrayerUtils.getBooleanPreference(activity2,
				is_jamat_alarm_set)) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				onlyJamat.setText("জামাত হিসেবে");

			} else {

				onlyJamat.setTypeface(banglaTypeface);
				onlyJamat.setText(PassThroughText
						.forDisplay("জামাত হিসেবে"));
			}

		} else {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				onlyJamat.setText("\u099c\u09be\u09ae\u09be\u09a4\u09c7\u09b0 \u09b8\u09ae\u09df \u09aa\u09b0\u09bf\u09ac\u09b0\u09cd\u09a4\u09a8");
			} else {
				onlyJamat.setTypeface(banglaTypeface);
				onlyJamat.setText(PassThroughText
						.forDisplay("\u099c\u09be\u09ae\u09be\u09a4\u09c7\u09b0 \u09b8\u09ae\u09df \u09aa\u09b0\u09bf\u09ac\u09b0\u09cd\u09a4\u09a8"));
			}

		}

		onlyJamat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("pos: " + position);
				MainActivity.this.openJamatAlarm(position);
				dialog.dismiss();

			}
		});

		TextView txtInfo = (TextView) dialog.findViewById(R.id.txtInfo);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			txtInfo.setText("সাহায্য");
		} else {
			txtInfo.setTypeface(banglaTypeface);
			txtInfo.setText(PassThroughText.forDisplay("সাহায্য"));
		}

		txtInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showHelp();
			}
		});

		TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			txtCancel.setText("বাদ দিন");
		} else {

			txtCancel.setTypeface(banglaTypeface);
			txtCancel.setText(PassThroughText.forDisplay("বাদ দিন"));
		}

		txtCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Log.d("FFFFF", eventName);
		if (eventName.equals("sahri") || eventName.equals("tahajjud")
				|| eventName.equals("sunrise") || eventName.equals("ishraq")
				|| eventName.equals("makruh")) {
			onlyJamat.setVisibility(View.GONE);
		}

		dialog.show();

	}

	/**
	 * Errors are only logged, so finishLoad still runs and builds the DatabaseManager afterwards.
	 */
	private void copyAssetsDatabase() {

		try {
			DatabaseManager.initDatabaseByName(activity2,
					"assets_database");

		} catch (Exception e) {
			Log.d("DREG", e.toString());
		}

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupDrawer() {
		leftDrawer = (RelativeLayout) findView(R.id.leftDrawer);


		drawerLayout = (DrawerLayout) findView(R.id.drawer_layout);

		// The miu flag makes the drawer open by itself only on the first run. Setting the flag
		// before opening keeps the drawer closed on later launches.
		if (!PrayerUtils.getBooleanPreference(activity2,
				"miu")) {
			PrayerUtils.setBooleanPreference(activity2,
					"miu", true);
			drawerLayout.openDrawer(leftDrawer);
		}


		TextView txtNamajShikkha = (TextView) findView(R.id.txtNamajShikkha);

		PrayerUtils.setLocalizedText(activity2,
				txtNamajShikkha, "নামাজ শিক্ষা");

		txtNamajShikkha.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity2,
						NamajShikkhaActivity.class);
				intent.putExtra("button", "days");

				activity2.startActivity(intent);
				drawerLayout.closeDrawer(leftDrawer);

			}
		});

		TextView txtHelp = (TextView) findView(R.id.txtHelp);

		PrayerUtils.setLocalizedText(activity2, txtHelp,
				"সাহায্য");

		txtHelp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showHelp();
				drawerLayout.closeDrawer(leftDrawer);

			}
		});


	}

	/**
	 * Only the first PrayerTime is used. When the list is empty, eventTimes is cleared, and every
	 * refresh builds a new adapter.
	 */
	public void refreshList(String date)

	{

		// The query uses the year, month and day fields, not the date text; the text only labels
		// the button.
		dateButtonText.setText(date);
		updateHijriDate();

		prayerTimes = alarmStore.getPrayerTimes(activity2, new GregorianCalendar(year, month, day));
		// The ten getters fill the ten slots in the same order as eventNames, from tahajjud to
		// isha.
		if (prayerTimes.size() > 0) {
			PrayerTime prayerTime = prayerTimes.get(0);
			eventTimes = new String[] { prayerTime.getFirstTime(),
					prayerTime.getSecondTime(), prayerTime.getThirdTime(),
					prayerTime.getFourthTime(), prayerTime.getFifthTime(),
					prayerTime.getSixthTime(), prayerTime.getSeventhTime(),
					prayerTime.getEighthTime(), prayerTime.getNinthTime(),
					prayerTime.getTenthTime() };

		} else {
			eventTimes = new String[] {};
		}
		MainActivity.EventListAdapter adapter = new EventListAdapter(activity2,
				eventTimes, eventNamesToShow);
		listView.setAdapter(adapter);
	}

	protected void openAlarm(int pos) {
		// With no record found, eventTimes is empty. The single placeholder row the adapter shows
		// then leads here, and the method returns without opening anything.
		if (pos >= eventTimes.length) {
			return;
		}
		String eventname = eventNames[pos];
		String eventnametoShow = eventNamesToShow[pos];
		String eventtime = eventTimes[pos];

		alarmIntent = new Intent(activity2, AlarmActivity.class);

		alarmIntent.putExtra("eventname", eventname);
		alarmIntent.putExtra("eventnametoshow", eventnametoShow);
		alarmIntent.putExtra("eventtime", eventtime);
		// startingdate carries the label text of the day currently shown, as set by the
		// constructor or the date picker.
		alarmIntent.putExtra("startingdate", currentDate);
		alarmIntent.putExtra("from", "mainactivity");

		if (alarmStore.alarmExists(eventname)) {
			alarmIntent.putExtra("isalarmset", "yes");
			System.out.println("alarm yes");
		} else {
			alarmIntent.putExtra("isalarmset", "no");
			System.out.println("alarm no");
		}

		activity2.startActivity(alarmIntent);
	}

	@Override
	public boolean consumesBack() {
		// Removes the pending no-op runnable posted in the constructor before back handling passes
		// to Page.
		handler.removeCallbacks(emptyTask);
		return super.consumesBack();
	}

	@Override
	public void release() {
		// Closes the databases opened through DatabaseManager and stops the ad countdown, so no
		// ticks run after the page is released.
		super.release();
		DatabaseManager.closeDatabases();
		adTimer.cancel();
		isActive = false;
	}

	/**
	 * A tap can reach this only from the dialog in showEventOptions. That dialog appears only when
	 * eventTimes holds ten slots: with no record the list has one row, tahajjud, and tahajjud goes
	 * to openAlarm. So eventTimes[pos] is in range here.
	 */
	protected void openJamatAlarm(int pos) {
		String eventname = eventNames[pos];
		String eventnametoShow = eventNamesToShow[pos];
		String eventtime = eventTimes[pos];

		alarmIntent = new Intent(activity2, AlarmJamatActivity.class);
		alarmIntent.putExtra("eventname", eventname);
		alarmIntent.putExtra("eventnametoshow", eventnametoShow);
		alarmIntent.putExtra("eventtime", eventtime);

		if (alarmStore.alarmExists(eventname)) {
			alarmIntent.putExtra("isalarmset", "yes");
			System.out.println("alarm yes");
		} else {
			alarmIntent.putExtra("isalarmset", "no");
			System.out.println("alarm no");
		}

		activity2.startActivity(alarmIntent);

	}

	@Override
	public void onShow() {
		super.onShow();

		// Setting firstLoad allows AdTimer to schedule and show an ad while this page is visible.
		firstLoad = true;

		try {
			// Refreshes on every show so the alarm icons reflect changes made in the alarm
			// screens.
			refreshList(currentDate);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void initViews() {


		Calendar calnow = Calendar.getInstance();
		Calendar calSet = Calendar.getInstance();

		calSet.set(Calendar.MONTH, Calendar.JULY);
		calSet.set(Calendar.DAY_OF_MONTH, 7);
		calSet.set(Calendar.YEAR, 2016);

		System.out.println("json calendar current millisecond time "
				+ calnow.getTimeInMillis());
		System.out.println("json calendar target millisecond time "
				+ calSet.getTimeInMillis());

		dateButton = (LinearLayout) findView(R.id.dateButton);
		dateButtonText = (TextView) findView(R.id.dateBtnText);

		hijriDateText = (TextView) findView(R.id.hijridatetext_all);

		ramadanButton = (LinearLayout) findView(R.id.ramadan_button);
		ramadanButtonText = (TextView) findView(R.id.ramadanBtnText);


		listView = (ListView) findView(R.id.listView1);

		listView.setDivider(null);
		listView.setDividerHeight(0);

		prayerTimes = new ArrayList<PrayerTime>();


		hijriDateText.setVisibility(View.VISIBLE);


			ramadanButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity2, HomeActivity.class);
					activity2.startActivity(intent);

				}
			});


		// The date fields must be set before refreshList, because the query reads them. The MMM-dd
		// text, for example Mar-05, becomes both currentDate and the button label.
		dateSetListener = new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker view, int selectedYear,
								  int selectedMonth, int selectedDay) {
				year = selectedYear;
				month = selectedMonth;
				day = selectedDay;

				SimpleDateFormat dateFormatMy = new SimpleDateFormat("MMM-dd",
						Locale.ENGLISH);

				String dateText = dateFormatMy.format(new Date(year, month, day));

				currentDate = dateText;

				refreshList(dateText);

			}
		};


	}

	public void setListeners() {
		dateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Reads today's date before each show, so the picker always opens on the
				// current date, not the last one picked.
				final Calendar c = Calendar.getInstance(Locale.ENGLISH);
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH);
				int day = c.get(Calendar.DAY_OF_MONTH);

				Bundle dateState = new Bundle();
				dateState.putInt("year", year);
				dateState.putInt("month", month);
				dateState.putInt("day", day);

				// showDialog passes the Bundle to the activity's onCreateDialog, so today's date
				// reaches the picker through the year, month and day keys.
				activity2.showDialog(999, dateState);

			}

		});


		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// The row position is used directly as the index into the parallel event arrays.
				showEventOptions(position);

			}
		});

	}

	public static DatePickerDialog.OnDateSetListener dateSetListener;

	/**
	 * Binds one row per time: the label comes from names, and the alarm icon comes from alarmStore
	 * and the preferences. It reads eventNames, banglaTypeface, alarmStore and activity2 from the
	 * enclosing page.
	 */
	public class EventListAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;
		private Context context;
		private String[] times;
		private String[] names;

		public EventListAdapter(Context context, String[] times, String[] names) {

			this.context = context;
			this.times = times;
			this.names = names;
			this.inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			// With no times the adapter still reports one row, so the list is never empty. For
			// that row, getView throws on times[0] inside its try block, and the row keeps its
			// freshly inflated content.
			return (times.length > 0) ? times.length : 1;

		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View vi = convertView;
			// Inflates a row and caches a ViewHolder only when there is no view to reuse. Recycled
			// rows reuse the holder stored in their tag.
			if (convertView == null) {
				vi = inflater.inflate(R.layout.custom_row, null);
				ViewHolder holder = new ViewHolder();
				holder.nameView = (TextView) vi.findViewById(R.id.eventName);
				holder.timeView = (TextView) vi.findViewById(R.id.eventTime);
				holder.alarmIcon = (ImageView) vi.findViewById(R.id.imageView1);

				vi.setTag(holder);
			}

			try {
				ViewHolder holder = (ViewHolder) vi.getTag();
				String name = names[position];
				String id = eventNames[position];
				String time = times[position];
				holder.nameView.setTypeface(banglaTypeface);

				holder.nameView.setText(PassThroughText.forStorage(name));

				holder.timeView.setTypeface(banglaTypeface);

				try {

					// Example: 13:05 parses to hour 13 and formats as 1:05 under K:mm, then the
					// check below adds the leading zero. 10:30 and 11:30 keep their K:mm form.
					// 12:15 is shown as stored, because K:mm would turn it into 0:15.
					SimpleDateFormat parseFormat = new SimpleDateFormat("H:mm");
					Date date = parseFormat.parse(time);

					if (date.getHours() != 12) {
						Log.d("FFFFF", "" + date.getHours());
						holder.timeView

								.setText(PassThroughText

										.forStorage(PrayerUtils
												.convertText(new SimpleDateFormat(
														"K:mm").format(date))));

					} else {
						holder.timeView

								.setText(PassThroughText

										.forStorage(PrayerUtils
												.convertText(time)));

					}

					// Hours outside 10-12 get a leading Bengali zero
					if ((date.getHours() < 10) || (date.getHours() > 12)) {
						holder.timeView.setText(PassThroughText

								.forStorage(PrayerUtils
										.convertText("০"
												+ new SimpleDateFormat("K:mm")
												.format(date))));
					}

				} catch (ParseException e) {
					e.printStackTrace();
					holder.timeView.setText(PassThroughText
							.forStorage(PrayerUtils.convertText(time)));

				}

				String is_jamat_alarm_set = "is" + id + "alarmset";
				Log.d("is_jamat_alarm_set", is_jamat_alarm_set);

				// The icon shows as set when either the alarm store holds this id or the jamat
				// preference key is true. Only when both are absent does it show alarm_false.
				if (alarmStore.alarmExists(id)
						&& PrayerUtils.getBooleanPreference(activity2,
						is_jamat_alarm_set)) {
					holder.alarmIcon.setImageResource(R.drawable.alarm_true);
				} else if (alarmStore.alarmExists(id)) {

					holder.alarmIcon.setImageResource(R.drawable.alarm_true);
				} else if (PrayerUtils.getBooleanPreference(activity2,
						is_jamat_alarm_set)) {

					holder.alarmIcon.setImageResource(R.drawable.alarm_true);
				} else {

					holder.alarmIcon.setImageResource(R.drawable.alarm_false);

				}

			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();

			}
			return vi;
		}

		class ViewHolder {
			public TextView nameView, timeView;
			public ImageView alarmIcon;
		}

	}


	/**
	 * Below Jelly Bean the help string gets banglaTypeface and PassThroughText.forDisplay, in the
	 * same way as the option dialog labels. The text scrolls inside the dialog.
	 */
	protected void showHelp() {

		final Dialog dialog = new Dialog(activity2);
		Window window = dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_popup);
		TextView txtHelp = (TextView) dialog.findViewById(R.id.txtHelp);
		txtHelp.setMovementMethod(new ScrollingMovementMethod());

		String help;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			txtHelp.setTypeface(banglaTypeface);
			help = PassThroughText
					.forDisplay(getResources().getString(R.string.help));

		} else {

			help = getResources().getString(R.string.help);

		}

		txtHelp.setText(help);

		dialog.show();

	}

	public void updateHijriDate() {

		// Converts the selected Gregorian date through IslamicDate, with Calendar's zero-based
		// month turned into a one-based month.
		IslamicDate islamicDate = new IslamicDate(year, month + 1, day - 1);

		String dateString = islamicDate.getFormattedDate();

		hijriDateText.setText(dateString);
	}

	/**
	 * A CountDownTimer whose ticks drive the ad schedule. onTick runs on the looper of the thread
	 * that created the timer, and it shares elapsedTicks, adShowTick, adDisplayed and firstLoad
	 * with the page.
	 */
	public class AdTimer extends CountDownTimer {

		public AdTimer(long startTime, long interval) {
			super(startTime, interval);

		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {
			long remainingSeconds = millisUntilFinished / 1000;

			elapsedTicks++;


			// Scheduling happens only while Constants.debugLogging is true and an ad is wanted,
			// meaning first load or an alarm screen in view. Clearing the flag means a single tick
			// schedules at most once per setting.
			if (Constants.debugLogging) {
				if (firstLoad
						|| AlarmActivity.isInForeground
						|| AlarmJamatActivity.resumed) {


					if (!adDisplayed) {
						System.out.println("json ad loaded");

						Constants.debugLogging = false;


						try {
							PrayerUtils
									.playDefaultNotificationSound((Context) getActivity());
							PrayerUtils.showToast(context,
									"Ad may be displayed in few seconds", true);


							// Example: if scheduled at tick 10, the show check fires at tick 13,
							// about three seconds later.
							adShowTick = elapsedTicks + 3;
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				}

			}

			// Shows the interstitial only if the page or an alarm screen is still in view at that
			// tick, then starts loading the next one. adDisplayed blocks any further scheduling.
			if ((elapsedTicks == adShowTick)) {
				if (firstLoad || AlarmActivity.isInForeground
						|| AlarmJamatActivity.resumed) {

					adDisplayed = true;

					if (PrayerUtils.interstitialAd != null) {
						PrayerUtils.interstitialAd.show();
					}

					PrayerUtils.loadInterstitialAd(getActivity());
				}

			}
		}
	}


}
