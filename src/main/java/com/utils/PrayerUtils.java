/*
 * Static helpers for a prayer-time app, grouped around default SharedPreferences, prayer-time
 * calculation and alarm-time arithmetic, text localization, window and view tweaks, and intents
 * for the store, settings, email and sharing. getPrayerTimesFromPreferences reads the stored
 * method, offsets and location, then calculatePrayerTimes configures a PrayerCalculator through
 * applyCalcMethod and returns its list of time strings. The applyTimeOffset variants parse "H:mm"
 * strings and shift them by a minute count. When AppConfig.translationId is "bn", localizeAll
 * chains digit, month-name and weekday-name replacement. The only mutable shared state is the
 * static interstitialAd, replaced by both ad loaders, and banglaTypeface, rewritten by
 * setBanglaText.
 */
package com.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.ImageViewCompat;

import com.fendavel.calc.IslamicDate;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.material.snackbar.Snackbar;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.helpers.AppUtils;
import com.melvolio.salattime.AlarmItem;
import com.melvolio.salattime.MoreAppsDialog;
import com.melvolio.salattime.india.R;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds no instance state: every member is static, and preference readers query the default
 * SharedPreferences on each call instead of caching values.
 */
public class PrayerUtils {

    /**
     * Log tag shared by parseDateTime and the successful-load callback in
     * getStatusBarHeightAndInitAds.
     */
    private static String logTag = "DREG";
    /**
     * Public and mutable: loadInterstitialAd and getStatusBarHeightAndInitAds each assign a
     * brand-new InterstitialAd, so a reference copied before either call keeps pointing at the
     * older object.
     */
    public static InterstitialAd interstitialAd;
    private static Typeface defaultTypeface = null;
    /**
     * Rewritten on every setBanglaText call, holding the asset font when the language is "bn" and
     * null otherwise.
     */
    private static Typeface banglaTypeface = null;

    /**
     * Twelve names whose order must match hijriMonthNamesBn index for index, because
     * localizeHijriText swaps entry i for entry i and adjustHijriDate tests for the entry at index
     * 2 of both arrays.
     */
    public static String[] hijriMonthNamesEn = {"Muharram", "Safar", "Rabi-Al-Awwal", "Rabi-Al-Thani", "Jumada-Al-Awwal", "Jumada-Al-Thani", "Rajab", "Shaban", "Ramadan", "Shawwal", "Zul-Qaadah", "Zul-Hijjah"};
    public static String[] hijriMonthNamesBn = {"\u09ae\u09c1\u09b9\u09be\u09b0\u09b0\u09ae", "\u09b8\u09ab\u09b0",
            "\u09b0\u09ac\u09bf\u0989\u09b2 \u0986\u0989\u09df\u09be\u09b2",
            "\u09b0\u09ac\u09bf\u0989\u09b8 \u09b8\u09be\u09a8\u09c0",
            "\u099c\u09c1\u09ae\u09be\u09a6\u09be\u09b2 \u0989\u09b2\u09be",
            "\u099c\u09c1\u09ae\u09be\u09a6\u09be\u09b2 \u0989\u0996\u09b0\u09be", "\u09b0\u099c\u09ac",
            "\u09b6\u09be'\u09ac\u09be\u09a8", "\u09b0\u09ae\u09be\u09af\u09be\u09a8",
            "\u09b6\u09be\u0989\u09df\u09be\u09b2", "\u09af\u09bf\u09b2\u0995\u09cd\u09ac\u09a6",
            "\u09af\u09bf\u09b2\u09b9\u09be\u099c\u09cd\u099c"};

    /**
     * Sunday-first, parallel to weekdayNamesBn; localizeWeekdayNames pairs the two by index, and
     * replaceDayNumbers maps digit d to weekdayNamesBn[d - 1], so digit 1 gets the entry paired
     * with "Sunday".
     */
    private static String[] weekdayNamesEn = new String[]{"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    private static String[] weekdayNamesBn = new String[]{"\u09b0\u09ac\u09bf\u09ac\u09be\u09b0", "\u09b8\u09cb\u09ae\u09ac\u09be\u09b0",
            "\u09ae\u0999\u09cd\u0997\u09b2\u09ac\u09be\u09b0", "\u09ac\u09c1\u09a7\u09ac\u09be\u09b0",
            "\u09ac\u09c3\u09b9\u09b8\u09cd\u09aa\u09a4\u09bf\u09ac\u09be\u09b0",
            "\u09b6\u09c1\u0995\u09cd\u09b0\u09ac\u09be\u09b0", "\u09b6\u09a8\u09bf\u09ac\u09be\u09b0"};

    /**
     * A missing key yields 0, which is how absent prayer offsets read as no adjustment in
     * getPrayerTimesFromPreferences.
     */
    public static int getIntPreference(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }

    /**
     * The span covers the whole string with flag 0, so a ratio of 1.5 renders every character at
     * one and a half times the surrounding text size.
     */
    public static SpannableString createRelativeSizeSpan(String text, float sizeRatio) {
        SpannableString spanString = new SpannableString(text);
        spanString.setSpan(new RelativeSizeSpan(sizeRatio),
                0, text.length(), 0);
        return spanString;
    }

    /**
     * Shows a long-duration snackbar restyled with app colours, sizes and background, and hands
     * back the action view so a caller can replace what a tap on it does.
     */
    private static TextView showSnackbarWithAction(Activity act, View parentView, String message, String action) {
        // Create an instance to the snack bar.
        Snackbar mSnackbar = Snackbar.make(parentView, message, Snackbar.LENGTH_LONG);
        // Handle the action.
        mSnackbar.setAction(action, view -> dismissSnackbar(mSnackbar, view));

        View layout = mSnackbar.getView();
        // snackbar_text and snackbar_action are the Material library's own ids inside the snackbar
        // layout; the casts require those views to be text views at runtime.
        AppCompatTextView textView = (AppCompatTextView) layout.findViewById(R.id.snackbar_text);
        textView.setTextColor(act.getResources().getColor(R.color.text_color_snackbar));
        textView.setTextSize(14);

        TextView textAction = (TextView) layout.findViewById(R.id.snackbar_action);
        textAction.setTextColor(act.getResources().getColor(R.color.title_text_color));
        textAction.setTextSize(17);

        // Replaces the default background drawable, so the snackbar's own background colour no
        // longer shows.
        layout.setBackgroundResource(R.mipmap.ic_snackbar_bg);

        // Show the snack bar.
        mSnackbar.show();

        return textAction;
    }

