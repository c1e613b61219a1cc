/*
 * Runs the main prayer-time screen. It reads location, calculation method and per-prayer minute
 * offsets from preferences, asks PrayerUtils for the day's raw times, shifts them into twelve
 * display entries and pairs them by index with the rows from DatabaseManager.getNamajList in a
 * ListView. Around that list it shows Gregorian and Hijri dates, plus a Bangla date when the
 * language is "bn". It also provides a country/city picker dialog backed by DatabaseManager
 * searches, a navigation drawer that opens the other feature screens, a rotating banner and a
 * two-column grid of other apps read from a JSON asset. Start-up runs onCreate, then
 * initCoreAndCheckFirstRun, then initAppData, whose deferred AsyncTask callback builds the drawer
 * and the first list. Each onResume reloads the database in the background before recomputing the
 * list, and interstitial display is coordinated through the static PrayerUtils.interstitialAd,
 * Constants.shapingEnabled and the adShownCount counter.
 */
package com.melvolio.salattime;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.AlarmClock;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.BaseActivity;
import com.fendavel.calc.IslamicDate;
import com.notification.AlarmScheduler;
import com.melvolio.database.DatabaseManager;
import com.melvolio.dua.DuaActivity;
import com.melvolio.importantdays.ImportantAndHolidaysActivity;
import com.melvolio.model.CityInfo;
import com.melvolio.model.ListItem;
import com.melvolio.model.LocalizedStrings;
import com.melvolio.model.NamajItem;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.helpers.AppUtils;
import com.melvolio.my_quran.tos.quran.QuranActivity;
import com.melvolio.my_quran.tos.quran.language.LanguageActivity;
import com.melvolio.namajinfo.NamajInfoActivity;
import com.melvolio.qibla.QiblaCompassActivity;
import com.melvolio.salattime.india.R;
import com.utils.BanglaCalendar;
import com.utils.Constants;
import com.utils.PassThroughText;
import com.utils.PrayerUtils;
import com.widget.WidgetService;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own preference-change, click and date-set listener. Of the clicks, only the banner
 * id is handled in onClick; every other view gets a lambda that calls a private helper.
 */