    /**
     * English locale keeps the month as the three-letter English abbreviation, which is the form
     * localizeMonthNames looks for; the result is that abbreviation, a hyphen and a two-digit day,
     * also echoed to standard output.
     */
    public static String getCurrentDateShort() {
        String DATE_FORMAT_NOW = "MMM-dd";
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW, Locale.ENGLISH);
        CharSequence currentDate = sdf.format(now.getTime());
        System.out.println(currentDate.toString());
        return currentDate.toString();
    }

    /**
     * Only the four AdRequest codes listed map to specific text; any other code, including future
     * ones, returns "unknown error".
     */
    public static String getAdErrorMessage(int errorCode) {
        String errorMessage = "unknown error";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorMessage = "internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorMessage = "invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorMessage = "network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorMessage = "no fill";
                break;
        }
        return errorMessage;
    }

    /**
     * Rebuilds the Hijri date through IslamicDate only when the text names the third month in
     * either language, the year matches one specific value and the stored country code is BD, IN
     * or PK; every other input comes back unchanged.
     */
    public static String adjustHijriDate(Context context, int year, int month, String time1, String time2, String hijriDate, Calendar today) {
        // An unset country code reads as an empty string, which fails all three equalsIgnoreCase
        // checks, so the original text is returned.
        String userCountryCode = PrayerUtils.getStringPreference(context, "country_code");

        if ((hijriDate.contains("\u09b0\u09ac\u09bf\u0989\u09b2 \u0986\u0989\u09df\u09be\u09b2") || hijriDate.contains("Rabi-Al-Awwal"))
                && year == 2018
                && (userCountryCode.equalsIgnoreCase("BD")
                || userCountryCode.equalsIgnoreCase("IN")
                || userCountryCode.equalsIgnoreCase("PK")
        )) {

            IslamicDate islamicDate;
            int day = today.get(Calendar.DAY_OF_MONTH);

            // isTimeAfter(time2, time1) is true when time1 is not later than time2; for time1
            // "5:00" and time2 "5:10" the day drops by two, while time1 "5:20" drops it by one.
            if (isTimeAfter(time2, time1)) {
                day = day - 2;

            } else {
                day = day - 1;
            }
            // The day comes from today, not from the year and month parameters, and one is added
            // to month before IslamicDate is built; no clamping is done here when the subtraction
            // reaches zero or below.
            islamicDate = new IslamicDate(year, month + 1, day);
            return islamicDate.getFormattedDate();
        }
        return hijriDate;
    }

    /**
     * Same delegation as convertDigits; both pass the text straight to AppUtils.localizeDigits.
     */
    public static String convertText(String text) {
        return AppUtils.localizeDigits(text);
    }

    /**
     * Shifts an "H:mm" string by prayerOffset minutes, earlier when action is exactly "before" and
     * later otherwise, returning unpadded hours and two-digit minutes.
     */
    public static String applyTimeOffset(String prayer_time, String prayerOffset, String action) {
        int hours = 0;
        int minutes = 0;

        // break up the hours and minutes portions of `prayer_time`
        StringTokenizer tokens = new StringTokenizer(prayer_time, ":");

        // Each pass consumes two tokens, so "5:07" sets hours 5 and minutes 7; input with no colon
        // such as "5" throws NoSuchElementException on the second nextToken, and a third part such
        // as ":30" throws on the next pass.
        while (true) {
            if (!tokens.hasMoreTokens()) {
                break;
            }
            hours = Integer.parseInt(tokens.nextToken());

            minutes = Integer.parseInt(tokens.nextToken());

        }

        // Must be a decimal integer string, otherwise Integer.parseInt throws
        // NumberFormatException.
        int offset_minutes = Integer.parseInt(prayerOffset);
        int hourOffset = 0;
        int minuteOffset = 0;

        // Whole hours and leftover minutes are subtracted separately with a borrow: "5:10" minus
        // 75 gives hourOffset 1 and minuteOffset 15, hours 4, then 10 < 15 borrows to 55 minutes
        // and 3 hours, so "3:55".
        if (action.equals("before")) {
            if (offset_minutes >= 60) {
                hourOffset = offset_minutes / 60;
            }
            minuteOffset = offset_minutes - (hourOffset * 60);

            hours = hours - hourOffset;

            Log.d("FFFFFFFF", "before");
            if (minutes >= minuteOffset) {
                minutes = minutes - minuteOffset;
            } else {
                minutes = (minutes + 60) - minuteOffset;
                hours = hours - 1;
            }

        } else {
            // Carries minutes into hours without wrapping the day: "23:50" plus 20 gives 70
            // minutes, so hours 24 and minutes 10, returned as "24:10".
            Log.d("FFFFFFFF", "after");
            minutes = minutes + offset_minutes;
            if (minutes >= 60) {
                hours = hours + (minutes / 60);
                minutes = minutes % 60;
            } else {
                hours = hours + 0;
            }
        }

        StringBuilder sb = new StringBuilder();

        // Only minutes get a leading zero; hours print as-is, so 7 hours 5 minutes becomes "7:05"
        // and a borrow below midnight prints a negative hour.
        if (minutes < 10)
            sb.append(Integer.toString(hours)).append(":0").append(Integer.toString(minutes));
        else
            sb.append(Integer.toString(hours)).append(":").append(Integer.toString(minutes));

        String actual_alarm_time = sb.toString();
        Log.d("Actual alarm time", actual_alarm_time);
        return actual_alarm_time;
    }


    /**
     * Takes the time at index 4 and applies a zero "before" offset, which leaves the value
     * unchanged but reformats it, e.g. "04:30" becomes "4:30"; index 0 is only logged.
     */
    public static String getFajrAlarmTime(ArrayList<String> alarm_values) {
        Log.d("FAJR", String.valueOf(alarm_values.get(0)));
        String prayer_time = String.valueOf(alarm_values.get(4));
        String prayerOffset = String.valueOf(0);
        String action = String.valueOf("before");
        String new_time = applyTimeOffset24h(prayer_time, prayerOffset, action);

        return new_time;
    }

    /**
     * Configures a fresh PrayerCalculator for 24-hour output, the named method, the standard Asr
     * juristic rule and the default high-latitude rule, then returns its time strings for the
     * given day and coordinates.
     */
    public static ArrayList<String> calculatePrayerTimes(String calcMethod, int fajrOffset, int sunOffset, int dhuhrOffset, int asrOffset, int maghribOffset, int ishaOffset, Calendar today, double lat, double lng, double timezone) {
        PrayerCalculator prayerCalculator = new PrayerCalculator();
        prayerCalculator.setTimeFormat(prayerCalculator.time24);
        applyCalcMethod(prayerCalculator, calcMethod);
        prayerCalculator.setAsrJuristic(prayerCalculator.standardJuristic);
        prayerCalculator.setHighLatitudeRule(prayerCalculator.defaultHighLatitudeRule);

        // Seven tuning slots with the maghrib offset filling both the fifth and sixth, so one
        // stored maghrib adjustment moves two consecutive entries.
        int[] offsets = {fajrOffset, sunOffset, dhuhrOffset, asrOffset, maghribOffset, maghribOffset, ishaOffset};

        prayerCalculator.tune(offsets);

        ArrayList<String> pt = prayerCalculator.getPrayerTimes(today, lat, lng, timezone);

        return pt;
    }

    /**
     * Counts app launches in the "OpenCount" preference and then starts loading the shared
     * interstitial with the listener that sets AppConfig.isTelwat.
     */
    public static void onAppOpened(Activity activity) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        // apply writes asynchronously, unlike the commit-based set*Preference helpers, so the new
        // count is not guaranteed on disk when this method returns.
        int OPEN_COUNT = pref.getInt("OpenCount", 0);

        // save state to preferences
        pref.edit().putInt("OpenCount", OPEN_COUNT + 1).apply();

        // load an interstitial ad
        getStatusBarHeightAndInitAds(activity);
    }

    /**
     * Opens this app's system details screen; the result comes back to the activity's
     * onActivityResult under requestID.
     */
    private static void openAppSettings(Activity act, int requestID) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + act.getPackageName()));
        act.startActivityForResult(intent, requestID);
    }

    /**
     * The view argument is ignored; the signature matches a click handler so it can be used from
     * showSettingsSnackbar's lambda.
     */
    private static void openAppSettingsFromView(Activity act, int requestID, View view) {
        openAppSettings(act, requestID);
    }

    /**
     * On API 19 and above, makes the status bar translucent and sizes v to the status bar height
     * so it acts as a spacer; below 19 the spacer is hidden.
     */
    public static void applyTranslucentStatusBar(Activity activity, View v) {
        int statusBarVisibility;
        if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            statusBarVisibility = View.VISIBLE;
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            // Requires v to already have layout params, otherwise this dereference throws; the
            // height is changed in place without a requestLayout call here.
            layoutParams.height = getStatusBarHeight(activity);
        } else {
            statusBarVisibility = View.GONE;
        }
        v.setVisibility(statusBarVisibility);
    }

    public static void showSettingsSnackbar(Activity act, View parentView, String message, int requestID) {
        // Setting a new click listener on the returned action view replaces the one
        // Snackbar.setAction installed, so a tap opens the settings screen instead of calling
        // dismissSnackbar.
        TextView textAction = showSnackbarWithAction(act, parentView, message, "Settings");
        textAction.setOnClickListener(view -> openAppSettingsFromView(act, requestID, view));
    }

    /**
     * The activity argument is not used; the text passes through PassThroughText.forDisplay before
     * being set.
     */
    public static void setLocalizedText(Activity activity, TextView tv, String text) {
        tv.setText(PassThroughText.forDisplay(text));
    }

    /**
     * Creates the typeface from assets again on each call when the language is "bn"; otherwise a
     * null typeface is passed, which makes setTypeface use the default family in the requested
     * style.
     */
    public static void setBanglaText(Activity act, TextView tv, String prayerName, Object style) {
        banglaTypeface = AppConfig.translationId.equals("bn") ?
                Typeface.createFromAsset(act.getAssets(), "fonts/bangla/bensen_handwriting.ttf") : null;

        // style must hold a boxed Integer such as Typeface.BOLD; any other object type makes this
        // cast throw ClassCastException.
        tv.setTypeface(banglaTypeface, (int) style);

        tv.setText(PassThroughText.forDisplay(prayerName));
    }

    /**
     * Online, opens the store listing for the alarm app's package; offline, shows the dialog
     * instead, and only if that dialog throws does the check-internet toast appear.
     */
    public static void openAlarmApp(Activity activity, AlarmItem alarmItem) {
        if (isNetworkAvailable(activity)) {
            openPlayStoreListing(activity, alarmItem.getPackageName());
        } else {
            try {
                MoreAppsDialog.showMoreAppDialog(activity, alarmItem);
            } catch (Exception e) {
                Toast.makeText(activity, AppConfig.currentReciter.getCheckInternet(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * link is a package name appended to a market URI; a successful start returns early, so the
     * toast shows only when there is no connection or no activity can handle the market URI.
     */
    public static void openPlayStore(Activity activity, String link) {
        String txt;
        if (isNetworkAvailable(activity)) {
            txt = "Playstore is not installed on your device.";
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + link)));
                return;
            } catch (ActivityNotFoundException e) {
                // fall through to the toast below
            }
        } else {
            txt = AppConfig.currentReciter.getCheckInternet();
        }
        Toast.makeText(activity, txt, Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces the shared interstitialAd without a listener, so this path never sets
     * AppConfig.isTelwat.
     */
    public static void loadInterstitialAd(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AppDefaults.interstitialAdUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous, and with no listener attached this path gets no signal when the
        // ad is ready or failed.
        interstitialAd.loadAd(adRequest);
    }

    /**
     * mutate detaches the drawable from its shared constant state, so the colour filter tints only
     * this menu item and not other users of the same icon resource.
     */
    public static void tintMenuIcon(MenuItem item, int color) {
        Drawable normalDrawable = item.getIcon();
        if (normalDrawable != null) {
            normalDrawable.mutate();
            normalDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Silently does nothing when the view's params do not support margins; requestLayout is needed
     * for the new margins to be applied.
     */
    public static void setMargins2(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * Read-modify-write of the window attributes: OR sets the bits of flag, AND with the
     * complement clears them, and setAttributes pushes the change back.
     */
    private static void setWindowFlag(Window window, final int flag, boolean on) {
        WindowManager.LayoutParams winParams = window.getAttributes();
        if (on) {
            winParams.flags |= flag;
        } else {
            winParams.flags &= ~flag;
        }
        window.setAttributes(winParams);
    }

    /**
     * Passing a null typeface with BOLD selects the default family in bold, applied to both hint
     * and typed text.
     */
    public static void setBoldHint(TextView searchText, String query) {
        searchText.setTypeface(null, Typeface.BOLD);
        searchText.setHint(query);
    }

    /**
     * Colours the first case-insensitive match of query in message black; a null or empty query,
     * or one that is empty after removing apostrophes, sets plain text.
     */
    public static void highlightText(TextView view, String message, String query) {
        if (query != null) {
            // Apostrophes are removed from the query but not from the message, so a query "don't"
            // searches for "dont" and misses "don't" in the text.
            query = query.replace("'", "");
        }

        if (query == null || query.isEmpty()) {
            view.setText(message);

        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder(message);

            // the query is matched literally, not as a regular expression
            Pattern p = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE);
            // Because the pattern is quoted, characters such as "." or "(" in the query match
            // themselves, e.g. query "world" in "Hello World" colours positions 6 to 11.
            Matcher m = p.matcher(message);
            // find is called once, so only the first occurrence is coloured even when the query
            // repeats.
            if (m.find()) {
                // Select range
                int startPos = m.start();
                int endPos = m.end();
                // Foreground color span
                builder.setSpan(new ForegroundColorSpan(Color.BLACK), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }

            // SPANNABLE lets the view keep the builder's span rather than flattening it to plain
            // text.
            view.setText(builder, TextView.BufferType.SPANNABLE);
        }
    }


    /**
     * The tint list applies the single colour to every state of the image, overriding any tint set
     * in layout.
     */
    public static void setIconWithTint(AppCompatImageView imageView, int resIcon, int tintColor) {
        imageView.setImageResource(resIcon);
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(tintColor));
    }

    /**
     * The clicked view is unused; only the snackbar passed in is dismissed.
     */
    private static void dismissSnackbar(Snackbar mSnackbar, View view) {
        mSnackbar.dismiss();
    }

    /**
     * Maps one of fifteen method names, matched case-insensitively, to the calculator's own method
     * id and applies it.
     */
    public static void applyCalcMethod(PrayerCalculator customPrayerCalculator, String calculator) {
        int calcMethodId;

        if (calculator.equalsIgnoreCase("Karachi")) {
            calcMethodId = customPrayerCalculator.karachi;

        } else if (calculator.equalsIgnoreCase("MWL")) {
            calcMethodId = customPrayerCalculator.mwl;

        } else if (calculator.equalsIgnoreCase("Makkah")) {
            calcMethodId = customPrayerCalculator.makkah;

        } else if (calculator.equalsIgnoreCase("Qatar")) {
            calcMethodId = customPrayerCalculator.qatar;

        } else if (calculator.equalsIgnoreCase("Oman")) {
            calcMethodId = customPrayerCalculator.oman;

        } else if (calculator.equalsIgnoreCase("UAE")) {
            calcMethodId = customPrayerCalculator.uae;

        } else if (calculator.equalsIgnoreCase("MUIS")) {
            calcMethodId = customPrayerCalculator.muis;

        } else if (calculator.equalsIgnoreCase("ISNA")) {
            calcMethodId = customPrayerCalculator.isna;

        } else if (calculator.equalsIgnoreCase("Egypt")) {
            calcMethodId = customPrayerCalculator.egypt;

        } else if (calculator.equalsIgnoreCase("France")) {
            calcMethodId = customPrayerCalculator.france;

        } else if (calculator.equalsIgnoreCase("Bangkok")) {
            calcMethodId = customPrayerCalculator.bangkok;

        } else if (calculator.equalsIgnoreCase("Russia")) {
            calcMethodId = customPrayerCalculator.russia;

        } else if (calculator.equalsIgnoreCase("London")) {
            calcMethodId = customPrayerCalculator.london;

        } else if (calculator.equalsIgnoreCase("Custom")) {
            calcMethodId = customPrayerCalculator.custom;

        } else if (calculator.equalsIgnoreCase("Tehran")) {
            calcMethodId = customPrayerCalculator.tehran;

        } else {
            // Unknown names, including the empty string an unset preference returns, leave the
            // calculator's current method unchanged.
            return;
        }
        customPrayerCalculator.setCalcMethod(calcMethodId);
    }

    /**
     * The inclusive range is the Bengali Unicode block, so digits and letters of that script all
     * count.
     */
    public static boolean isBanglaChar(char c) {
        return c >= '\u0980' && c <= '\u09FF';
    }

    /**
     * Stops at the first permission not granted; an empty array returns true.
     */
    public static boolean hasPermissions(Activity activity, String[] permissions) {
        for (String p : permissions) {
            int result = androidx.core.content.ContextCompat.checkSelfPermission(activity, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requests only the permissions not yet granted, all in one system dialog; false means a
     * request was started and the outcome arrives in onRequestPermissionsResult under askID, true
     * means nothing needed asking.
     */
    public static boolean requestPermissions(Activity activity, String[] permissions, int askID) {
        List<String> permListRequested = new ArrayList<>();//for our arraylist containing our permissions to be requested
        for (String perm : permissions) {
            int result = androidx.core.content.ContextCompat.checkSelfPermission(activity, perm);
            if (result != PackageManager.PERMISSION_GRANTED) {
                permListRequested.add(perm);
            }
        }
        if (!permListRequested.isEmpty()) {//if you have not been granted all permissions
            //Here we request permissions in one go.
            ActivityCompat.requestPermissions(activity, permListRequested.toArray(new String[permListRequested.size()]), askID);
            return false;
        }
        return true;
    }

    /**
     * MATCH_DEFAULT_ONLY limits the query to activities accepting CATEGORY_DEFAULT, the same set
     * startActivity can reach for an implicit intent.
     */
    public static boolean isIntentResolvable(final Context context, Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * This and the other set*Preference helpers use commit, which writes synchronously and returns
     * whether the write reached storage.
     */
    public static final boolean setFloatPreference(Context context, String key, float value) {
        boolean result = PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putFloat(key, value)
                .commit();
        return result;
    }

    public static final boolean setIntPreference(Context context, String key, int value) {
        boolean result = PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(key, value)
                .commit();
        return result;
    }

    public static final boolean setLongPreference(Context context, String key, long value) {
        boolean result = PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(key, value)
                .commit();
        return result;
    }

    public static boolean setStringPreference(Context context, String key, String value) {
        boolean result = PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(key, value)
                .commit();
        return result;
    }

    public static final boolean setBooleanPreference(Context context, String key, boolean value) {
        boolean result = PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(key, value)
                .commit();
        return result;
    }

    // true when prayerAlarmTime ("H:mm") is not later than prayerTime
    public static boolean isTimeAfter(String prayerTime, String prayerAlarmTime) {
        // Any parse or split failure, such as a missing colon or non-numeric part, is swallowed
        // and the method returns false.
        try {
            int hour1 = Integer.parseInt(prayerAlarmTime.split(":")[0]);
            int hour3 = Integer.parseInt(prayerTime.split(":")[0]);

            // Hours decide first and minutes break ties: alarm "5:05" against prayer "5:10" is
            // true, "4:50" against "5:10" is true, and "5:20" against "5:10" is false.
            if (hour1 <= hour3) {
                return hour1 != hour3
                        || Integer.parseInt(prayerAlarmTime.split(":")[1]) <= Integer.parseInt(prayerTime.split(":")[1]);
            }

        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Assumes margin-capable layout params; other params throw ClassCastException. Values come
     * back in left, top, right, bottom order.
     */
    public static int[] getMargins(View v) {
        ViewGroup.MarginLayoutParams p =
                (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        return new int[]{p.leftMargin, p.topMargin, p.rightMargin, p.bottomMargin};
    }

    /**
     * An unset key returns an empty string, never null.
     */
    public static String getStringPreference(Context context, String key) {
        String result = PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
        return result;
    }

    /**
     * Replaces three-letter English abbreviations with Bengali names only when the language is
     * "bn"; full names keep their tail, so "March" becomes the replacement followed by "ch".
     */
    public static String localizeMonthNames(String text) {
        String test = "";
        if (AppConfig.translationId.equals("bn")) {

            test = text
                    .replace("Jan", "\u099c\u09be\u09a8\u09c1\u09df\u09be\u09b0\u09bf")
                    .replace("Feb", "\u09ab\u09c7\u09ac\u09cd\u09b0\u09c1\u09df\u09be\u09b0\u09bf")
                    .replace("Mar", "\u09ae\u09be\u09b0\u09cd\u099a")
                    .replace("Apr", "\u098f\u09aa\u09cd\u09b0\u09bf\u09b2")
                    .replace("May", "\u09ae\u09c7")
                    .replace("Jun", "\u099c\u09c1\u09a8")
                    .replace("Jul", "\u099c\u09c1\u09b2\u09be\u0987")
                    .replace("Aug", "\u0986\u0997\u09b7\u09cd\u099f")
                    .replace("Sep", "\u09b8\u09c7\u09aa\u09cd\u099f\u09c7\u09ae\u09cd\u09ac\u09b0")
                    .replace("Oct", "\u0985\u0995\u09cd\u099f\u09cb\u09ac\u09b0")
                    .replace("Nov", "\u09a8\u09ad\u09c7\u09ae\u09cd\u09ac\u09b0")
                    .replace("Dec", "\u09a1\u09bf\u09b8\u09c7\u09ae\u09cd\u09ac\u09b0");

        } else {
            test = text;
        }
        return test;
    }

    /**
     * Uses the default time zone; Locale.ENGLISH only governs locale-dependent fields such as the
     * first day of the week.
     */
    public static Calendar getCalendarNow() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Tries the store app first and falls back to the web listing when no activity handles market
     * URIs; offline, only the toast is shown.
     */
    public static void rateApp(Activity act) {
        if (isNetworkAvailable(act)) {
            try {
                act.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://details?id=" + act.getPackageName())));
            } catch (ActivityNotFoundException e) {
                act.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + act.getPackageName())));
            }
        } else {
            Toast.makeText(act, AppConfig.currentReciter.getCheckInternet(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * appName is a package name; when it has no launch intent, because it is not installed or has
     * no launcher activity, nothing happens.
     */
    public static void launchApp(Activity activity, String appName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(appName);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * shortToast picks LENGTH_SHORT when true and LENGTH_LONG when false.
     */
    public static void showToast(Context mContext, String msg, boolean shortToast) {
        Toast.makeText(mContext, msg, shortToast ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    /**
     * Check if Google Play Service is available
     */
    public static boolean isPlayServicesAvailable(Context context) {
        // Only an exact SUCCESS counts; states such as an update being required return false.
        return com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * "k" numbers hours 1 to 24, so shortly after midnight this returns "24:05" rather than
     * "0:05"; hours are not zero-padded.
     */
    public static String getCurrentTime() {
        Date now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("k:mm", Locale.ENGLISH);
        CharSequence currentDate = dateFormat.format(now.getTime());
        return currentDate.toString();
    }

    /**
     * Identical to convertText; localizeAll uses this one.
     */
    public static String convertDigits(String input) {
        return AppUtils.localizeDigits(input);
    }

    /**
     * Same arithmetic as applyTimeOffset, but a trailing " am" or " pm" is stripped without
     * converting to 24-hour time, and action matches "before" case-insensitively.
     */
    public static String applyTimeOffset24h(String prayer_time, String prayerOffset, String action) {
        int hours = 0;
        int minutes = 0;

        // break up the hours and minutes portions of `prayer_time`
        String ampm = prayer_time.replace(" am", "").replace(" pm", "");
        // The suffixes are removed with their leading space, so "5:07 pm" parses as 5 hours and 7
        // minutes.
        StringTokenizer tokens = new StringTokenizer(ampm, ":");

        while (true) {
            if (!tokens.hasMoreTokens()) {
                break;
            }
            hours = Integer.parseInt(tokens.nextToken());

            minutes = Integer.parseInt(tokens.nextToken());

        }

        int offset_minutes = Integer.parseInt(prayerOffset);
        int hourOffset = 0;
        int minuteOffset = 0;

        if (action.equalsIgnoreCase("before")) {
            if (offset_minutes >= 60) {
                hourOffset = offset_minutes / 60;
            }
            minuteOffset = offset_minutes - (hourOffset * 60);

            hours = hours - hourOffset;

            Log.d("FFFFFFFF", "before");
            if (minutes >= minuteOffset) {
                minutes = minutes - minuteOffset;
            } else {
                minutes = (minutes + 60) - minuteOffset;
                hours = hours - 1;
            }

        } else {
            Log.d("FFFFFFFF", "after");
            minutes = minutes + offset_minutes;
            if (minutes >= 60) {
                hours = hours + (minutes / 60);
                minutes = minutes % 60;
            } else {
                hours = hours + 0;
            }
        }

        StringBuilder sb = new StringBuilder();

        if (minutes < 10)
            sb.append(Integer.toString(hours)).append(":0").append(Integer.toString(minutes));
        else
            sb.append(Integer.toString(hours)).append(":").append(Integer.toString(minutes));

        String actual_alarm_time = sb.toString();
        Log.d("Actual alarm time", actual_alarm_time);
        return actual_alarm_time;
    }

    /**
     * Sends an email intent preset with recipient and an app-named subject; the chooser opens even
     * when nothing resolves, only with an empty title in that case.
     */
    public static void emailFeedback(Activity act) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, act.getResources().getString(R.string.app_name) + " Feedback");
        // The message/rfc822 type is the usual way to narrow ACTION_SEND handlers to email
        // clients.
        emailIntent.setType("message/rfc822");

        // Display some sort of dialog box for the user to choose the email application
        act.startActivity(Intent.createChooser(emailIntent, PrayerUtils.isIntentResolvable(act, emailIntent) ?
                "Choose an Email client :" : ""));
    }

    /**
     * Same market-then-web fallback as rateApp, for any package name; no network check is made
     * here.
     */
    private static void openPlayStoreListing(Activity act, String alarmName) {
        try {
            act.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://details?id=" + alarmName)));
        } catch (ActivityNotFoundException e) {
            act.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + alarmName)));
        }
    }

    // A method to find height of the status bar
    private static int getStatusBarHeight(Activity activity) {
        // Looks up the platform's own status_bar_height dimension; 0 is returned when the resource
        // is not found.
        int result = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * @return true if GPS is enabled, false otherwise
     */
    public static boolean isGpsEnabled(Context context) {
        // Checks only the GPS provider; network-based location being on does not count.
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * An unset key reads as false.
     */
    public static final boolean getBooleanPreference(Context context, String key) {
        boolean result = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
        return result;
    }

    public static final float getFloatPreference(Context context, String key) {
        float result = PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, 0);
        return result;
    }

    /**
     * Four or more pattern letters select full names, giving a two-digit day, the full English
     * month and the full English weekday, echoed to standard output.
     */
    public static String getCurrentDateLong() {
        String DATE_FORMAT_NOW = "dd MMMMMMMMMM, EEEEEEEEE";
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW, Locale.ENGLISH);
        CharSequence currentDate = sdf.format(now.getTime());
        System.out.println(currentDate.toString());
        return currentDate.toString();
    }

    /**
     * Keys are matched case-sensitively; "fajr" and "sahri" share one result, and any other key
     * returns an empty string.
     */
    public static String translatePrayerName(String text) {
        String translatedPrayerName = "";
        switch (text) {
            case "tahajjud":
                translatedPrayerName = "\u09a4\u09be\u09b9\u09be\u099c\u09cd\u099c\u09c1\u09a6\u09c7\u09b0";
                break;

            case "fajr":
            case "sahri":
                translatedPrayerName = "\u09b8\u09c7\u09b9\u09b0\u09bf\u09b0";
                break;

            case "sunrise":
                translatedPrayerName = "\u09b8\u09c2\u09b0\u09cd\u09af\u09cb\u09a6\u09df\u09c7\u09b0";
                break;

            case "ishraq":
                translatedPrayerName = "\u0987\u09b6\u09b0\u09be\u0995\u09c7\u09b0";
                break;

            case "makruh":
                translatedPrayerName = "\u09ae\u09be\u0995\u09b0\u09c2\u09b9 \u09b8\u09ae\u09df\u09c7\u09b0 \u099c\u09a8\u09cd\u09af";
                break;

            case "juhr":
                translatedPrayerName = "\u09af\u09c1\u09b9\u09b0\u09c7\u09b0";
                break;

            case "asar":
                translatedPrayerName = "\u0986\u09b8\u09b0\u09c7\u09b0";
                break;

            case "sunset":
                translatedPrayerName = "\u09b8\u09c2\u09b0\u09cd\u09af\u09be\u09b8\u09cd\u09a4\u09c7\u09b0";
                break;

            case "magrib":
                translatedPrayerName = "\u09ae\u09be\u0997\u09b0\u09bf\u09ac\u09c7\u09b0";
                break;

            case "isha":
                translatedPrayerName = "\u0987\u09b6\u09be\u09b0";
                break;

        }
        return translatedPrayerName;
    }

    /**
     * Sends a plain-text store link with no chooser, so the system picks or asks for a handler
     * directly.
     */
    public static void shareApp(Activity act) {
        Intent sharePrice = new Intent();
        sharePrice.setAction(Intent.ACTION_SEND);
        sharePrice.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + act.getPackageName());
        sharePrice.setType("text/plain");
        act.startActivity(sharePrice);
    }

    /**
     * @return true if the mobile device is connected to the Internet, false otherwise.
     */
    public static boolean isNetworkAvailable(Context context) {
        // Looks only at the currently active network; a missing service or no active network
        // returns false.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * This and the other getFloatPreferenceDefault helpers differ only in the value returned for
     * an unset key.
     */
    public static final float getFloatPreferenceDefault25(Context context, String key) {
        float result = PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, 25);
        return result;
    }

    /**
     * An empty string throws StringIndexOutOfBoundsException; only the first character is
     * examined.
     */
    public static boolean startsWithBangla(String text) {
        return isBanglaChar(text.charAt(0));
    }

    public static final float getFloatPreferenceDefault17(Context context, String key) {
        float result = PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, (float) 17);
        return result;
    }

    /**
     * Digits first, then months, then weekdays; none of the English weekday names contains a month
     * abbreviation, so the month pass leaves them intact for the weekday pass.
     */
    public static String localizeAll(String text) {
        String output = text;
        output = convertDigits(output);
        output = localizeMonthNames(output);
        output = localizeWeekdayNames(output);
        return output;
    }

    /**
     * Queries SensorManager for a magnetic sensor, while hasAccelerometer checks the declared
     * system feature instead.
     */
    public static boolean hasMagneticSensor(Activity act) {
        SensorManager mSensorManager = (SensorManager) act.getSystemService(Context.SENSOR_SERVICE);

        return mSensorManager != null && mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null;
    }

    public static boolean hasAccelerometer(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
    }

    public static final float getFloatPreferenceDefault19(Context context, String key) {
        float result = PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, (float) 19);
        return result;
    }

    /**
     * Builds the same calculator as calculatePrayerTimes but with the alternate Asr juristic rule,
     * and returns only the entry at index 3.
     */
    public static String getAsrAlarmTime(String calcMethod, int fajrOffset, int sunOffset, int dhuhrOffset, int asrOffset, int maghribOffset, int ishaOffset, Calendar today, double lat, double lng, double timezone) {
        PrayerCalculator prayerCalculator = new PrayerCalculator();
        prayerCalculator.setTimeFormat(prayerCalculator.time24);
        applyCalcMethod(prayerCalculator, calcMethod);
        prayerCalculator.setAsrJuristic(prayerCalculator.alternateJuristic);
        prayerCalculator.setHighLatitudeRule(prayerCalculator.defaultHighLatitudeRule);

        int[] offsets = {fajrOffset, sunOffset, dhuhrOffset, asrOffset, maghribOffset, maghribOffset, ishaOffset};

        prayerCalculator.tune(offsets);

        ArrayList<String> pt = prayerCalculator.getPrayerTimes(today, lat, lng, timezone);

        String asr_time = pt.get(3);
        String prayer_time = String.valueOf(asr_time);
        // A zero "after" offset changes no time value and only normalizes formatting, e.g. "05:07"
        // becomes "5:07".
        String new_time = applyTimeOffset24h(prayer_time, "0", "after");
        return new_time;
    }

    /**
     * Converts a 12-hour "h:mm am/pm" string to 24-hour values, applies the same offset
     * arithmetic, then folds hours above 12 back down, returning no am/pm suffix.
     */
    public static String applyTimeOffset12h(String prayer_time, String prayerOffset, String action) {
        int hours = 0;
        int minutes = 0;

        // break up the hours and minutes portions of `prayer_time`
        //"11:56 am"
        String trimmed_time = prayer_time.replace("pm", "");
        trimmed_time = trimmed_time.replace("am", "");
        trimmed_time = trimmed_time.replace(" ", "");

        StringTokenizer tokens = new StringTokenizer(trimmed_time, ":");

        while (true) {
            if (!tokens.hasMoreTokens()) {
                break;
            }
            // Any "pm" adds 12 except at 12, so "1:05 pm" becomes 13 and "12:30 pm" stays 12; "am"
            // times are used as read, so "12:10 am" keeps hour 12.
            if (prayer_time.contains("pm")) {
                hours = Integer.parseInt(tokens.nextToken());
                if (hours != 12) {
                    //12 PM is 12 clock at noon
                    hours += 12;
                }
            } else {
                hours = Integer.parseInt(tokens.nextToken());
            }

            minutes = Integer.parseInt(tokens.nextToken());

        }

        int offset_minutes = Integer.parseInt(prayerOffset);
        int hourOffset = 0;
        int minuteOffset = 0;

        if (action.equals("before")) {
            if (offset_minutes >= 60) {
                hourOffset = offset_minutes / 60;
            }
            minuteOffset = offset_minutes - (hourOffset * 60);

            hours = hours - hourOffset;

            Log.d("FFFFFFFF", "before");
            if (minutes >= minuteOffset) {
                minutes = minutes - minuteOffset;
            } else {
                minutes = (minutes + 60) - minuteOffset;
                hours = hours - 1;
            }

        } else {
            Log.d("FFFFFFFF", "after");
            minutes = minutes + offset_minutes;
            if (minutes >= 60) {
                hours = hours + (minutes / 60);
                minutes = minutes % 60;
            } else {
                hours = hours + 0;
            }
        }

        // Example: "11:56 pm" plus 10 gives 23 hours and 66 minutes, carried to 24:06, then folded
        // to "12:06"; "1:05 pm" minus 10 borrows to 12:55 and stays "12:55".
        if (hours > 12) {
            hours -= 12;
        }

        StringBuilder sb = new StringBuilder();

        if (minutes < 10)
            sb.append(Integer.toString(hours)).append(":0").append(Integer.toString(minutes));
        else
            sb.append(Integer.toString(hours)).append(":").append(Integer.toString(minutes));

        String actual_alarm_time = sb.toString();
        Log.d("Actual alarm time", actual_alarm_time);
        return actual_alarm_time;
    }

    /**
     * Replaces every digit 1 to 7 with a weekday name, so "12" becomes two names; 0, 8 and 9 are
     * left, and since replacements contain no ASCII digits, later passes cannot hit them.
     */
    public static String replaceDayNumbers(String text) {
        String output = text;
        int i = 0;
        while (i < 7) {
            output = output.replace(String.valueOf(i + 1), weekdayNamesBn[i]);
            i++;
        }
        return output;
    }

    /**
     * Lays content out behind the status and navigation bars: API 19 and 20 use translucent flags,
     * while 21 and above clear them and paint both bars transparent.
     */
    public static void setupStatusBar(Activity activity) {
        Window window = activity.getWindow();

        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            setWindowFlag(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, true);
        }

        if (Build.VERSION.SDK_INT >= 19)
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= 21) {

            // The translucent flags must be cleared here because setting bar colours has no effect
            // while they are on.
            setWindowFlag(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, false);

            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    public static final float getFloatPreferenceDefault24(Context context, String key) {
        float result = PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, (float) 24);
        return result;
    }

    /**
     * Runs only for "bn"; the loop bound is weekdayNamesBn.length, so both arrays must keep seven
     * entries in the same order.
     */
    private static String localizeWeekdayNames(String text) {
        String output = text;
        if (AppConfig.translationId.equals("bn")) {
            for (int i = 0; i < weekdayNamesBn.length; i++) {
                output = output.replace(weekdayNamesEn[i], weekdayNamesBn[i]);
            }
        }
        return output;
    }

    public static final float getFloatPreferenceDefault18(Context context, String key) {
        float result = PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, (float) 18);
        return result;
    }

    /**
     * Does nothing when no view has focus, since a window token is needed to hide the keyboard.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Lookup failure is the only signal; a NameNotFoundException means the package is not
     * installed for this user.
     */
    public static boolean isPackageInstalled(Context context, String packagee) {
        try {
            PackageManager pm = context.getPackageManager();
            pm.getApplicationInfo(packagee, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Plays the default notification sound once on the alarm stream, but only when alarm volume is
     * above zero; IOException from setDataSource or prepare propagates to the caller.
     */
    public static void playDefaultNotificationSound(Context context) throws IOException {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(context, notification);

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // With alarm volume at zero the player is released right away, so nothing plays and no
        // resources are held.
        if (am.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
            // The stream type has to be set before prepare for MediaPlayer to route audio to the
            // alarm stream.
            mp.setAudioStreamType(AudioManager.STREAM_ALARM);
            mp.setLooping(false);
            mp.prepare();
            // Each player releases itself on completion, so repeated calls do not keep old players
            // alive.
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        } else {
            mp.release();
        }
    }

    /**
     * The unset-key default depends on API level: 28 from API 18, 30 from API 14 through 17, and
     * 26 below.
     */
    public static final float getFloatPreferenceByVersion(Context context, String key) {
        float result;
        if (Build.VERSION.SDK_INT >= 18) {
            result = PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, (float) 28);
        } else if (Build.VERSION.SDK_INT >= 14) {
            result = PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, (float) 30);
        } else {
            result = PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, (float) 26);
        }
        return result;
    }

    /**
     * Same store-then-web fallback as rateApp, targeting the developer page instead of a single
     * listing.
     */
    public static void openDeveloperPage(Activity act) {
        if (isNetworkAvailable(act)) {
            try {
                act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=Example+Developer")));
            } catch (ActivityNotFoundException e) {
                act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=Example+Developer")));
            }
        } else {
            Toast.makeText(act, AppConfig.currentReciter.getCheckInternet(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks Wi-Fi, then mobile, then the active network, returning true on the first connected
     * one; any exception, such as from a null ConnectivityManager, yields false.
     */
    public static boolean isInternetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {

            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifi != null && wifi.isConnected()) return true;

            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobile != null && mobile.isConnected()) return true;

            NetworkInfo active = cm.getActiveNetworkInfo();
            if (active != null && active.isConnected()) return true;

        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Missing keys fall back to 0 for the offsets, lat, lng and zone, and to "" for the method,
     * which leaves the calculator's method unchanged. Times are computed for the given day (the
     * current moment in the one-argument form).
     */
    public static ArrayList<String> getPrayerTimesFromPreferences(Context context) {
        return getPrayerTimesFromPreferences(context, Calendar.getInstance());
    }

    /**
     * lat, lng and zone are stored as floats and widened to double when passed on, so stored
     * precision is float precision.
     */
    public static ArrayList<String> getPrayerTimesFromPreferences(Context context, Calendar day) {
        String calcMethod = getStringPreference(context, "calc_method");
        int fajrOffset = getIntPreference(context, "fajr_plus_minus");
        int sunOffset = getIntPreference(context, "sunrise_plus_minus");
        int dhuhrOffset = getIntPreference(context, "dhuhr_plus_minus");
        int asrOffset = getIntPreference(context, "asr_plus_minus");
        int maghribOffset = getIntPreference(context, "magrib_plus_minus");
        int ishaOffset = getIntPreference(context, "isha_plus_minus");
        float lat = getFloatPreference(context, "lat");
        float lng = getFloatPreference(context, "lng");
        float timezone = getFloatPreference(context, "zone");
        return calculatePrayerTimes(calcMethod, fajrOffset, sunOffset, dhuhrOffset, asrOffset, maghribOffset, ishaOffset,
                day, lat, lng, timezone);
    }

    public static final float getFloatPreferenceDefault15(Context context, String key) {
        float result = PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, (float) 15);
        return result;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default locale and time zone; a ParseException is
     * printed rather than rethrown.
     */
    public static Calendar parseDateTime(String today) {
        Log.d(logTag, today);

        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        Date date = null;
        try {
            date = inputFormat.parse(today);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        return calendar;
    }

    /**
     * Replaces the shared interstitialAd with a fresh instance. Only a successful load sets
     * AppConfig.isTelwat, and a failure is only logged.
     */
    private static void getStatusBarHeightAndInitAds(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AppDefaults.interstitialAdUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i(logTag, "Ad loaded successfully");
                AppConfig.isTelwat = true;
            }


            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The error code is turned into text through getAdErrorMessage before being
                // logged.
                Log.i("TAG", String.format("Failed to load ad : " + PrayerUtils.getAdErrorMessage(errorCode)));
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Only for "bn": swaps the word "Hijri" and each English month name for the entry at the same
     * index of hijriMonthNamesBn; no English name is a substring of another, so pass order does
     * not matter.
     */
    public static String localizeHijriText(String text) {
        String output = text;
        if (AppConfig.translationId.equals("bn")) {
            output = output.replace("Hijri", "\u09b9\u09bf\u099c\u09b0\u09bf");
            for (int i = 0; i < PrayerUtils.hijriMonthNamesEn.length; i++) {
                output = output.replace(
                        PrayerUtils.hijriMonthNamesEn[i],
                        PrayerUtils.hijriMonthNamesBn[i]);
            }
        }
        return output;
    }

    /**
     * Sizes the buffer from available(), fills it with a single read and decodes it as UTF-8; an
     * IOException prints its trace and returns null.
     */
    public static String readAssetFile(Context context, String fileName) {
        try {
            InputStream stream = context.getAssets().open(fileName);
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            stream.close();
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

}