@SuppressLint("NewApi")
@TargetApi(11)
public class PrayerTimesActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
        View.OnClickListener, com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener {

    /**
     * Public and static so other code can read it without holding this activity; onDestroy sets it
     * to false.
     */
    public static boolean isAlive;
    /**
     * Assigned in initAppData and handed out by getInstance, so it refers to whichever instance of
     * this activity ran initAppData last.
     */
    private static PrayerTimesActivity instance;
    /**
     * Filled and shuffled by loadMoreApps. MoreAppsAdapter reads this list directly for item
     * count, titles, icon names and packages, so it has to be loaded before the adapter is
     * attached in setupMoreApps.
     */
    public ArrayList<AlarmItem> moreApps = new ArrayList<>();
    /**
     * Bangla handwriting font when the language is "bn", otherwise null. A null typeface makes
     * setTypeface fall back to the default font.
     */
    public Typeface typeface = null;
    protected String logTag = "DREG";
    int timeoutSeconds;
    int clickCount = 0;
    /**
     * Set to true in initAppData and onResume, and to false in onPause.
     */
    boolean isResumed;
    boolean isLaunchPending;
    Context context;
    int sessionCount;
    private Activity activity;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private RelativeLayout leftDrawer;
    private androidx.appcompat.app.ActionBarDrawerToggle drawerToggle;
    private com.wdullaer.materialdatetimepicker.date.DatePickerDialog datePickerDialog;
    /**
     * Row descriptors from DatabaseManager.getNamajList. Position i here matches entry i of the
     * twelve-entry times list built in refreshPrayerTimes/updatePrayerTimes. showAlarmDialog,
     * showPrayerOptions and openNamajInfo index it with the tapped list position, so both lists
     * must keep the same order.
     */
    private ArrayList<NamajItem> prayerItems = new ArrayList<>();
    private TextView hijriDateText, dateText;
    private TextView banglaDateText;
    private TextSwitcher bannerBodySwitcher, bannerFooterSwitcher;
    /**
     * Paired index by index with bannerFooters. rotateBannerText wraps only on
     * bannerBodies.length, so the two arrays must stay the same length or updateBannerText would
     * read past the end of the shorter one.
     */
    private String[] bannerBodies = {
            "Muslim+ Prayer Times, Quran, Qibla, Dua, Tasbih",
            "Native & Arabic search in Quran. Sura & Verse wise Audio of favourite reciters.",
            "200+ Dua-Durood, Surah, Istegfar with meaning, reference & Audio.",
            "Sahri, Iftar, Tahajjud, Chast, Israq time."
    };
    private String[] bannerFooters = {
            "For your location & language",
            "Updated Hijri Date, Widget.",
            "Qibla - Offline, Quran - Reading, Meaning & Listening.",
            "For your location."
    };
    /**
     * Created in the deferred initAppData callback, so it is null until that callback has run.
     * PrayerListAdapter only logs it.
     */
    private DatabaseManager cityDatabase = null;
    private int year, month, day, retryCount = 0;
    /**
     * The day whose times and dates are displayed. updateDates(true) resets it to now, and
     * onDateSet replaces it with the picked day.
     */
    private Calendar selectedDate;
    private String language = "";
    /**
     * Every child screen is started with requestCode 5 so that onActivityResult can recognise
     * returns and pace interstitials with adShownCount. bannerIndex selects the current banner
     * body/footer pair.
     */
    private int requestCode = 5, adShownCount = 0, bannerIndex = 0;
    /**
     * shouldCountLaunch is set in onCreate and cleared by the first-run path, by a shown launch
     * notice or by the drawer hint. fromDeepLink marks a launch routed by handleIntentExtras so
     * the launch notices are skipped. isAlternateApp hides the banner.
     */
    private boolean shouldCountLaunch = false, isOtherAppsExpanded = false,
            fromDeepLink = false, isAlternateApp;
    private TextView duaText, allCountriesTab, bangladeshTab, cityDialogTitle;
    private ListView prayerList;
    private ProgressDialog loadingDialog;
    /**
     * The list's margins captured once in onCreate. applyListPadding always starts from these
     * values, so calling it again after each resume does not stack the Bangla extra of 25.
     */
    private int[] listPadding;
    /**
     * Replaced by a new Dialog every time populateCityList is called with createDialog true.
     */
    public Dialog cityDialog;
    private RecyclerView cityList, moreAppsList;
    private AppCompatEditText citySearch;
    private AppCompatImageView cityBackButton;
    public ProgressBar progressBar;
    public TextView titleText;
    /**
     * Per-prayer minute adjustments read by loadPreferences. They are passed unchanged to both
     * PrayerUtils.calculatePrayerTimes and PrayerUtils.getAsrAlarmTime on every calculation.
     */
    int fajrOffset, sunriseOffset, dhuhrOffset, asrOffset, magribOffset, ishaOffset;
    /**
     * Source of every user-facing label here; initCoreAndCheckFirstRun takes it from
     * AppConfig.currentReciter.
     */
    private LocalizedStrings localizer;
    private String countryCode, cityName, calcMethod;
    String alarmToastText;
    /**
     * Read as floats from the "lat", "lng" and "zone" preferences and widened to double for the
     * calculation calls.
     */
    private double latitude, longitude, timeZone;
    /**
     * Each schedule call replaces the Handler/Runnable pair, so cancelAdCallback and
     * cancelBannerCallback can only remove the most recently posted runnable of each kind.
     */
    private Runnable adRunnable, bannerRunnable;
    private Handler adHandler, bannerHandler;
    private boolean firstDialogShown;
    /**
     * Extras of the launching intent, stored by handleIntentExtras. openQuran copies them into the
     * Quran intent so that screen receives the same request.
     */
    private Bundle launchExtras;
    private LinearLayout dateButton, ramadanButton;

    private ViewSwitcher.ViewFactory bannerBodyFactory = new ViewSwitcher.ViewFactory() {
        @Override
        public View makeView() {
            return createBodyTextView();
        }
    };
    private ViewSwitcher.ViewFactory bannerFooterFactory = new ViewSwitcher.ViewFactory() {
        @Override
        public View makeView() {
            return createFooterTextView();
        }
    };

    /**
     * Returns null until initAppData has run at least once.
     */
    public static PrayerTimesActivity getInstance() {
        return instance;
    }

    /**
     * Banner text rotates only for packages other than com.melvolio.namajtime. The factories must be
     * set before the first setText.
     */
    private void setupBanner() {
        // A banner that is hidden (isAlternateApp) gets no switchers, factories or rotation, so
        // rotateBannerText never runs for it.
        LinearLayout bannerLayout = findViewById(R.id.bannerLayout);
        if (!isAlternateApp) {
            bannerLayout.setVisibility(View.VISIBLE);
            bannerLayout.setOnClickListener(this);

            bannerBodySwitcher = findViewById(R.id.bannerBodySwitch);
            bannerFooterSwitcher = findViewById(R.id.bannerFooterSwitch);
            bannerBodySwitcher.setFactory(bannerBodyFactory);
            bannerFooterSwitcher.setFactory(bannerFooterFactory);

            updateBannerText();
            // Starts the first 10-second wait. After that, each rotateBannerText call re-arms the
            // next one, so the chain continues only while rotations succeed.
            scheduleBannerRotation();
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a fresh Handler and Runnable on each call and posts a single run 10000 ms later.
     * Because the fields are overwritten, cancelBannerCallback afterwards can only remove this
     * newest post.
     */
    private void scheduleBannerRotation() {
        bannerHandler = new Handler();
        bannerRunnable = new Runnable() {
            @Override
            public void run() {
                rotateBannerText();
            }
        };
        bannerHandler.postDelayed(bannerRunnable, 10000L);
    }

    /**
     * With a TextSwitcher, setText swaps to the other child using the in/out animations last
     * chosen by animateSwitcher.
     */
    private void updateBannerText() {
        Log.d(logTag, "currentIndex: " + bannerIndex);
        bannerBodySwitcher.setText(bannerBodies[bannerIndex]);
        bannerFooterSwitcher.setText(bannerFooters[bannerIndex]);
    }

    /**
     * Called from initCoreAndCheckFirstRun before initAppData. setupToolbarAndDrawer later shows
     * or hides moreAppsList, so the view must already be found and filled by then. The grid has
     * two columns, and bindMoreApp's divider rule depends on that.
     */
    private void setupMoreApps() {
        moreAppsList = findViewById(R.id.rvMoreApps);
        moreAppsList.setVisibility(View.VISIBLE);

        loadMoreApps();

        moreAppsList.setLayoutManager(new GridLayoutManager(activity, 2));
        MoreAppsAdapter adapter = new MoreAppsAdapter(this);
        moreAppsList.setAdapter(adapter);
        moreAppsList.setNestedScrollingEnabled(false);
    }

    /**
     * Clears and re-reads the list. The Bangla asset is used when the language is "bn", otherwise
     * the general one. Each JSON object needs the keys id, title, package, icon and "descrition"
     * as spelled here. A missing key throws JSONException, which is only printed; the items parsed
     * before it stay in the list unshuffled.
     */
    private void loadMoreApps() {
        if (moreApps != null && moreApps.size() > 0) {
            moreApps.clear();
        }

        String jsonString = PrayerUtils.readAssetFile(activity,
                "json_files/" + (language.equals("bn") ? "more_apps_bangla.json" : "more_apps_all.json"));
        Log.d("DREG", jsonString);

        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                AlarmItem item = new AlarmItem(
                        obj.getString("id"),
                        obj.getString("title"),
                        obj.getString("package"),
                        obj.getString("icon"),
                        obj.getString("descrition")
                );
                moreApps.add(item);
            }
            // Shuffled so the grid order differs from one load to the next.
            Collections.shuffle(moreApps);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the shared references and sets the status-bar colour on API 21 and above. It then
     * finds views, wires listeners, picks the typeface and seeds year/month/day from the current
     * date. The AsyncTask does no background work; its onPostExecute runs on the main thread after
     * the pool task finishes, which is after onCreate has returned. That callback builds the
     * database manager, the first list, the toolbar and drawer, and runs the first-launch logic,
     * so toolbar and drawerLayout stay null until then.
     */
    @SuppressLint("StaticFieldLeak")
    private void initAppData() {
        instance = this;
        activity = this;
        context = this;
        isResumed = true;
        Constants.debugLogging = false;
        timeoutSeconds = 120;
        clickCount = 0;
        sessionCount = 0;
        isLaunchPending = false;
        Constants.premiumUnlocked = Build.VERSION.SDK_INT >= 16;

        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
        }

        // Must be set before initViews and updateDates, because updateDates reads selectedDate
        // immediately.
        selectedDate = PrayerUtils.getCalendarNow();
        initViews();
        setupListeners();
        // Uses the language set by initCoreAndCheckFirstRun, which runs before this method.
        typeface = language.equals("bn")
                ? Typeface.createFromAsset(activity.getAssets(), "fonts/bangla/bensen_handwriting.ttf")
                : null;

        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // Passing false keeps the selectedDate assigned a few lines above instead of taking a new
        // "now".
        updateDates(false);

        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                cityDatabase = new DatabaseManager();
                cityDatabase.createAlarmTable();

                // refreshPrayerTimes(true) runs before handleFirstLaunch. On the launch where
                // launch_count is 2, the notices are skipped and shouldCountLaunch is still true
                // when handleFirstLaunch opens the drawer.
                refreshPrayerTimes(true);
                setupToolbarAndDrawer();

                // Tapping the toolbar, which shows the city name, reopens the country list.
                toolbar.setOnClickListener(v -> showCountryPicker());
                handleFirstLaunch();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The very first run only records "is_first_launch" as "yes" and returns, so no ad is prepared
     * and no launch is counted. On later launches with shouldCountLaunch still set, launch_count
     * steps 0→1 and 1→2; at 2 the drawer opens once and the count becomes 3. From 3 onward nothing
     * changes. The ==2 branch runs before the <2 check, so a single call never increments twice.
     */
    private void handleFirstLaunch() {
        if (!PrayerUtils.getStringPreference(activity, "is_first_launch").equals("yes")) {
            PrayerUtils.setStringPreference(activity, "is_first_launch", "yes");
            shouldCountLaunch = false;
            return;
        }

        if (shouldCountLaunch) {
            if (PrayerUtils.getIntPreference(activity, "launch_count") == 2) {
                shouldCountLaunch = false;
                drawerLayout.openDrawer(leftDrawer);
                PrayerUtils.setIntPreference(activity, "launch_count",
                        PrayerUtils.getIntPreference(activity, "launch_count") + 1);
            }

            if (PrayerUtils.getIntPreference(activity, "launch_count") < 2) {
                PrayerUtils.setIntPreference(activity, "launch_count",
                        PrayerUtils.getIntPreference(activity, "launch_count") + 1);
            }
        }

        // Every non-first launch reaches this line and requests an interstitial if none is held.
        prepareInterstitialAd();
    }

    /**
     * Bangla text gets 25 added to the second margin value. The result is always computed from the
     * stored originals in listPadding, not from the current margins.
     */
    private void applyListPadding() {
        if (language.equals("bn")) {
            PrayerUtils.setMargins2(prayerList, listPadding[0], listPadding[1] + 25, listPadding[2], listPadding[3]);
        } else {
            PrayerUtils.setMargins2(prayerList, listPadding[0], listPadding[1], listPadding[2], listPadding[3]);
        }
    }

    /**
     * Dismisses any open city dialog first, because populateCityList with createDialog true builds
     * a new dialog every time and would otherwise leave the old one on screen.
     */
    private void showCountryPicker() {
        if (cityDialog != null && cityDialog.isShowing()) {
            cityDialog.dismiss();
        }
        populateCityList(activity, "country", true, false);
    }

    /**
     * Highlights the right-hand (Bangladesh) tab and un-highlights the left one.
     * selectAllCountriesTab below is its mirror image, so only one tab appears selected at a time.
     */
    private void selectBangladeshTab() {
        allCountriesTab.setBackgroundResource(R.drawable.quran_left_round);
        allCountriesTab.setTextColor(getResources().getColor(R.color.sura_para_selector));

        bangladeshTab.setBackgroundResource(R.drawable.quran_right_round_selected);
        bangladeshTab.setTextColor(getResources().getColor(R.color.toolbar_text_color));
    }

    private void selectAllCountriesTab() {
        allCountriesTab.setBackgroundResource(R.drawable.quran_left_round_selected);
        allCountriesTab.setTextColor(getResources().getColor(R.color.toolbar_text_color));

        bangladeshTab.setBackgroundResource(R.drawable.quran_right_round);
        bangladeshTab.setTextColor(getResources().getColor(R.color.sura_para_selector));
    }

    /**
     * Always calculates for today (Calendar.getInstance()), never for selectedDate. It returns
     * entry 4 of the raw list passed through applyTimeOffset24h with a zero offset. updateDates
     * compares this value with the clock to decide which day the Hijri date is based on.
     */
    private String getFajrTime() {
        ArrayList<String> valueList = PrayerUtils.calculatePrayerTimes(calcMethod, this.fajrOffset, this.sunriseOffset, this.dhuhrOffset, this.asrOffset, this.magribOffset, this.ishaOffset, Calendar.getInstance(), this.latitude, this.longitude, this.timeZone);
        Log.d("FAJR", String.valueOf(valueList.get(0)));
        return PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(4)), String.valueOf(0), "before");
    }

    @TargetApi(11)
    private void setupToolbarAndDrawer() {
        // Runs from the deferred initAppData callback. The title shows the text before the first
        // comma of cityName; for example, "Dhaka, Bangladesh" becomes "Dhaka".
        leftDrawer = (RelativeLayout) findViewById(R.id.leftDrawer);
        drawerLayout = findViewById(R.id.drawer_layout);
        PrayerUtils.applyTranslucentStatusBar(activity, findViewById(R.id.statusBarBackground));
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        titleText = toolbar.findViewById(R.id.tvTitle);
        String cityCountry = cityName;
        if (cityCountry.contains(",")) {
            cityCountry = cityName.split(",")[0];
        }
        PrayerUtils.setLocalizedText(activity, titleText, cityCountry);
        updateTitleTypeface();

        // Overrides the toggle so that the drawer is closed whenever it reports state 2 while
        // open. onDrawerSlide only delegates to the base class.
        drawerToggle = new androidx.appcompat.app.ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerStateChanged(int drawerState) {
                if (drawerState == 2 && drawerLayout.isDrawerOpen(leftDrawer)) {
                    drawerLayout.closeDrawer(leftDrawer);
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };
        // Posted instead of called directly, so the toggle icon syncs on a later main-thread turn,
        // after this setup has finished.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                PrayerTimesActivity.this.drawerToggle.syncState();
            }
        });
        drawerLayout.addDrawerListener(drawerToggle);

        duaText = (TextView) findViewById(R.id.txtDua);
        PrayerUtils.setLocalizedText(activity, duaText, localizer.getDuaDurood());
        findViewById(R.id.relDuaLeft).setOnClickListener(v -> openDuaFromDrawer(v));

        TextView namajShikkhaText = (TextView) findViewById(R.id.txtNamajShikkha);
        PrayerUtils.setLocalizedText(activity, namajShikkhaText, "নামাজ শিক্ষা");
        RelativeLayout namajShikkhaLeft = (RelativeLayout) findViewById(R.id.relNamajShikkhaLeft);
        // The Namaj Shikkha row appears only for the "bn" language; its label is set in Bangla
        // regardless.
        if (language.equals("bn")) {
            namajShikkhaLeft.setVisibility(View.VISIBLE);
        } else {
            namajShikkhaLeft.setVisibility(View.GONE);
        }
        namajShikkhaLeft.setOnClickListener(v -> openNamajShikkhaFromDrawer(v));

        TextView importantText = (TextView) findViewById(R.id.txtImportantDatesNew);
        PrayerUtils.setLocalizedText(activity, importantText, localizer.getImportantDays());
        findViewById(R.id.relImportantDatesLeft).setOnClickListener(v -> openImportantDaysFromDrawer(v));

        TextView qiblaText = (TextView) findViewById(R.id.txtQuibla);
        PrayerUtils.setLocalizedText(activity, qiblaText, localizer.getQiblaCompass());
        findViewById(R.id.relQuiblaLeft).setOnClickListener(v -> openQiblaFromDrawer(v));

        TextView quranText = (TextView) findViewById(R.id.txtQuran);
        PrayerUtils.setLocalizedText(activity, quranText, localizer.getLocalizedQuranSharif());
        findViewById(R.id.relQuranLeft).setOnClickListener(v -> openQuranFromDrawer(v));

        TextView otherAppsText = (TextView) findViewById(R.id.txtOtherApps);
        AppCompatImageView otherAppsArrow = findViewById(R.id.ivOtherAppsArrow);
        PrayerUtils.setLocalizedText(activity, otherAppsText, localizer.getOtherApps());
        // Restores the last expanded/collapsed state of the other-apps section. This matters when
        // a language change in onResume reruns initialisation and rebuilds the drawer.
        if (isOtherAppsExpanded) {
            otherAppsArrow.setImageResource(R.drawable.ic_arrow_bottom);
            moreAppsList.setVisibility(View.VISIBLE);
        } else {
            otherAppsArrow.setImageResource(R.drawable.ic_arrow);
            moreAppsList.setVisibility(View.GONE);
        }
        findViewById(R.id.relOtherApps).setOnClickListener(v -> toggleOtherApps(otherAppsArrow, v));
    }

    /**
     * Like the other feature openers, it requests an interstitial and then starts the screen with
     * requestCode, so onActivityResult can pace ads when the user returns.
     */
    private void openNamajShikkha() {
        Intent intent = new Intent(activity, NamajShikkhaActivity.class);
        intent.putExtra("button", "days");
        prepareInterstitialAd();
        startActivityForResult(intent, requestCode);
    }

    /**
     * Calls super.onBackPressed directly, bypassing this class's override, so the drawer and ad
     * checks are not applied a second time.
     */
    private void exitApp() {
        releaseResources();
        super.onBackPressed();
    }

    /**
     * Removes both pending posts and drops the shared interstitial and its flag. Used by both
     * exitApp and onDestroy.
     */
    private void releaseResources() {
        cancelAdCallback();
        cancelBannerCallback();
        Constants.shapingEnabled = false;
        PrayerUtils.interstitialAd = null;
    }

    /**
     * Returns early when PrayerUtils.requestPermissions reports false for the storage permissions.
     * The request code 11 is the one handlePermissionResult checks before calling openQuran again.
     */
    private void openQuran() {
        if (!PrayerUtils.requestPermissions(activity, Constants.storagePermissions, 11)) {
            return;
        }
        Intent intent = new Intent(activity, QuranActivity.class);
        if (launchExtras != null) {
            intent.putExtras(launchExtras);
        }
        prepareInterstitialAd();
        activity.startActivityForResult(intent, requestCode);
    }

    private void cancelAdCallback() {
        if (adHandler != null && adRunnable != null) {
            adHandler.removeCallbacks(adRunnable);
        }
    }

    private void cancelBannerCallback() {
        if (bannerHandler != null && bannerRunnable != null) {
            bannerHandler.removeCallbacks(bannerRunnable);
        }
    }

    /**
     * Acts only while shapingEnabled is true. Clearing the static ad and the flag makes the next
     * prepareInterstitialAd load a fresh ad. The increment of adShownCount feeds the pacing rule
     * in onActivityResult.
     */
    private void showInterstitial() {
        if (Constants.shapingEnabled) {
            PrayerUtils.interstitialAd.show();
            PrayerUtils.interstitialAd = null;
            Constants.shapingEnabled = false;
            adShownCount++;
        }
    }

    /**
     * Chooses new animations for both switchers, advances the index with wrap-around (3 → 4 → 0
     * with four entries), shows the new pair and re-arms the timer. An exception before the re-arm
     * ends the rotation, since it is caught and nothing is posted again.
     */
    private void rotateBannerText() {
        try {
            animateSwitcher(bannerBodySwitcher);
            animateSwitcher(bannerFooterSwitcher);
            bannerIndex++;
            if (bannerIndex == bannerBodies.length) {
                bannerIndex = 0;
            }
            updateBannerText();
            cancelBannerCallback();
            scheduleBannerRotation();
        } catch (Exception e) {
            // Ignore
        }
    }

    private View createFooterTextView() {
        TextView textView = new TextView(this);
        textView.setMaxLines(1);
        textView.setTextSize(9.0f);
        textView.setTextColor(-356290);
        return textView;
    }

    private View createBodyTextView() {
        TextView textView = new TextView(this);
        textView.setMaxLines(2);
        textView.setTextSize(12.0f);
        textView.setTextColor(-16777216);
        return textView;
    }

    /**
     * Used for the "bn" language. Places a small, undimmed dialog at the vertical offset of the
     * tapped row (offsetY). Its first entry reads "see" or "set" alarm depending on the row's
     * stored alarm flag. Both entries dismiss the dialog and pass the same position on, to
     * showPrayerOptions or openNamajInfo.
     */
    @SuppressLint("SetTextI18n")
    private void showAlarmDialog(int position, int offsetY) {
        Dialog dialog = new Dialog(context, R.style.leftToRightDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alram_or_info);
        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getAttributes().dimAmount = 0.0f;
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = 19;
            layoutParams.y = offsetY;
        }

        // The row's alarm key forms the preference name "is_<key>_alarm_set", which setAlarm
        // writes and PrayerListAdapter reads for the row icon.
        String key = prayerItems.get(position).getAlarmKey();
        String alarmStatus = PrayerUtils.getStringPreference(activity, "is_" + key + "_alarm_set");
        ((AppCompatTextView) dialog.findViewById(R.id.tv_alarm)).setText(
                alarmStatus.equals("yes") ? localizer.getSeeAlarm() : localizer.getSetAlarm()
        );
        ((AppCompatTextView) dialog.findViewById(R.id.tv_info)).setText(
                prayerItems.get(position).getName() + " " + localizer.getTimeTable()
        );

        ((LinearLayout) dialog.findViewById(R.id.layout_alarm)).setOnClickListener(v -> onAlarmClicked(dialog, position, v));
        ((LinearLayout) dialog.findViewById(R.id.layout_info)).setOnClickListener(v -> onInfoClicked(dialog, position, v));
        dialog.show();
    }

    /**
     * Creates the dialog and caches its views in fields for populateCityList to fill. It does not
     * show the dialog; populateCityList does that at the end.
     */
    private void showCityDialog(Activity activity) {
        cityDialog = new Dialog(activity, R.style.PauseDialog);
        Window window = cityDialog.getWindow();
        cityDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        cityDialog.setContentView(R.layout.city_list);

        cityBackButton = cityDialog.findViewById(R.id.ivBackPress);
        ((ImageView) cityDialog.findViewById(R.id.iv_close)).setOnClickListener(v -> dismissCityDialog(v));

        cityDialogTitle = (TextView) cityDialog.findViewById(R.id.tvTitle);
        citySearch = (AppCompatEditText) cityDialog.findViewById(R.id.etSearch);
        citySearch.setHint(localizer.getSearch());
        cityList = (RecyclerView) cityDialog.findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        cityList.setLayoutManager(layoutManager);

        progressBar = cityDialog.findViewById(R.id.progressBar);

        allCountriesTab = (TextView) cityDialog.findViewById(R.id.tvAllCountry);
        bangladeshTab = (TextView) cityDialog.findViewById(R.id.tvBangladesh);
    }

    private void dismissCityDialog(View v) {
        cityDialog.dismiss();
    }

    /**
     * The Bangladesh tab lists cities for code "BD". fromTab is true here, so the back button
     * stays hidden and the right-hand tab stays highlighted.
     */
    private void showBangladeshCities(Activity activity, View v) {
        selectBangladeshTab();
        populateCityList(activity, "BD", false, true);
    }

    /**
     * Goes back from a city list to the country list. isLocation is forwarded as fromTab, so the
     * tab highlighting follows it.
     */
    private void onCityBackClicked(Activity activity, boolean isLocation, View v) {
        progressBar.setVisibility(View.VISIBLE);
        populateCityList(activity, "country", false, isLocation);
    }

    private void onInfoClicked(Dialog dialog, int position, View v) {
        dialog.dismiss();
        openNamajInfo(position);
    }

    /**
     * Passes the row's scroll position under "scrolls_to" so the info screen can open at the
     * matching section.
     */
    private void openNamajInfo(int position) {
        Intent intent = new Intent(activity, NamajInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("scrolls_to", prayerItems.get(position).getScrollPosition());
        intent.putExtras(bundle);
        prepareInterstitialAd();
        startActivityForResult(intent, requestCode);
    }

    /**
     * When no alarm is recorded for the row's key, shows a dialog explaining the suggested alarm
     * time, with a button that calls setAlarm. Once an alarm has been handed over, it opens the
     * system alarm list instead.
     */
    private void showPrayerOptions(int position) {
        String key = prayerItems.get(position).getAlarmKey();
        String prayerName = prayerItems.get(position).getName();
        if (!PrayerUtils.getStringPreference(activity, "is_" + key + "_alarm_set").equals("yes")) {
            Dialog dialog = new Dialog(context, R.style.PauseDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_open_share);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(true);

            TextView titleView = (TextView) dialog.findViewById(R.id.tvSiteName);
            titleView.setTypeface(getTypeface(), Typeface.BOLD);
            titleView.setText(PassThroughText.forStorage(prayerName + " " + localizer.getAlarm()));

            ((ImageView) dialog.findViewById(R.id.iv_close)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            TextView messageView = (TextView) dialog.findViewById(R.id.tvReadMe);
            messageView.setText(buildAlarmMessage(position));
            messageView.setMovementMethod(new ScrollingMovementMethod());

            Button setAlarmButton = (Button) dialog.findViewById(R.id.buttonOpen);
            setAlarmButton.setText(localizer.getSetAlarm());
            setAlarmButton.setOnClickListener(v -> setAlarm(dialog, key, prayerName, position, v));
            dialog.show();
        } else {
            startActivity(new Intent(AlarmClock.ACTION_SHOW_ALARMS));
        }
    }

    /**
     * Recalculates for today (not selectedDate) and builds twelve suggested alarm times with their
     * own offsets. For example, entry 0 is raw time 0 minus 30 minutes, and entry 4 is the fixed
     * "11:00". It also stores magrib_time. The chosen 24-hour time becomes 12-hour with AM/PM:
     * 13:05 gives "01:05 PM", 00:40 gives "12:40 AM" and 12:10 stays "12:10 PM".
     */
    private SpannableStringBuilder buildAlarmMessage(int position) {
        ArrayList<String> valueList = PrayerUtils.calculatePrayerTimes(calcMethod, this.fajrOffset, this.sunriseOffset, this.dhuhrOffset, this.asrOffset, this.magribOffset, this.ishaOffset, Calendar.getInstance(), this.latitude, this.longitude, this.timeZone);
        Log.d("FAJR", String.valueOf(valueList.get(0)));
        String fajrTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(0)), String.valueOf(30), "before");
        String fajrNamajTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(0)), String.valueOf(20), "after");
        String sunriseTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(1)), String.valueOf(20), "before");
        String ishraqNamajTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(1)), String.valueOf(15), "after");
        String diporTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(2)), String.valueOf(15), "before");
        String juharNamajTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(2)), String.valueOf(21), "after");
        String asarHanafiNamajTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(3)), String.valueOf(10), "after");
        String afterMakruhNamajTime = PrayerUtils.getAsrAlarmTime(this.calcMethod, this.fajrOffset, this.sunriseOffset, this.dhuhrOffset, this.asrOffset, this.magribOffset, this.ishaOffset, Calendar.getInstance(), this.latitude, this.longitude, this.timeZone);
        String beforeMakruhTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(4)), String.valueOf(10), "before");
        String magribTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(5)), String.valueOf(1), "after");
        String ishaTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(6)), String.valueOf(20), "after");
        PrayerUtils.setStringPreference(activity, "magrib_time", magribTime);

        ArrayList<String> valueList2 = new ArrayList<>();
        valueList2.clear();
        valueList2.add(fajrTime);
        valueList2.add(fajrNamajTime);
        valueList2.add(sunriseTime);
        valueList2.add(ishraqNamajTime);
        valueList2.add("11:00");
        valueList2.add(diporTime);
        valueList2.add(juharNamajTime);
        valueList2.add(asarHanafiNamajTime);
        valueList2.add(afterMakruhNamajTime);
        valueList2.add(beforeMakruhTime);
        valueList2.add(magribTime);
        valueList2.add(ishaTime);

        // position must be between 0 and 11, the twelve entries added above. Times are expected in
        // "H:mm" or "HH:mm" form so that both halves of the split parse as integers.
        String alarmTime = valueList2.get(position);
        int hour = Integer.parseInt(alarmTime.split(":")[0]);
        int minute = Integer.parseInt(alarmTime.split(":")[1]);
        String amPm = hour >= 12 ? "PM" : "AM";

        if (hour > 12) {
            hour = hour - 12;
        } else if (hour == 0) {
            hour = 12;
        }

        String formattedAlarmTime = (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute) + " " + amPm;
        // The placeholder is matched together with its surrounding single quotes, so the localized
        // text has to contain it in exactly that form.
        String message = localizer.getSetAlarmMessage().replace("'%alarm_time_am_pm%'", formattedAlarmTime);

        // Highlight the alarm time inside the message
        SpannableStringBuilder builder = new SpannableStringBuilder(message);
        // The span bounds come from indexOf, so the formatted time must appear in the message for
        // start to be a valid index. The three spans make it bold, coloured and 10 percent larger.
        int start = message.indexOf(formattedAlarmTime);
        int end = formattedAlarmTime.length() + start;
        builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#003374")), start, end, 0);
        builder.setSpan(new RelativeSizeSpan(1.1f), start, end, 0);
        return builder;
    }

    /**
     * Marks the alarm as set before handing off to the clock app. This flag later makes
     * showPrayerOptions open the alarm list and PrayerListAdapter show alarm_true. All seven days
     * are passed so the alarm repeats daily.
     */
    private void setAlarm(Dialog dialog, String key, String prayerName, int position, View v) {
        dialog.dismiss();
        PrayerUtils.setStringPreference(activity, "is_" + key + "_alarm_set", "yes");
        Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
        intent.putExtra(AlarmClock.EXTRA_MESSAGE, prayerName + " " + localizer.getAlarm());

        ArrayList<Integer> days = new ArrayList<>();
        days.add(Calendar.SATURDAY);
        days.add(Calendar.SUNDAY);
        days.add(Calendar.MONDAY);
        days.add(Calendar.TUESDAY);
        days.add(Calendar.WEDNESDAY);
        days.add(Calendar.THURSDAY);
        days.add(Calendar.FRIDAY);
        intent.putExtra(AlarmClock.EXTRA_DAYS, days);

        addAlarmExtras(intent, position, prayerName);
        startActivity(intent);
    }

    /**
     * Repeats buildAlarmMessage's calculation so that EXTRA_HOUR and EXTRA_MINUTES carry the same
     * 24-hour time the dialog showed for this position.
     */
    private void addAlarmExtras(Intent intent, int position, String prayerName) {
        ArrayList<String> valueList = PrayerUtils.calculatePrayerTimes(calcMethod, this.fajrOffset, this.sunriseOffset, this.dhuhrOffset, this.asrOffset, this.magribOffset, this.ishaOffset, Calendar.getInstance(), this.latitude, this.longitude, this.timeZone);
        Log.d("FAJR", String.valueOf(valueList.get(0)));
        String fajrTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(0)), String.valueOf(30), "before");
        String fajrNamajTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(0)), String.valueOf(20), "after");
        String sunriseTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(1)), String.valueOf(20), "before");
        String ishraqNamajTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(1)), String.valueOf(15), "after");
        String diporTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(2)), String.valueOf(15), "before");
        String juharNamajTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(2)), String.valueOf(21), "after");
        String asarHanafiNamajTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(3)), String.valueOf(10), "after");
        String afterMakruhNamajTime = PrayerUtils.getAsrAlarmTime(this.calcMethod, this.fajrOffset, this.sunriseOffset, this.dhuhrOffset, this.asrOffset, this.magribOffset, this.ishaOffset, Calendar.getInstance(), this.latitude, this.longitude, this.timeZone);
        String beforeMakruhTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(4)), String.valueOf(10), "before");
        String magribTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(5)), String.valueOf(1), "after");
        String ishaTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(6)), String.valueOf(20), "after");
        PrayerUtils.setStringPreference(activity, "magrib_time", magribTime);

        ArrayList<String> valueList2 = new ArrayList<>();
        valueList2.clear();
        valueList2.add(fajrTime);
        valueList2.add(fajrNamajTime);
        valueList2.add(sunriseTime);
        valueList2.add(ishraqNamajTime);
        valueList2.add("11:00");
        valueList2.add(diporTime);
        valueList2.add(juharNamajTime);
        valueList2.add(asarHanafiNamajTime);
        valueList2.add(afterMakruhNamajTime);
        valueList2.add(beforeMakruhTime);
        valueList2.add(magribTime);
        valueList2.add(ishaTime);

        String alarmTime = valueList2.get(position);
        int hour = Integer.parseInt(alarmTime.split(":")[0]);
        int minute = Integer.parseInt(alarmTime.split(":")[1]);
        intent.putExtra(AlarmClock.EXTRA_HOUR, hour);
        intent.putExtra(AlarmClock.EXTRA_MINUTES, minute);

        // This 12-hour conversion happens after the hour extra has been set, so it only affects
        // the toast text. The toast fills in the time without AM/PM and the prayer name.
        if (hour > 12) {
            hour = hour - 12;
        } else if (hour == 0) {
            hour = 12;
        }

        String formattedAlarmTime = PrayerUtils.convertText((hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute));
        this.alarmToastText = localizer.getAlarmToastMessage();
        this.alarmToastText = this.alarmToastText.replace("'%alarm_time_am_pm%'", formattedAlarmTime).replace("'%prayer_name_er%'", prayerName);

        Toast.makeText(activity, this.alarmToastText, Toast.LENGTH_LONG).show();
        Toast.makeText(activity, this.alarmToastText, Toast.LENGTH_SHORT).show();
    }

    private void openQuranFromDrawer(View v) {
        drawerLayout.closeDrawer(leftDrawer);
        openQuran();
    }

    /**
     * "bn" users get the small alarm/info dialog anchored at the tapped row's top; everyone else
     * goes straight to the alarm options.
     */
    private void onPrayerItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (language.equals("bn")) {
            showAlarmDialog(position, view.getTop());
        } else {
            showPrayerOptions(position);
        }
    }

    /**
     * Chooses at random between slide and fade animations for both switchers. They are set before
     * updateBannerText so that the coming text change uses them.
     */
    private void animateSwitcher(TextSwitcher switcher) {
        switch (new Random().nextInt(2)) {
            case 0:
                switcher.setInAnimation(context, android.R.anim.slide_in_left);
                switcher.setOutAnimation(context, android.R.anim.slide_out_right);
                return;
            default:
                switcher.setInAnimation(context, android.R.anim.fade_in);
                switcher.setOutAnimation(context, android.R.anim.fade_out);
                return;
        }
    }

    /**
     * Flips the arrow icon and the list visibility together, then stores the new state for
     * setupToolbarAndDrawer to restore later.
     */
    private void toggleOtherApps(AppCompatImageView arrow, View v) {
        if (isOtherAppsExpanded) {
            arrow.setImageResource(R.drawable.ic_arrow);
            moreAppsList.setVisibility(View.GONE);
        } else {
            arrow.setImageResource(R.drawable.ic_arrow_bottom);
            moreAppsList.setVisibility(View.VISIBLE);
        }
        isOtherAppsExpanded = !isOtherAppsExpanded;
    }

    private void onAllCountriesClicked(Activity activity, View v) {
        selectAllCountriesTab();
        populateCityList(activity, "country", false, false);
    }

    private void onAlarmClicked(Dialog dialog, int position, View v) {
        dialog.dismiss();
        showPrayerOptions(position);
    }

    private void openQiblaFromDrawer(View v) {
        drawerLayout.closeDrawer(leftDrawer);
        openQibla();
    }

    private void openImportantDaysFromDrawer(View v) {
        drawerLayout.closeDrawer(leftDrawer);
        openImportantDays();
    }

    private void openNamajShikkhaFromDrawer(View v) {
        drawerLayout.closeDrawer(leftDrawer);
        openNamajShikkha();
    }

    private void openDuaFromDrawer(View v) {
        drawerLayout.closeDrawer(leftDrawer);
        openDua();
    }

    /**
     * Reached from both onActivityResult and onRequestPermissionsResult, and acts only on code 11.
     * If the storage permissions are now held it opens the Quran; otherwise it shows a snackbar
     * anchored on the drawer's Quran row, passing the same code.
     */
    private void handlePermissionResult(int requestCode) {
        Log.d("DREG", "STORAGE_PERMISSIONS_REQUEST_CODE: " + (requestCode == 11));
        if (requestCode == 11) {
            if (PrayerUtils.hasPermissions(activity, Constants.storagePermissions)) {
                openQuran();
            } else {
                PrayerUtils.showSettingsSnackbar(activity, findViewById(R.id.relQuranLeft),
                        getResources().getString(R.string.storage_permission_quran), requestCode);
            }
        }
    }

    /**
     * Shows a toast, then calls showInterstitial after delayMillis. Any earlier pending ad post is
     * removed first so that only one fires.
     */
    private void showAdThenRun(int delayMillis) {
        showToast("An advertisement will show now.", Toast.LENGTH_SHORT);
        cancelAdCallback();
        adHandler = new Handler();
        adRunnable = () -> showInterstitial();
        adHandler.postDelayed(adRunnable, delayMillis);
    }

    /**
     * Reuses a single picker instance, re-initialised with selectedDate so it opens on the day
     * shown. It is dismissed on pause and reattached by its tag in onResume.
     */
    private void showDatePicker(View v) {
        if (datePickerDialog == null) {
            datePickerDialog = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(this, selectedDate.get(Calendar.YEAR),
                    selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
        } else {
            datePickerDialog.initialize(this, selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH),
                    selectedDate.get(Calendar.DAY_OF_MONTH));
        }
        datePickerDialog.dismissOnPause(true);
        datePickerDialog.setVersion(com.wdullaer.materialdatetimepicker.date.DatePickerDialog.Version.VERSION_2);
        datePickerDialog.setAccentColor(getResources().getColor(R.color.primaryColor));
        datePickerDialog.setOkColor(getResources().getColor(R.color.accentColor));
        datePickerDialog.setCancelColor(getResources().getColor(R.color.accentColor));
        datePickerDialog.vibrate(true);
        datePickerDialog.show(getSupportFragmentManager(), "Datepickerdialog");
    }

    /**
     * Opened with a plain startActivity, so returning from it does not take part in the
     * requestCode ad pacing.
     */
    private void openHome(View v) {
        Intent intent = new Intent(activity, HomeActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Shown only while the widget-enabled preference is false. The text depends on whether the
     * language is "bn".
     */
    private void showWidgetNotice() {
        if (!AppUtils.getBooleanPreferenceOrFalse(context, Constants.widgetEnabledKey)) {
            showToast(language.equals("bn")
                    ? "\u0985\u09cd\u09af\u09be\u09aa\u099f\u09bf\u09a4\u09c7 \u0989\u0987\u099c\u09c7\u099f \u09b8\u0982\u09af\u09c1\u0995\u09cd\u09a4 \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7\u0964\n\u0986\u09aa\u09a8\u09bf \u099a\u09be\u0987\u09b2\u09c7 \u09b9\u09cb\u09ae\u09b8\u09cd\u0995\u09cd\u09b0\u09bf\u09a8 \u09a5\u09c7\u0995\u09c7 \u0989\u0987\u099c\u09c7\u099f \u09ac\u09cd\u09af\u09ac\u09b9\u09be\u09b0 \u0995\u09b0\u09a4\u09c7 \u09aa\u09be\u09b0\u09ac\u09c7\u09a8\u0964"
                    : "Widget is added.\nYou can set widget from home screen.");
        }
    }

    /**
     * Routes launch extras to a screen. A request is acted on only if it carries a KEY_OPEN_TIME
     * different from Constants.openTime, so the same extras delivered again do not reopen the
     * screen. SCREEN_QURAN falls through to openQuran at the end; an unknown screen name does
     * nothing.
     */
    private void handleIntentExtras() {
        // Runs from onCreate before the deferred initAppData callback has built the drawer, so the
        // null checks are needed there.
        if (drawerLayout != null && leftDrawer != null && drawerLayout.isDrawerOpen(leftDrawer)) {
            drawerLayout.closeDrawer(leftDrawer);
        }
        launchExtras = getIntent().getExtras();
        if (launchExtras == null) {
            return;
        }
        if (launchExtras.containsKey(Constants.widgetBundleKey)) {
            // Skip extras that were already handled for the same open time
            if (!launchExtras.containsKey(Constants.openTimeKey)
                    || launchExtras.getLong(Constants.openTimeKey) == Constants.openTime) {
                return;
            }
            // Storing the new open time here is what makes a later delivery of the same extras
            // return early at the check above.
            Constants.openTime = launchExtras.getLong(Constants.openTimeKey);
            Log.d(logTag, "OPEN_TIME: " + Constants.openTime);
            String screen = launchExtras.getString(Constants.widgetBundleKey);
            if (screen == null) {
                return;
            }
            if (!screen.equals(Constants.quranBundleKey)) {
                if (screen.equals(Constants.qiblaBundleKey)) {
                    fromDeepLink = true;
                    openQibla();
                } else if (screen.equals(Constants.duaBundleKey)) {
                    fromDeepLink = true;
                    openDua();
                } else if (screen.equals(Constants.importantDaysBundleKey)) {
                    fromDeepLink = true;
                    openImportantDays();
                } else if (screen.equals(Constants.salatCityBundleKey)) {
                    fromDeepLink = true;
                    showCountryPicker();
                } else if (screen.equals(Constants.salatBundleKey)) {
                    fromDeepLink = true;
                    openNamajShikkha();
                }
                return;
            }
        } else if (!launchExtras.containsKey("key_will_show_verses") || !launchExtras.containsKey(Constants.openTimeKey)
                || launchExtras.getLong(Constants.openTimeKey) == Constants.openTime) {
            // Without the widget key, only extras that carry key_will_show_verses and an open time
            // different from Constants.openTime get past this point. This path does not update
            // Constants.openTime.
            return;
        }
        // Reached either by the Quran screen name from the widget branch or by a verse request
        // from the else branch.
        fromDeepLink = true;
        openQuran();
    }

    private void openDua() {
        prepareInterstitialAd();
        startActivityForResult(new Intent(activity, DuaActivity.class), requestCode);
    }

    /**
     * Loads an ad only when none is held. Setting shapingEnabled here allows showInterstitial to
     * display it; showInterstitial clears both the ad and the flag.
     */
    private void prepareInterstitialAd() {
        if (PrayerUtils.interstitialAd == null) {
            Constants.shapingEnabled = true;
            PrayerUtils.loadInterstitialAd(this);
        }
    }

    private void openImportantDays() {
        Intent intent = new Intent(activity, ImportantAndHolidaysActivity.class);
        prepareInterstitialAd();
        activity.startActivityForResult(intent, requestCode);
    }

    private void openQibla() {
        Intent intent = new Intent(activity, QiblaCompassActivity.class);
        intent.putExtra("button", "rules");
        prepareInterstitialAd();
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Order matters: preferences, language and localizer must be set before setupMoreApps chooses
     * its asset and before initAppData builds views and the typeface. onResume reruns this method
     * when the language has changed. The first-ever run also opens the country picker and sets
     * firstDialogShown, which suppresses the launch notices in refreshPrayerTimes.
     */
    private void initCoreAndCheckFirstRun() {
        activity = this;
        context = this;
        loadPreferences();
        language = AppConfig.translationId;
        localizer = AppConfig.currentReciter;
        setupMoreApps();
        initAppData();
        if (!PrayerUtils.getBooleanPreference(activity, "isFirstDialog")) {
            PrayerUtils.setBooleanPreference(activity, "isFirstDialog", true);
            firstDialogShown = true;
            showCountryPicker();
        }
    }

    /**
     * The code "country" lists countries; any other value is taken as a country code whose cities
     * are listed, and "BD" is used by the second tab. createDialog builds a new dialog first.
     * fromTab hides the back button and highlights the second tab; otherwise the first tab is
     * highlighted.
     */
    protected void populateCityList(Activity activity, String code, boolean createDialog, boolean fromTab) {
        if (createDialog) {
            showCityDialog(activity);
        }
        // Cleared before the adapter is set, so any text listener triggered by the change runs
        // first. The adapter built below, for this call's code, is then what the list finally
        // shows.
        citySearch.setText("");
        RecyclerView.Adapter adapter;
        if (code.equals("country")) {
            cityBackButton.setVisibility(View.GONE);
            cityDialogTitle.setText(localizer.getSelectCountry());
            ArrayList<ListItem> countries = DatabaseManager.searchCountries("");
            adapter = new CityAdapter(activity, countries);
        } else {
            if (fromTab) {
                cityBackButton.setVisibility(View.GONE);
            } else {
                cityBackButton.setVisibility(View.VISIBLE);
            }
            // An unknown country code hides the title instead of failing; the city search still
            // runs for that code.
            ListItem country = DatabaseManager.getCountryByCode(code);
            if (country != null) {
                cityDialogTitle.setText(country.getDescription());
                cityDialogTitle.setVisibility(View.VISIBLE);
            } else {
                cityDialogTitle.setVisibility(View.GONE);
            }
            ArrayList<CityInfo> cities = DatabaseManager.searchCities(code, "");
            adapter = new TimeZoneAdapter(activity, cities, selectedDate, code);
        }
        cityList.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);

        // Listeners are re-bound on every call so they capture this call's activity and fromTab
        // values.
        cityBackButton.setOnClickListener(v -> onCityBackClicked(activity, fromTab, v));
        if (fromTab) {
            selectBangladeshTab();
        } else {
            selectAllCountriesTab();
        }
        allCountriesTab.setOnClickListener(v -> onAllCountriesClicked(activity, v));
        bangladeshTab.setOnClickListener(v -> showBangladeshCities(activity, v));
        // Each text change rebuilds the adapter from a DatabaseManager search for the code
        // captured in this call, and passes the query to the adapter as well.
        citySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String query = editable.toString();
                if (code.equals("country")) {
                    ArrayList<ListItem> countries = DatabaseManager.searchCountries(query);
                    CityAdapter countryAdapter = new CityAdapter(activity, countries, query);
                    cityList.setAdapter(countryAdapter);
                    countryAdapter.notifyDataSetChanged();
                } else {
                    ArrayList<CityInfo> cities = DatabaseManager.searchCities(code, query);
                    TimeZoneAdapter cityAdapter = new TimeZoneAdapter(activity, cities, selectedDate, code, query);
                    cityList.setAdapter(cityAdapter);
                    cityAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Shows the dialog only if it is not already visible, so moving between tabs and lists
        // reuses the open dialog.
        if (cityDialog != null && !cityDialog.isShowing()) {
            cityDialog.show();
        }
    }

    /**
     * The picker's month is zero-based like Calendar's, so it is set directly. The new Calendar
     * keeps the current time of day. refreshPrayerTimes(false) keeps the picked date and skips the
     * launch notices.
     */
    @Override
    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog dialog, int selectedYear, int monthOfYear, int dayOfMonth) {
        year = selectedYear;
        month = monthOfYear;
        day = dayOfMonth;
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        Log.d("FAJR", "YEAR: " + year + " : " + calendar.get(Calendar.YEAR));
        selectedDate = calendar;
        refreshPrayerTimes(false);
    }

    public void showToast(String message) {
        AppUtils.showToast(activity, message, Toast.LENGTH_LONG);
    }

    public void showToast(String message, int length) {
        AppUtils.showToast(activity, message, length);
    }

    /**
     * Shows times for selectedDate. Raw entries 0–6 pass through applyTimeOffset24h with a minute
     * offset and a direction, giving twelve display entries that pair by index with getNamajList's
     * rows. For example, entry 0 is raw 0 minus 10 minutes, entry 5 is raw 2 minus 5, and entry 6
     * is raw 2 plus 1.
     */
    public void refreshPrayerTimes(boolean checkLaunchNotices) {
        updateDates(false);
        loadPreferences();
        dateText.setTypeface(typeface);
        SimpleDateFormat sdf = new SimpleDateFormat("MMM-dd", Locale.ENGLISH);
        dateText.setText(PassThroughText.forStorage(PrayerUtils.localizeMonthNames(PrayerUtils.convertText(sdf.format(selectedDate.getTime())))));

        ArrayList<String> valueList = PrayerUtils.calculatePrayerTimes(calcMethod, this.fajrOffset, this.sunriseOffset, this.dhuhrOffset, this.asrOffset, this.magribOffset, this.ishaOffset, selectedDate, this.latitude, this.longitude, this.timeZone);
        Log.d("FAJR", selectedDate.getTime() + "\n" + valueList.get(0));
        String fajrTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(0)), "10", "before");
        String fajrNamajTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(0)), "0", "after");
        String sunriseTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(1)), "01", "before");
        String ishraqNamajTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(1)), "15", "after");
        String diporTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(2)), "6", "before");
        String juharNamajMiddleTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(2)), "5", "before");
        String juharNamajTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(2)), "1", "after");
        String asarHanafiNamajTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(3)), "0", "after");
        String afterMakruhNamajTime = PrayerUtils.getAsrAlarmTime(this.calcMethod, this.fajrOffset, this.sunriseOffset, this.dhuhrOffset, this.asrOffset, this.magribOffset, this.ishaOffset, this.selectedDate, this.latitude, this.longitude, this.timeZone);
        String beforeMakruhTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(4)), "0", "before");
        String magribTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(5)), "1", "after");
        String ishaTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(6)), "0", "after");

        // Once a day: widget notice first, otherwise the after-sunset hint
        if (!firstDialogShown && checkLaunchNotices && !fromDeepLink && shouldCountLaunch) {
            // Notices run only on the launch refresh, and not after the first-run picker or a deep
            // link. On each calendar day the widget notice comes first. A later launch that same
            // day may show the after-sunset toast when isTimeAfter(current time, entry 9) is true.
            if (PrayerUtils.getIntPreference(activity, "launch_count") != 2) {
                String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
                if (!today.equals(PrayerUtils.getStringPreference(activity, "calendarDateWidget"))) {
                    PrayerUtils.setStringPreference(activity, "calendarDateWidget", today);
                    showWidgetNotice();
                } else if (!today.equals(PrayerUtils.getStringPreference(activity, "calendarDateAfterSunset"))) {
                    PrayerUtils.setStringPreference(activity, "calendarDateAfterSunset", today);
                    Calendar now = Calendar.getInstance();
                    int hour = now.get(Calendar.HOUR_OF_DAY);
                    int minute = now.get(Calendar.MINUTE);
                    // The clock is zero-padded to "HH:mm", for example 7:05 becomes "07:05", to
                    // match the shape of the computed times it is compared with.
                    String currentTime = (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);
                    if (PrayerUtils.isTimeAfter(currentTime, beforeMakruhTime)) {
                        showToast(getResources().getString(language.equals("bn")
                                ? R.string.after_sunset_toast_bn
                                : R.string.after_sunset_toast));
                    }
                }
            }
            // When launch_count is 2, shouldCountLaunch is left set so that handleFirstLaunch can
            // open the drawer hint on this same launch.
            if (PrayerUtils.getIntPreference(activity, "launch_count") != 2) {
                shouldCountLaunch = false;
            }
        }

        // After each refresh, "magrib_time" holds the displayed Maghrib entry, which is raw entry
        // 5 plus 1 minute for selectedDate.
        PrayerUtils.setStringPreference(activity, "magrib_time", magribTime);

        ArrayList<String> valueList2 = new ArrayList<>();
        valueList2.clear();
        valueList2.add(fajrTime);
        valueList2.add(fajrNamajTime);
        valueList2.add(sunriseTime);
        valueList2.add(ishraqNamajTime);
        valueList2.add(diporTime);
        valueList2.add(juharNamajMiddleTime);
        valueList2.add(juharNamajTime);
        valueList2.add(asarHanafiNamajTime);
        valueList2.add(afterMakruhNamajTime);
        valueList2.add(beforeMakruhTime);
        valueList2.add(magribTime);
        valueList2.add(ishaTime);

        // The rows are re-read each time and replace the field, so the click handlers and the
        // adapter always index the same list.
        prayerItems = DatabaseManager.getNamajList();
        PrayerListAdapter prayerListAdapter = new PrayerListAdapter(activity, valueList2, prayerItems);
        prayerList.setAdapter(prayerListAdapter);
    }

    @SuppressLint("LogNotTimber")
    public void updatePrayerTimes(boolean fromDialog) {
        updateDates(fromDialog);
        loadPreferences();

        String cityCountry = cityName;
        if (cityCountry.contains(",")) {
            cityCountry = cityName.split(",")[0];
        }
        PrayerUtils.setLocalizedText(activity, titleText, cityCountry);
        updateTitleTypeface();

        ArrayList<String> valueList = PrayerUtils.calculatePrayerTimes(calcMethod, this.fajrOffset, this.sunriseOffset, this.dhuhrOffset, this.asrOffset, this.magribOffset, this.ishaOffset, selectedDate, this.latitude, this.longitude, this.timeZone);
        Log.d(this.logTag, "values\ncityName: " + cityName + "\ncalculation: " + calcMethod + "\ncurrentDate: " + selectedDate.getTime() + "\nlat: " + latitude + "\nlng: " + longitude + "\nzone: " + timeZone);
        Log.d("DREG Before", "\nfajr: " + valueList.get(0) + "\nsunrise: " + valueList.get(1) + "\ndhuhr: " + valueList.get(2) + "\nasar_hanafi: " + valueList.get(3) + "\nasar_shafii: " + PrayerUtils.getAsrAlarmTime(calcMethod, fajrOffset, sunriseOffset, dhuhrOffset, asrOffset, magribOffset, ishaOffset, selectedDate, latitude, longitude, timeZone) + "\nsunset: " + valueList.get(4) + "\nmagrib: " + valueList.get(5) + "\nisha: " + valueList.get(6) + "\n");
        Log.d("FAJR", selectedDate.getTime() + "\n" + valueList.get(0));
        String fajrTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(0)), "10", "before");
        String fajrNamajTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(0)), "0", "after");
        String sunriseTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(1)), "01", "before");
        String ishraqNamajTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(1)), "15", "after");
        String diporTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(2)), "6", "before");
        String juharNamajMiddleTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(2)), "5", "before");
        String juharNamajTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(2)), "1", "after");
        String asarHanafiNamajTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(3)), "0", "after");
        String afterMakruhNamajTime = PrayerUtils.getAsrAlarmTime(this.calcMethod, this.fajrOffset, this.sunriseOffset, this.dhuhrOffset, this.asrOffset, this.magribOffset, this.ishaOffset, this.selectedDate, this.latitude, this.longitude, this.timeZone);
        String beforeMakruhTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(4)), "0", "before");
        String magribTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(5)), "1", "after");
        String ishaTime = PrayerUtils.applyTimeOffset24h(String.valueOf(valueList.get(6)), "0", "after");

        Log.d("DREG After", "\nfajr: " + fajrNamajTime + "\nsunrise: " + sunriseTime + "\nishraq: " + ishraqNamajTime + "\ndiprohor: " + juharNamajMiddleTime + "\njuhr: " + juharNamajTime + "\nasar_hanafi: " + asarHanafiNamajTime + "\nasar_shafii: " + afterMakruhNamajTime + "\nsunset: " + beforeMakruhTime + "\nmagrib: " + magribTime + "\nisha: " + ishaTime + "\n");

        PrayerUtils.setStringPreference(activity, "magrib_time", magribTime);

        ArrayList<String> valueList2 = new ArrayList<>();
        valueList2.clear();
        valueList2.add(fajrTime);
        valueList2.add(fajrNamajTime);
        valueList2.add(sunriseTime);
        valueList2.add(ishraqNamajTime);
        valueList2.add(diporTime);
        valueList2.add(juharNamajMiddleTime);
        valueList2.add(juharNamajTime);
        valueList2.add(asarHanafiNamajTime);
        valueList2.add(afterMakruhNamajTime);
        valueList2.add(beforeMakruhTime);
        valueList2.add(magribTime);
        valueList2.add(ishaTime);

        prayerItems = DatabaseManager.getNamajList();
        PrayerListAdapter prayerListAdapter = new PrayerListAdapter(activity, valueList2, prayerItems);
        prayerList.setAdapter(prayerListAdapter);
    }

    /**
     * When fromDialog is true, selectedDate is reset to now. The Hijri date is built from
     * selectedDate's year and month, with the day reduced by one when isTimeAfter(getFajrTime(),
     * current clock) is true, and then passed through adjustHijriDate. The Bangla date always uses
     * the original day.
     */
    public void updateDates(boolean fromDialog) {
        if (fromDialog) {
            selectedDate = PrayerUtils.getCalendarNow();
        }
        Calendar calendar = selectedDate;
        int tempYear = calendar.get(Calendar.YEAR);
        int tempMonth = calendar.get(Calendar.MONTH);
        int tempDay = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        String currentTime = (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);
        Log.d("MY_FAJAR", tempDay + "  " + getFajrTime() + "   " + currentTime);
        String fajrTime = getFajrTime();
        if (PrayerUtils.isTimeAfter(fajrTime, currentTime)) {
            tempDay = tempDay - 1;
            Log.d(logTag, "If Day: " + tempDay);
        } else {
            Log.d(logTag, "Else Day: " + tempDay);
        }

        // IslamicDate is given a 1-based month, hence the +1 on Calendar's zero-based month.
        String hijriDate = new IslamicDate(tempYear, tempMonth + 1, tempDay).getFormattedDate();
        hijriDate = PrayerUtils.adjustHijriDate(context, tempYear, tempMonth, currentTime, fajrTime, hijriDate, calendar);
        hijriDateText.setTypeface(typeface);
        banglaDateText.setTypeface(typeface);

        SimpleDateFormat sdf = new SimpleDateFormat("MMM-dd", Locale.ENGLISH);
        String formattedEn = sdf.format(selectedDate.getTime());
        formattedEn = PrayerUtils.convertDigits(formattedEn);
        formattedEn = PrayerUtils.localizeMonthNames(formattedEn);
        dateText.setText(PassThroughText.forStorage(formattedEn));

        String convertedHijriDate = PrayerUtils.localizeHijriText(PrayerUtils.convertText(hijriDate) + " Hijri");
        hijriDateText.setText(PassThroughText.forStorage(convertedHijriDate));

        // Built from selectedDate's own day rather than tempDay, so the Bangla date never takes
        // the one-day step back used for the Hijri date.
        Calendar calendar2 = Calendar.getInstance();
        calendar2.set(tempYear, tempMonth, calendar.get(Calendar.DAY_OF_MONTH));
        banglaDateText.setText(PassThroughText.forStorage(PrayerUtils.convertText(new BanglaCalendar().formatBanglaDate(calendar2, true))));
    }

    /**
     * The existing alarm is cancelled before the daily one is scheduled. The boot receiver is
     * enabled on every onCreate.
     */
    public void setupNotifications() {
        AlarmScheduler.cancelAlarm(context);
        AlarmScheduler.scheduleDailyAlarm(this);
        AlarmScheduler.enableBootReceiver(this);
    }

    /**
     * Finds the date and list views and wires the Ramadan button. The two Calendars only feed the
     * printed millisecond values and affect no view. The Bangla date row is shown only for "bn".
     */
    public void initViews() {
        Calendar c = Calendar.getInstance();
        Calendar jsonCal = Calendar.getInstance();
        jsonCal.set(Calendar.MONTH, 6);
        jsonCal.set(Calendar.DATE, 7);
        jsonCal.set(Calendar.YEAR, 2016);
        System.out.println("json calendar current millisecond time " + c.getTimeInMillis());
        System.out.println("json calendar target millisecond time " + jsonCal.getTimeInMillis());

        dateButton = (LinearLayout) findViewById(R.id.dateButton);
        dateText = (TextView) findViewById(R.id.dateBtnText);
        banglaDateText = (TextView) findViewById(R.id.bangladatetextAll);
        hijriDateText = (TextView) findViewById(R.id.hijridatetext_all);
        ramadanButton = (LinearLayout) findViewById(R.id.ramadan_button);
        prayerList = (ListView) findViewById(R.id.listView1);
        prayerList.setDivider(null);
        prayerList.setDividerHeight(0);
        prayerItems = DatabaseManager.getNamajList();

        hijriDateText.setVisibility(View.VISIBLE);
        banglaDateText.setVisibility(language.equals("bn") ? View.VISIBLE : View.GONE);

        ramadanButton.setOnClickListener(view -> openHome(view));
    }

    /**
     * For returns tagged with requestCode: when adShownCount is a multiple of 3 and a loaded ad is
     * allowed, it is shown after 800 ms, which raises the count to 1. Otherwise the count is
     * incremented. The sequence 1→2→3 means the next ad can appear on the fourth return. If no ad
     * is ready while the count is 0, the count stays at 0.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handlePermissionResult(requestCode);
        if (requestCode == this.requestCode) {
            if (adShownCount % 3 == 0) {
                if (PrayerUtils.interstitialAd != null && PrayerUtils.interstitialAd.isLoaded() && Constants.shapingEnabled) {
                    showAdThenRun(800);
                }
            } else {
                adShownCount++;
            }
        }
    }

    /**
     * Order of checks: close the drawer if it is open. Otherwise, if no ad has been shown yet and
     * one is loaded and allowed, show it after 200 ms instead of leaving. Otherwise exit. Once
     * that ad has been shown, adShownCount is 1, so the next back press exits.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(leftDrawer)) {
            drawerLayout.closeDrawer(leftDrawer);
        } else if (adShownCount == 0 && PrayerUtils.interstitialAd != null && PrayerUtils.interstitialAd.isLoaded() && Constants.shapingEnabled) {
            showAdThenRun(200);
        } else {
            exitApp();
        }
    }

    /**
     * Only the banner is registered with this listener; its click opens the store listing for the
     * package named in the call.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bannerLayout) {
            PrayerUtils.openPlayStore(this, "com.melvolio.quran");
        }
    }

    /**
     * Margins are captured before any helper changes them. shapingEnabled and shouldCountLaunch
     * are set before initialisation so the first launch logic sees them. isAlternateApp must be
     * set before setupBanner reads it. Any banner failure is swallowed so that creation still
     * completes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        setContentView(R.layout.activity_main_appbar);

        listPadding = PrayerUtils.getMargins(findViewById(R.id.listView1));

        Constants.shapingEnabled = true;
        shouldCountLaunch = true;
        initCoreAndCheckFirstRun();

        // The language screen is opened automatically only once, on the first run, and is asked to
        // include English.
        if (!PrayerUtils.getBooleanPreference(activity, "language_activity")) {
            PrayerUtils.setBooleanPreference(activity, "language_activity", true);
            Intent intent = new Intent(activity, LanguageActivity.class);
            intent.putExtra("show_english", true);
            startActivity(intent);
        }

        handleIntentExtras();

        WidgetService.start(this);
        setupNotifications();
        isAlternateApp = getPackageName().equals("com.melvolio.namajtime");
        try {
            setupBanner();
        } catch (Exception e) {

        }
    }

    /**
     * The masayel entry is shown only for "bn". All six item titles come from the localizer, and
     * the icons share one tint.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main2_16, menu);
        PrayerUtils.tintMenuIcon(menu.findItem(R.id.menu_overflow), getResources().getColor(R.color.toolbar_text_color));

        MenuItem pickCityItem = menu.findItem(R.id.action_language);
        MenuItem masayelItem = menu.findItem(R.id.action_masayel);
        MenuItem moreAppsItem = menu.findItem(R.id.action_more);
        MenuItem rateAppItem = menu.findItem(R.id.action_rate);
        MenuItem feedbackItem = menu.findItem(R.id.action_feedback);
        MenuItem shareAppItem = menu.findItem(R.id.action_share);

        masayelItem.setVisible(language.equals("bn"));

        pickCityItem.setTitle(localizer.getChangeLanguage());
        moreAppsItem.setTitle(localizer.getMoreApps());
        rateAppItem.setTitle(localizer.getRateApp());
        feedbackItem.setTitle(localizer.getFeedback());
        shareAppItem.setTitle(localizer.getShareApp());

        PrayerUtils.tintMenuIcon(pickCityItem, -9539986);
        PrayerUtils.tintMenuIcon(masayelItem, -9539986);
        PrayerUtils.tintMenuIcon(moreAppsItem, -9539986);
        PrayerUtils.tintMenuIcon(rateAppItem, -9539986);
        PrayerUtils.tintMenuIcon(feedbackItem, -9539986);
        PrayerUtils.tintMenuIcon(shareAppItem, -9539986);

        return true;
    }

    @Override
    public void onDestroy() {
        isAlive = false;
        releaseResources();
        super.onDestroy();
    }

    /**
     * Any item other than home closes an open drawer first. Home itself toggles the drawer. The
     * ad-paced masayel screen uses the same requestCode as the drawer screens.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home && drawerLayout.isDrawerOpen(leftDrawer)) {
            drawerLayout.closeDrawer(leftDrawer);
        }
        switch (item.getItemId()) {
            case android.R.id.home: {
                if (drawerLayout.isDrawerOpen(leftDrawer)) {
                    drawerLayout.closeDrawer(leftDrawer);
                } else {
                    drawerLayout.openDrawer(leftDrawer);
                }
                break;
            }

            case R.id.action_language: {
                startActivity(new Intent(activity, LanguageActivity.class));
                break;
            }

            case R.id.action_more: {
                PrayerUtils.openDeveloperPage(activity);
                break;
            }
            case R.id.action_rate: {
                PrayerUtils.rateApp(activity);
                break;
            }
            case R.id.action_feedback: {
                // Passes true only when the package named in the call is both installed and
                // enabled.
                AppUtils.sendFeedbackEmail(this, AppUtils.isAppInstalled(context, "com.google.android.gm") && AppUtils.isAppEnabled(context, "com.google.android.gm"));
                break;
            }
            case R.id.action_masayel: {
                prepareInterstitialAd();
                startActivityForResult(new Intent(this, NamajInfoActivity.class), requestCode);
                break;
            }
            case R.id.action_share: {
                PrayerUtils.shareApp(this);
                break;
            }
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        handlePermissionResult(requestCode);
    }

    /**
     * Gives a picker restored by the fragment manager under the same tag this activity as its
     * listener again. Then it reloads the assets database on a pool thread behind a progress
     * dialog. Afterwards, a changed AppConfig.translationId reruns full initialisation; otherwise
     * updatePrayerTimes(true) resets the shown day to today and the list margins are reapplied.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    public void onResume() {
        super.onResume();

        com.wdullaer.materialdatetimepicker.date.DatePickerDialog dpd = (com.wdullaer.materialdatetimepicker.date.DatePickerDialog) getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        if (dpd != null) {
            dpd.setOnDateSetListener((com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener) this);
        }

        isResumed = true;

        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                try {
                    DatabaseManager.initDatabaseByName(activity, "assets_database");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                if (!language.equals(AppConfig.translationId)) {
                    initCoreAndCheckFirstRun();
                } else {
                    try {
                        updatePrayerTimes(true);
                        applyListPadding();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Dismisses a dialog left by an earlier resume before creating a new one, so only one
            // progress dialog is ever held in the field.
            @Override
            protected void onPreExecute() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = new ProgressDialog(context);
                loadingDialog.setMessage(getResources().getString(R.string.processing_database));
                loadingDialog.show();
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Recomputes the list for the current selectedDate without launch notices; any exception is
     * printed instead of propagating.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        System.out.println("shared pref changed");
        try {
            refreshPrayerTimes(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The date picker is wired only on API 16 and above. List item clicks go to onPrayerItemClick
     * with the tapped position.
     */
    public void setupListeners() {
        if (Build.VERSION.SDK_INT >= 16) {
            dateButton.setOnClickListener(v -> showDatePicker(v));
        }

        prayerList.setOnItemClickListener((parent, view, position, id) -> onPrayerItemClick(parent, view, position, id));
        applyListPadding();
    }

    /**
     * Uses the Bangla typeface for the title only when the "title_typeface_bn" preference is true;
     * otherwise it resets to the default font.
     */
    public void updateTitleTypeface() {
        titleText.setTypeface(PrayerUtils.getBooleanPreference(activity, "title_typeface_bn") ? typeface : null);
    }

    public Typeface getTypeface() {
        return this.typeface;
    }

    /**
     * Applies the locale first, then reloads every input of the calculation. Each caller runs it
     * right before calling PrayerUtils, so changes made on other screens are picked up.
     */
    public void loadPreferences() {
        AppUtils.applyEnglishLocale(activity, AppConfig.translationId);
        cityName = PrayerUtils.getStringPreference(activity, "city_name");
        countryCode = PrayerUtils.getStringPreference(activity, "country_code");
        latitude = PrayerUtils.getFloatPreference(activity, "lat");
        longitude = PrayerUtils.getFloatPreference(activity, "lng");
        timeZone = PrayerUtils.getFloatPreference(activity, "zone");
        calcMethod = PrayerUtils.getStringPreference(activity, "calc_method");

        fajrOffset = PrayerUtils.getIntPreference(context, "fajr_plus_minus");
        sunriseOffset = PrayerUtils.getIntPreference(context, "sunrise_plus_minus");
        dhuhrOffset = PrayerUtils.getIntPreference(context, "dhuhr_plus_minus");
        asrOffset = PrayerUtils.getIntPreference(context, "asr_plus_minus");
        magribOffset = PrayerUtils.getIntPreference(context, "magrib_plus_minus");
        ishaOffset = PrayerUtils.getIntPreference(context, "isha_plus_minus");
        Log.d(logTag, "calculation: " + calcMethod);
    }

    /**
     * Binds the activity's moreApps list to the two-column grid. It holds no copy of the list, so
     * a reload shows up at the next bind.
     */
    public class MoreAppsAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;

        class MoreAppHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            ImageView iconView;
            View dividerView;

            MoreAppHolder(View item) {
                super(item);
                titleView = item.findViewById(R.id.tvMoreAppsTitle);
                iconView = item.findViewById(R.id.ivMoreAppsIcon);
                dividerView = item.findViewById(R.id.viewRight);
            }
        }

        MoreAppsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return PrayerTimesActivity.this.moreApps.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            bindMoreApp((MoreAppHolder) holder, position);
        }

        /**
         * The icon file is the item's image name plus "-min.png" under more_apps_images; a missing
         * file is printed and leaves the icon unset. With two columns, odd positions are in the
         * right column, so only the left column shows the divider.
         */
        public void bindMoreApp(MoreAppHolder holder, @SuppressLint("RecyclerView") int position) {
            holder.titleView.setText(PrayerTimesActivity.this.moreApps.get(position).getTitle());

            try {
                String iconFileName = PrayerTimesActivity.this.moreApps.get(position).getImageName() + "-min.png";
                InputStream inputStream = PrayerTimesActivity.this.context.getAssets().open("more_apps_images/" + iconFileName);
                Drawable drawable = Drawable.createFromStream(inputStream, null);
                inputStream.close();
                if (Build.VERSION.SDK_INT >= 16) {
                    holder.iconView.setBackground(drawable);
                } else {
                    holder.iconView.setBackgroundDrawable(drawable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.dividerView.setVisibility(position % 2 == 1 ? View.GONE : View.VISIBLE);
            holder.itemView.setBackgroundResource(R.drawable.more_apps_click);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMoreAppClicked(position, view);
                }
            });
        }

        public MoreAppHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.single_apps, parent, false);
            return new MoreAppHolder(itemView);
        }

        /**
         * Closes the drawer first. An installed app is launched; otherwise the item is passed to
         * PrayerUtils.openAlarmApp.
         */
        private void onMoreAppClicked(@SuppressLint("RecyclerView") int position, View view) {
            PrayerTimesActivity.this.drawerLayout.closeDrawer(PrayerTimesActivity.this.leftDrawer);
            String packageName = PrayerTimesActivity.this.moreApps.get(position).getPackageName();
            if (PrayerUtils.isPackageInstalled(PrayerTimesActivity.this.activity, packageName)) {
                PrayerUtils.launchApp(PrayerTimesActivity.this.activity, packageName);
            } else {
                PrayerUtils.openAlarmApp(PrayerTimesActivity.this.activity, PrayerTimesActivity.this.moreApps.get(position));
            }
        }
    }

    /**
     * times and prayerItems are read at the same position, so entry i of the twelve times is drawn
     * with row descriptor i.
     */
    public class PrayerListAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private ArrayList<String> times;
        private ArrayList<NamajItem> prayerItems;

        class PrayerRowHolder {
            ImageView icon;
            TextView eventName;
            TextView eventTime;

            PrayerRowHolder() {
            }
        }

        PrayerListAdapter(Context c, ArrayList<String> times, ArrayList<NamajItem> prayerItems) {
            this.context = c;
            this.times = times;
            this.prayerItems = prayerItems;
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Reports one row even when times is empty.
            return this.times.size() <= 0 ? 1 : this.times.size();
        }

        @Override
        public Object getItem(int position) {
            return Integer.valueOf(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        /**
         * Reuses the holder stored in the row's tag, so every branch below must set every field it
         * touches; this is why both text colours are set in each case.
         */
        @Override
        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            PrayerRowHolder holder;
            View rowView = convertView;
            if (rowView == null) {
                rowView = this.inflater.inflate(R.layout.custom_row1, null);
                holder = new PrayerRowHolder();
                holder.eventName = rowView.findViewById(R.id.eventName);
                holder.eventTime = rowView.findViewById(R.id.eventTime);
                holder.icon = rowView.findViewById(R.id.imageView1);
                rowView.setTag(holder);
            } else {
                holder = (PrayerRowHolder) rowView.getTag();
            }

            try {
                String name = this.prayerItems.get(position).getTitle();
                String sub = this.prayerItems.get(position).getSubtitle();
                String key = this.prayerItems.get(position).getAlarmKey();
                String time = (String) this.times.get(position);

                if (this.prayerItems.get(position).isHighlighted()) {
                    holder.eventName.setTextColor(PrayerTimesActivity.this.getResources().getColor(R.color.toolbar_text_color));
                    holder.eventTime.setTextColor(PrayerTimesActivity.this.getResources().getColor(R.color.toolbar_text_color));
                } else {
                    holder.eventName.setTextColor(-1);
                    holder.eventTime.setTextColor(-1);
                }

                holder.eventName.setTypeface(PrayerTimesActivity.this.getTypeface(), Typeface.NORMAL);
                holder.eventTime.setTypeface(PrayerTimesActivity.this.getTypeface(), Typeface.NORMAL);

                // Bangla text is drawn 1.2 times larger. Combined with the per-row factors below,
                // row 0 in Bangla ends up at 0.75 × 1.2 = 0.9.
                double scaleFactor = PrayerTimesActivity.this.language.equals("bn") ? 1.2d : 1.0d;

                String label = PassThroughText.forStorage(name + " " + sub);

                if (position == 0 || position == 10) {
                    holder.eventName.setText(PrayerUtils.createRelativeSizeSpan(label, (float) (0.75d * scaleFactor)));
                } else if (position == 7 || position == 8) {
                    holder.eventName.setText(PrayerUtils.createRelativeSizeSpan(label, (float) (0.85f * scaleFactor)));
                } else if (position == 9) {
                    holder.eventName.setText(PrayerUtils.createRelativeSizeSpan(label, (float) (0.9f * scaleFactor)));
                } else {
                    holder.eventName.setText(PrayerUtils.createRelativeSizeSpan(label, (float) (scaleFactor * 1.0d)));
                }

                Log.d("KIKIK", time);
                // Strips any " am"/" pm" suffix so that the "H:mm" parse below sees plain 24-hour
                // text.
                time = time.replace(" am", "").replace(" pm", "");

                try {
                    Date timeDate = new SimpleDateFormat("H:mm").parse(time);
                    Log.d("MROG", timeDate.getHours() + " " + time);
                    // Any hour other than 12 is reformatted with "K:mm" (0–11), and a leading zero
                    // is added below for the hours 0–9 and 13–21. For example, "05:30" gives
                    // "05:30", "14:05" gives "02:05", "22:10" gives "10:10" and "00:40" gives
                    // "00:40". Hour 12 keeps its text, for example "12:15".
                    if (timeDate.getHours() != 12) {
                        Log.d("FFFFF", "" + timeDate.getHours());
                        holder.eventTime.setText(PrayerUtils.createRelativeSizeSpan(PassThroughText.forStorage(PrayerUtils.convertText(new SimpleDateFormat("K:mm").format(timeDate))), (float) (scaleFactor * 1.0d)));
                    } else {
                        holder.eventTime.setText(PrayerUtils.createRelativeSizeSpan(PassThroughText.forStorage(PrayerUtils.convertText(time)), (float) (scaleFactor * 1.0d)));
                    }
                    // Pad single-digit 12-hour values with a leading zero
                    if (timeDate.getHours() < 10 || timeDate.getHours() >= 13 && timeDate.getHours() < 22) {
                        holder.eventTime.setText(PrayerUtils.createRelativeSizeSpan(PassThroughText.forStorage(PrayerUtils.convertText("0" + new SimpleDateFormat("K:mm").format(timeDate))), (float) (scaleFactor * 1.0d)));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    // Text that does not parse as "H:mm" is shown as it is, after digit
                    // conversion.
                    holder.eventTime.setText(PrayerUtils.createRelativeSizeSpan(PassThroughText.forStorage(PrayerUtils.convertText(time)), (float) (scaleFactor * 1.0d)));
                }

                Log.d("is_jamat_alarm_set", "is" + key + "alarmset");
                Log.d("MOROG2", ":" + String.valueOf(cityDatabase) + ":");
                Log.d("DRWG", name + " " + key + " " + time);
                // Shows alarm_true only when setAlarm has stored "yes" for this row's key.
                if (!PrayerUtils.getStringPreference(PrayerTimesActivity.this.activity, "is_" + key + "_alarm_set").equals("yes")) {
                    holder.icon.setImageResource(R.drawable.alarm_false);
                } else {
                    holder.icon.setImageResource(R.drawable.alarm_true);
                }
            } catch (ArrayIndexOutOfBoundsException e2) {
                e2.printStackTrace();
            }

            return rowView;
        }
    }

}
