/*
 * Draws a home-screen prayer-time widget as RemoteViews in which nearly every piece of text is
 * pre-rendered into a bitmap, so Bangla script and a weather glyph font can be shown. The
 * framework callbacks all lead to updateWidget, which stores the context, reloads settings, picks
 * a layout from the saved theme, binds it, and attaches click intents. The bind methods fill
 * shared fields in a fixed order: now, then salatTimes, then currentTime, then the derived prayer
 * boundaries from updatePrayerTimes. The later helpers read those fields, so they only give
 * meaningful results after that setup. Weather comes from a cached JSON forecast stored in
 * preferences rather than from a network call here.
 */
package com.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.fendavel.calc.IslamicDate;
import com.melvolio.database.DatabaseManager;
import com.melvolio.model.ListItem;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.helpers.AppUtils;
import com.melvolio.salattime.Splash;
import com.melvolio.salattime.india.R;
import com.utils.BanglaCalendar;
import com.utils.Constants;
import com.utils.Constants.BundleEntry;
import com.utils.PrayerUtils;
import com.widget.weather.TemperatureUtils;
import com.widget.weather.WeatherConfigure;
import com.widget.weather.forecast.ForecastItem;
import com.widget.weather.forecast.ForecastList;
import com.widget.weather.forecast.ForecastWeatherInfo;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static com.utils.Constants.duaEntry;
import static com.utils.Constants.importantDaysEntry;
import static com.utils.Constants.openTimeKey;
import static com.utils.Constants.qiblaEntry;
import static com.utils.Constants.quranEntry;
import static com.utils.Constants.salatCityEntry;
import static com.utils.Constants.salatEntry;
import static com.utils.Constants.salatTimeEntry;
import static com.utils.Constants.weatherEntry;
import static com.utils.Constants.widgetBundleKey;
import static com.utils.Constants.widgetEnabledKey;
import static com.utils.Constants.widgetThemeKey;
import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.HOUR_OF_DAY;
import static java.util.Calendar.MINUTE;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.YEAR;

public class SalatWidgetProvider extends AppWidgetProvider {
    private String logTag = "DREG";
    private Context appContext;
    /**
     * Set at the start of each bind method and read afterwards by formatHijriDate and
     * getWeatherTempAndIcon, so both of those must run after a bind method has started.
     */
    private Calendar now;
    private boolean isBengali;
    /**
     * Loaded from preferences in each bind method. updatePrayerTimes reads indexes 0 to 6, so the
     * list needs at least seven entries.
     */
    private ArrayList<String> salatTimes;
    /**
     * Zero-padded 24-hour "HH:mm" string built by the bind methods; for example 7:05 becomes
     * "07:05". Every isTimeAfter comparison and formatCurrentTime read it.
     */
    private String currentTime;
    private String cityName;

    /**
     * Day boundaries derived from salatTimes by updatePrayerTimes. getCurrentPrayerName and
     * getNextPrayerInfo test them against currentTime in day order.
     */
    private String fajrStart;
    private String fajrTime;
    private String sunriseTime;
    private String ishraqTime;
    private String makruhTime;
    private String dhuhrTime;
    private String asrTime;
    private String sunsetTime;
    private String maghribTime;
    private String ishaTime;

    /**
     * The request code is the widget id, so each widget instance gets its own PendingIntent.
     * FLAG_CANCEL_CURRENT replaces an older one with the same id, so the extra always carries the
     * current id.
     */
    private PendingIntent createThemeConfigIntent(int appWidgetId) {
        final Intent intent = new Intent(appContext, WidgetThemeConfigure.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return PendingIntent.getActivity(appContext, appWidgetId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * The bundle tells Splash which entry to open and records the time the widget was rendered,
     * not the time of the click. The entry position is the request code, so entries with different
     * positions keep separate PendingIntents. FLAG_CANCEL_CURRENT replaces any earlier intent that
     * used the same position.
     */
    private PendingIntent createSplashIntent(BundleEntry entry) {
        final Intent intent = new Intent(appContext, Splash.class);
        final Bundle bundle = new Bundle();
        bundle.putString(widgetBundleKey, entry.getKey());
        bundle.putLong(openTimeKey, System.currentTimeMillis());
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getActivity(appContext, entry.getPosition() /*request code*/, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Convenience form for ordinary text: it never uses the weather font, but Bangla text still
     * gets the Bangla font.
     */
    private Bitmap renderText(String text, int color, float textSize, int fontType) {
        return renderTextWithFont(text, color, textSize, fontType, false);
    }

    /**
     * textSize is passed to AppUtils.dpToPx, and fontType is a Typeface style such as NORMAL or
     * BOLD. The typeface is chosen in this order: the weather glyph font when font is true, else
     * the Bangla handwriting font when the text starts with Bangla, else the default face. The
     * bitmap is exactly wide enough for the measured text plus padding on both sides.
     */
    private Bitmap renderTextWithFont(String text, int color, float textSize, int fontType, boolean font) {
        // A size of 0 returns null before any drawing. Callers use this to blank a view by
        // language, for example ivDateBng outside Bengali mode and ivBnEn in Bengali mode.
        if (textSize == 0) {
            return null;
        }
        Bitmap textBitmap = null;
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        if (font) {
            Typeface weatherFont = Typeface.createFromAsset(appContext.getAssets(), "fonts/weather.ttf");
            mPaint.setTypeface(Typeface.create(weatherFont, fontType));
        } else if (PrayerUtils.startsWithBangla(text)) {
            Typeface face = Typeface.createFromAsset(appContext.getAssets(), "fonts/bangla/bensen_handwriting.ttf");

            mPaint.setTypeface(Typeface.create(face, fontType));
            // Bangla glyphs are drawn 10% larger, so a requested 20 becomes 22 before the pixel
            // conversion.
            textSize = textSize * 1.1f;
        } else {
            mPaint.setTypeface(Typeface.create(Typeface.DEFAULT, fontType));
        }
        final int textSizePx = AppUtils.dpToPx(appContext, textSize );
        // Padding is one ninth of the pixel size; for example 36 px gives 4 px on each side, using
        // integer division.
        int padding = textSizePx / 9;
        mPaint.setColor(color);
        mPaint.setTextSize(textSizePx);
        int mTextWidth = (int) (mPaint.measureText(text) + padding * 2);
        // The height is the pixel size divided by 0.75 and the baseline sits at the pixel size.
        // For 36 px this gives a 48 px bitmap with 12 px below the baseline for descenders.
        textBitmap = Bitmap.createBitmap(mTextWidth, (int) (textSizePx / 0.75), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(textBitmap);
        c.drawText(text, padding, textSizePx, mPaint);
        return textBitmap;
    }

    /**
     * The theme preference selects the layout. "2" uses the second layout, and any value other
     * than "1" or "2", such as an unset one, is written back as "1" so later updates take the
     * first branch directly.
     */
    private RemoteViews buildRemoteViews(Context context, int appWidgetId) {

        String widgetTheme = PrayerUtils.getStringPreference(appContext, widgetThemeKey);

        RemoteViews views;
        switch (widgetTheme) {

            case "1":
                views = new RemoteViews(context.getPackageName(), R.layout.layout_app_widget_1);
                bindLayoutOne(views, appWidgetId);
                break;
            case "2":
                views = new RemoteViews(context.getPackageName(), R.layout.layout_app_widget_2);
                bindLayoutTwo(views);
                break;
            default:
                PrayerUtils.setStringPreference(appContext, widgetThemeKey, "1");//initially default set
                views = new RemoteViews(context.getPackageName(), R.layout.layout_app_widget_1);
                bindLayoutOne(views, appWidgetId);
                break;
        }
        return views;
    }

    /**
     * Maps a condition id by its hundreds digit: 2xx, 3xx, 5xx, 6xx, 7xx and 8xx each pick a
     * string resource, and any other group returns an empty string. The callers draw the result
     * with the weather font, so its characters appear as that font's glyphs.
     */
    private String getWeatherDescription(int id, int hour) {
        String desc = "";

        // Integer division takes the group; for example 801 / 100 = 8 selects cloudy, and the
        // default id 0 from getWeatherTempAndIcon matches no case.
        switch (id / 100) {
            case 2:
                desc = appContext.getString(R.string.weather_thunder);
                break;
            case 3:
                desc = appContext.getString(R.string.weather_drizzle);
                break;
            case 7:
                desc = appContext.getString(R.string.weather_foggy);
                break;
            case 8:
                desc = appContext.getString(R.string.weather_cloudy);
                break;
            case 6:
                desc = appContext.getString(R.string.weather_snowy);
                break;
            case 5:
                desc = appContext.getString(R.string.weather_rainy);
                break;
        }

        // Only the exact id 800 is split by hour: from 7 up to but not including 20 it is sunny,
        // otherwise clear night. For example, 800 at hour 21 gives clear night.
        if (id == 800) {
            if (7 <= hour && hour < 20)
                desc = appContext.getString(R.string.weather_sunny);
            else
                desc = appContext.getString(R.string.weather_clear_night);
        }


        return desc;
    }

    /**
     * Turns a 24-hour "H:mm" time, optionally ending in " am" or " pm", into a two-digit 12-hour
     * time. Examples: "14:05" becomes "02:05", "09:15" becomes "09:15", "00:20" becomes "00:20",
     * "22:30" becomes "10:30", and "12:40" is kept as given. The result is passed through
     * PrayerUtils.convertText.
     */
    private String formatSalatTime(String time) {
        String res = "";

        // The suffixes are removed first because the "H:mm" pattern cannot parse them.
        time = time.replace(" am", "");
        time = time.replace(" pm", "");

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("H:mm");
            Date date = simpleDateFormat.parse(time);

            Log.d("MROG", date.getHours() + " " + time);

            // Hour 12 is kept as written, because the "K" pattern would render noon as 0.
            if (date.getHours() != 12) {
                Log.d("FFFFF", date.getHours() + "");
                SimpleDateFormat dateFormat = new SimpleDateFormat("K:mm");
                res = dateFormat.format(date);
                res = PrayerUtils.convertText(res);

            } else {
                res = PrayerUtils.convertText(time);
            }

            // Pad single-digit 12-hour values with a leading zero
            if (date.getHours() < 10 || date.getHours() >= 13 && date.getHours() < 22) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("K:mm");
                res = "0" + dateFormat.format(date);
                res = PrayerUtils.convertText(res);
            }


        } catch (ParseException e) {
            e.printStackTrace();
            res = PrayerUtils.convertText(time);
        }

        return res;
    }

    private String formatGregorianDate(Calendar calendar) {
        SimpleDateFormat simpleDateFormat;
        // The pattern is formatted in English and then localized. Bengali mode uses the shorter
        // month form, likely to fit the wider localized text.
        if (isBengali)
            simpleDateFormat = new SimpleDateFormat("EEEE dd MMM, yyyy", Locale.ENGLISH);
        else
            simpleDateFormat = new SimpleDateFormat("EEEE dd MMMM, yyyy", Locale.ENGLISH);

        String date = simpleDateFormat.format(calendar.getTime());

        date = PrayerUtils.localizeAll(date);

        return date;
    }

    /**
     * Must run before buildRemoteViews, because isBengali and cityName are read throughout
     * binding. translationId is read only after AppUtils.initUniversalApp has been called.
     */
    private void refreshSettings() {
        AppUtils.initUniversalApp(appContext);

        // isBengali is true only when translationId is exactly "bn"; every other translation takes
        // the English branches.
        isBengali = AppConfig.translationId.equals("bn");

        AppUtils.initDefaultPreferences(appContext);

        cityName = PrayerUtils.getStringPreference(appContext, "city_name");
    }

    /**
     * Binds the second theme. It follows the same sequence as bindLayoutOne, with different sizes,
     * an extra "Weather" caption, and no Bangla calendar line.
     */
    private void bindLayoutTwo(RemoteViews views) {
        now = Calendar.getInstance();
        BanglaCalendar banglaCalendar = new BanglaCalendar();
        String banglaDate = banglaCalendar.formatBanglaDate(now, false);
        banglaDate = PrayerUtils.convertText(banglaDate);

        salatTimes = PrayerUtils.getPrayerTimesFromPreferences(appContext);

        int hour = now.get(HOUR_OF_DAY);
        int minutes = now.get(MINUTE);

        currentTime = (hour < 10 ? "0" + hour : hour) + ":";
        currentTime += (minutes < 10 ? "0" + minutes : minutes);

        int primaryColor = appContext.getResources().getColor(R.color.white_color);
        int secondaryColor = appContext.getResources().getColor(R.color.toolbar_text_color);

        // Must come after salatTimes and currentTime are set and before getCurrentPrayerName and
        // getNextPrayerInfo, which read the fields it fills.
        updatePrayerTimes();

        views.setImageViewBitmap(R.id.ivTime, renderText(getCurrentPrayerName() + " " + formatCurrentTime(), primaryColor, isBengali ? 22 : 20, Typeface.BOLD));
        views.setImageViewBitmap(R.id.ivDateHijri, renderText(formatHijriDate(now), primaryColor, 15, Typeface.NORMAL));
        views.setImageViewBitmap(R.id.ivDateEng, renderText(formatGregorianDate(now), primaryColor, 12, Typeface.NORMAL));

        views.setImageViewBitmap(R.id.ivWeather, renderText(isBengali ? "আবহাওয়া বার্তা" : "Weather", primaryColor, 10, Typeface.NORMAL));

        // Index 0 holds the display temperature and index 1 the condition id as a string; the id
        // defaults to "0", so parseInt always has a number when no forecast matched.
        String[] weather = getWeatherTempAndIcon();
        views.setImageViewBitmap(R.id.ivWeatherTemp, renderText(weather[0], primaryColor, isBengali ? 25 : 23, Typeface.BOLD));


        String weatherBanglaDescription = getWeatherDescription(Integer.parseInt(weather[1]), now.get(HOUR_OF_DAY));

        views.setImageViewBitmap(R.id.ivWeatherIcon, renderTextWithFont(weatherBanglaDescription, appContext.getResources().getColor(R.color.widget_color), 25, Typeface.BOLD, true));
        views.setImageViewBitmap(R.id.ivCelsius, renderText(isBengali ? "সে" : "C", primaryColor, isBengali ? 18 : 17, Typeface.NORMAL));

        String weatherUpdateDateTime = PrayerUtils.getStringPreference(appContext, Constants.weatherUpdateTimeKey);

        // When no update time is stored, now itself is used, so now.before(now) is false and the
        // active refresh icon appears. A stored time later than now shows the disabled icon.
        Calendar weatherUpdateDate = TextUtils.isEmpty(weatherUpdateDateTime) ? now : PrayerUtils.parseDateTime(weatherUpdateDateTime);

        views.setImageViewResource(R.id.ivRefreshWeather, now.before(weatherUpdateDate) ? R.drawable.ic_refresh_disabled : R.drawable.ic_refresh);

        views.setImageViewBitmap(R.id.ivCity, renderText(getPlaceName(), primaryColor, !isBengali ? 11 : 12, Typeface.NORMAL));

        bindFooter(views, secondaryColor);
    }

    /**
     * Shared by both layouts, and it uses isBengali for sizes, so refreshSettings must already
     * have run.
     */
    private void bindFooter(RemoteViews views, int secondaryColor) {

        // In Bengali mode the size is 0, so a null bitmap is set. In English a blank 7-size bitmap
        // is drawn instead.
        views.setImageViewBitmap(R.id.ivBnEn, renderText(" ", secondaryColor, isBengali ? 0 : 7, Typeface.NORMAL));
        views.setImageViewBitmap(R.id.ivSalatTime, renderText(getNextPrayerInfo(), secondaryColor, isBengali ? 19 : 18, Typeface.NORMAL));
        // The icon switches together with its click target in updateWidget: Bengali opens the
        // salat entry, and English opens the important-days entry.
        views.setImageViewResource(R.id.ivWeekdsysOrNamajShikkha, isBengali ? R.drawable.ic_salat : R.drawable.ic_weekendays);
    }

    /**
     * Splash and WeatherConfigure are different components, so an equal entry position here does
     * not collide with a splash PendingIntent. The five weather views share this one PendingIntent,
     * so a later call updates it rather than cancelling the one an earlier view holds.
     */
    private PendingIntent createWeatherIntent(BundleEntry entry) {
        final Intent intent = new Intent(appContext, WeatherConfigure.class);
        final Bundle bundle = new Bundle();
        bundle.putString(widgetBundleKey, entry.getKey());
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return PendingIntent.getActivity(appContext, entry.getPosition() /*request code*/, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Converts the civil date to a Hijri string. While the Fajr alarm time from getFajrAlarmTime
     * is still after currentTime, the previous civil day is used, so the Hijri date only advances
     * at that time.
     */
    private String formatHijriDate(Calendar calendar) {

        int year = calendar.get(YEAR);
        int month = calendar.get(MONTH);
        int day = calendar.get(DAY_OF_MONTH);

        String salatTime = PrayerUtils.getFajrAlarmTime(salatTimes);

        if (PrayerUtils.isTimeAfter(salatTime, currentTime)) {
            day--;
            Log.d(logTag, "If Day: " + day);
        } else {
            Log.d(logTag, "Else Day: " + day);
        }

        // Calendar.MONTH is zero-based, so 1 is added for IslamicDate. adjustHijriDate below still
        // receives the zero-based month and the original calendar.
        String islamicDate = new IslamicDate(year, month + 1, day).getFormattedDate();

        islamicDate = PrayerUtils.adjustHijriDate(appContext, year, month, currentTime, salatTime, islamicDate, calendar);

        // The " Hijri" suffix is added after convertText, so localizeHijriText sees it and can
        // replace it.
        islamicDate = PrayerUtils.convertText(islamicDate) + " Hijri";

        islamicDate = PrayerUtils.localizeHijriText(islamicDate);

        return islamicDate;
    }

    /**
     * Binds the first theme, the default one. Compared with the second theme it adds the Bangla
     * calendar line, shown only in Bengali mode, and uses different text sizes.
     */
    private void bindLayoutOne(RemoteViews views, int appWidgetId) {
        now = Calendar.getInstance();
        BanglaCalendar banglaCalendar = new BanglaCalendar();
        String banglaDate = banglaCalendar.formatBanglaDate(now, false);
        banglaDate = PrayerUtils.convertText(banglaDate);

        salatTimes = PrayerUtils.getPrayerTimesFromPreferences(appContext);

        int hour = now.get(HOUR_OF_DAY);
        int minutes = now.get(MINUTE);

        currentTime = (hour < 10 ? "0" + hour : hour) + ":";
        currentTime += (minutes < 10 ? "0" + minutes : minutes);

        int primaryColor = appContext.getResources().getColor(R.color.white_color);
        int secondaryColor = appContext.getResources().getColor(R.color.toolbar_text_color);

        updatePrayerTimes();

        views.setImageViewBitmap(R.id.ivTime, renderText(getCurrentPrayerName() + " " + formatCurrentTime(), primaryColor, isBengali ? 18 : 16, Typeface.NORMAL));

        views.setImageViewBitmap(R.id.ivDateHijri, renderText(formatHijriDate(now), primaryColor, 18, Typeface.NORMAL));

        views.setImageViewBitmap(R.id.ivDateEng, renderText(formatGregorianDate(now), primaryColor, 13, Typeface.NORMAL));
        // Size 0 outside Bengali mode makes renderTextWithFont return null, so the Bangla date
        // view stays empty.
        views.setImageViewBitmap(R.id.ivDateBng, renderText(banglaDate, primaryColor, isBengali ? 13 : 0, Typeface.NORMAL));

        String[] weather = getWeatherTempAndIcon();
        views.setImageViewBitmap(R.id.ivWeatherTemp, renderText(weather[0], primaryColor, 25, Typeface.BOLD));


        String weatherBanglaDescription = getWeatherDescription(Integer.parseInt(weather[1]), now.get(HOUR_OF_DAY));

        views.setImageViewBitmap(R.id.ivWeatherIcon, renderTextWithFont(weatherBanglaDescription, appContext.getResources().getColor(R.color.widget_color), 24, Typeface.BOLD, true));
        views.setImageViewBitmap(R.id.ivCelsius, renderText(isBengali ? "সে" : "C", primaryColor, 18, Typeface.NORMAL));

        String weatherUpdateDateTime = PrayerUtils.getStringPreference(appContext, Constants.weatherUpdateTimeKey);

        Calendar weatherUpdateDate = TextUtils.isEmpty(weatherUpdateDateTime) ? now : PrayerUtils.parseDateTime(weatherUpdateDateTime);

        views.setImageViewResource(R.id.ivRefreshWeather, now.before(weatherUpdateDate) ? R.drawable.ic_refresh_disabled : R.drawable.ic_refresh);

        // The same string is shown on ivCity, which updateWidget also makes a click target for the
        // city entry.
        String cityBangla = getPlaceName();
        Log.d(logTag, "Place Name: " + cityBangla);

        views.setImageViewBitmap(R.id.ivCity, renderText(cityBangla, primaryColor, 12, Typeface.NORMAL));

        bindFooter(views, secondaryColor);
    }

    /**
     * Returns the label of the day period by finding the first boundary, in day order, that is
     * still after currentTime. For example, if dhuhrTime has passed and asrTime is still ahead,
     * the result is "Afternoon". The last branch covers the time after maghribTime, and an empty
     * string is returned when no branch matches.
     */
    private String getCurrentPrayerName() {
        if (isBengali) {
            if (PrayerUtils.isTimeAfter(fajrStart, currentTime))
                return "রাত";
            else if (PrayerUtils.isTimeAfter(fajrTime, currentTime))
                return "ভোররাত্র";
            else if (PrayerUtils.isTimeAfter(ishraqTime, currentTime))
                return "সকাল";
            else if (PrayerUtils.isTimeAfter(dhuhrTime, currentTime))
                return "দুপুর";
            else if (PrayerUtils.isTimeAfter(asrTime, currentTime))
                return "বিকাল";
            else if (PrayerUtils.isTimeAfter(maghribTime, currentTime))
                return "সন্ধ্যা";
            else if (PrayerUtils.isTimeAfter(currentTime, maghribTime))
                return "রাত";


        } else {
            if (PrayerUtils.isTimeAfter(fajrStart, currentTime))
                return "Night";
            else if (PrayerUtils.isTimeAfter(fajrTime, currentTime))
                return "Dawn";
            else if (PrayerUtils.isTimeAfter(ishraqTime, currentTime))
                return "Morning";
            else if (PrayerUtils.isTimeAfter(dhuhrTime, currentTime))
                return "Noon";
            else if (PrayerUtils.isTimeAfter(asrTime, currentTime))
                return "Afternoon";
            else if (PrayerUtils.isTimeAfter(maghribTime, currentTime))
                return "Evening";
            else if (PrayerUtils.isTimeAfter(currentTime, maghribTime))
                return "Night";
        }

        return "";
    }

    /**
     * Builds "label start-end" for the slot currentTime falls in. Most branches use the preceding
     * boundary, shifted by applyTimeOffset24h with "1" and "after", as the start, and their own
     * boundary as the end. The Fajr Start and Sunset branches return only a start with no range,
     * and an empty string means no branch matched.
     */
    private String getNextPrayerInfo() {

        String timeEntry = "";
        StringBuilder info = new StringBuilder();

        if (isBengali) {
            // ishaTime is derived from the same entry as fajrStart but 10 earlier, so it is tested
            // first and catches the earliest hours of the day before fajrStart.
            if (PrayerUtils.isTimeAfter(ishaTime, currentTime)) {
                info.append("ইশা ");
                timeEntry = ishaTime;
                info.append(PrayerUtils.convertText(formatSalatTime(PrayerUtils.applyTimeOffset24h(maghribTime, "1", "after"))));
            } else if (PrayerUtils.isTimeAfter(fajrStart, currentTime)) {
                info.append("ফজর শুরু ");
                info.append(PrayerUtils.convertText(formatSalatTime(PrayerUtils.applyTimeOffset24h(fajrStart, "1", "after"))));
                return info.toString();
            } else if (PrayerUtils.isTimeAfter(fajrTime, currentTime)) {
                info.append("ফজর ");
                timeEntry = fajrTime;
                info.append(PrayerUtils.convertText(formatSalatTime(PrayerUtils.applyTimeOffset24h(fajrStart, "1", "after"))));
            } else if (PrayerUtils.isTimeAfter(sunriseTime, currentTime)) {
                info.append("সূর্যোদয় ");
                timeEntry = sunriseTime;
                info.append(PrayerUtils.convertText(formatSalatTime(PrayerUtils.applyTimeOffset24h(fajrTime, "1", "after"))));
            } else if (PrayerUtils.isTimeAfter(ishraqTime, currentTime)) {
                info.append("ইশরাক-চাশত ");
                timeEntry = ishraqTime;
                info.append(PrayerUtils.convertText(formatSalatTime(PrayerUtils.applyTimeOffset24h(sunriseTime, "1", "after"))));
            } else if (PrayerUtils.isTimeAfter(makruhTime, currentTime)) {
                info.append("মাকরূহ ");
                timeEntry = makruhTime;
                info.append(PrayerUtils.convertText(formatSalatTime(PrayerUtils.applyTimeOffset24h(ishraqTime, "1", "after"))));
            } else if (PrayerUtils.isTimeAfter(dhuhrTime, currentTime)) {
                info.append("যুহর ");
                timeEntry = dhuhrTime;
                info.append(PrayerUtils.convertText(formatSalatTime(PrayerUtils.applyTimeOffset24h(makruhTime, "1", "after"))));
            } else if (PrayerUtils.isTimeAfter(asrTime, currentTime)) {
                info.append("আসর ");
                timeEntry = asrTime;
                info.append(PrayerUtils.convertText(formatSalatTime(PrayerUtils.applyTimeOffset24h(dhuhrTime, "1", "after"))));
            } else if (PrayerUtils.isTimeAfter(sunsetTime, currentTime)) {
                info.append("সূর্যাস্ত ");
                info.append(PrayerUtils.convertText(formatSalatTime(PrayerUtils.applyTimeOffset24h(asrTime, "1", "after"))));
                return info.toString();
            } else if (PrayerUtils.isTimeAfter(maghribTime, currentTime)) {
                info.append("মাগরিব ");
                timeEntry = maghribTime;
                info.append(PrayerUtils.convertText(formatSalatTime(PrayerUtils.applyTimeOffset24h(sunsetTime, "1", "after"))));
            } else if (PrayerUtils.isTimeAfter(currentTime, ishaTime)) {
                info.append("ইশা ");
                timeEntry = ishaTime;
                info.append(PrayerUtils.convertText(formatSalatTime(PrayerUtils.applyTimeOffset24h(maghribTime, "1", "after"))));
            } else
                return "";
        } else {
            if (PrayerUtils.isTimeAfter(ishaTime, currentTime)) {
                info.append("Isha ");
                timeEntry = ishaTime;
                info.append(PrayerUtils.convertText(formatSalatTime(PrayerUtils.applyTimeOffset24h(maghribTime, "1", "after"))));
            } else if (PrayerUtils.isTimeAfter(fajrStart, currentTime)) {
                info.append("Fajr Start ");
                info.append(PrayerUtils.convertText(formatSalatTime(PrayerUtils.applyTimeOffset24h(fajrStart, "1", "after"))));
                return info.toString();
            } else if (PrayerUtils.isTimeAfter(fajrTime, currentTime)) {
                info.append("Fajr ");
                timeEntry = fajrTime;
                info.append(PrayerUtils.convertText(formatSalatTime(PrayerUtils.applyTimeOffset24h(fajrStart, "1", "after"))));
            } else if (PrayerUtils.isTimeAfter(sunriseTime, currentTime)) {
                info.append("Sunrise ");
                timeEntry = sunriseTime;
                info.append(PrayerUtils.convertText(formatSalatTime(PrayerUtils.applyTimeOffset24h(fajrTime, "1", "after"))));
            } else if (PrayerUtils.isTimeAfter(ishraqTime, currentTime)) {
                info.append("Ishraq-Chast ");
                timeEntry = ishraqTime;
                info.append(PrayerUtils.convertText(formatSalatTime(PrayerUtils.applyTimeOffset24h(sunriseTime, "1", "after"))));
            } else if (PrayerUtils.isTimeAfter(makruhTime, currentTime)) {
                info.append("Makruh ");
                timeEntry = makruhTime;
                info.append(PrayerUtils.convertText(formatSalatTime(PrayerUtils.applyTimeOffset24h(ishraqTime, "1", "after"))));
            } else if (PrayerUtils.isTimeAfter(dhuhrTime, currentTime)) {
                info.append("Dhuhr ");
                timeEntry = dhuhrTime;
                info.append(PrayerUtils.convertText(formatSalatTime(PrayerUtils.applyTimeOffset24h(makruhTime, "1", "after"))));
            } else if (PrayerUtils.isTimeAfter(asrTime, currentTime)) {
                info.append("Asr ");
                timeEntry = asrTime;
                info.append(PrayerUtils.convertText(formatSalatTime(PrayerUtils.applyTimeOffset24h(dhuhrTime, "1", "after"))));
            } else if (PrayerUtils.isTimeAfter(sunsetTime, currentTime)) {
                info.append("Sunset ");
                info.append(PrayerUtils.convertText(formatSalatTime(PrayerUtils.applyTimeOffset24h(asrTime, "1", "after"))));
                return info.toString();
            } else if (PrayerUtils.isTimeAfter(maghribTime, currentTime)) {
                info.append("Magrib ");
                timeEntry = maghribTime;
                info.append(PrayerUtils.convertText(formatSalatTime(PrayerUtils.applyTimeOffset24h(sunsetTime, "1", "after"))));
            } else if (PrayerUtils.isTimeAfter(currentTime, ishaTime)) {
                info.append("Isha ");
                timeEntry = ishaTime;
                info.append(PrayerUtils.convertText(formatSalatTime(PrayerUtils.applyTimeOffset24h(maghribTime, "1", "after"))));
            } else
                return "";

        }

        // Only the range branches reach this point. timeEntry is formatted like the start, so with
        // currentTime at 15:00 and asrTime ahead the text reads "Asr " followed by the start after
        // dhuhrTime, then "-" and the asrTime value.
        info.append("-");
        info.append(PrayerUtils.convertText(formatSalatTime(timeEntry)));
        return info.toString();
    }

    /**
     * Uses formatSalatTime for the 12-hour digits. English adds "am" or "pm" from the 24-hour hour
     * in currentTime, so "13:05" becomes "01:05pm" and "00:30" becomes "00:30am". Bengali gets no
     * suffix, only a further convertText.
     */
    private String formatCurrentTime() {
        String time = formatSalatTime(currentTime);
        if (isBengali)
            time = PrayerUtils.convertText(time);
        else {
            int hour = Integer.parseInt(currentTime.split(":")[0]);
            if (hour >= 12)
                time += "pm";
            else
                time += "am";
        }
        return time;
    }

    /**
     * Builds the city caption from cityName and a country description found by the stored country
     * code. The caption is then kept within 14 characters for the widget.
     */
    private String getPlaceName() {

        String countryCode = PrayerUtils.getStringPreference(appContext, "country_code");
        String description = "";


        // A Bangla city name in country "BD" gets the Bangla country name directly. Every other
        // case queries the assets database.
        if (PrayerUtils.startsWithBangla(cityName) && PrayerUtils.getStringPreference(appContext, "country_code").equals("BD")) {
            description = "বাংলাদেশ";
        } else {
            // An initialization failure is only printed. The lookup still runs, and a null result
            // leaves the description empty so the city is shown alone.
            try {
                DatabaseManager.initDatabaseByName(appContext, "assets_database");
            } catch (Exception e) {
                e.printStackTrace();
            }
            ListItem countries = DatabaseManager.getCountryByCode(countryCode);

            if (countries != null)
                description = countries.getDescription();
        }

        String place = cityName + (TextUtils.isEmpty(description) ? "" : ", " + description);

        // "City, Country" is kept only when it is 14 characters or fewer. For example "Dhaka,
        // Bangladesh" has 17, so it falls back to "Dhaka".
        if(place.length() > 14)
            place = cityName;

        // A city that is still longer than 14 is cut to 12 characters plus an ellipsis, 13 in all;
        // for example "Chittagong Sadar" becomes "Chittagong S…".
        if(place.length() > 14)
            place = place.substring(0, 12) + "…";

        return place;
    }

    /**
     * Reads the cached forecast JSON and returns the rounded Celsius temperature, ending in a
     * degree sign, and the condition id of the latest forecast slot that is not after now. It
     * falls back to "----" and "0" when nothing applies.
     */
    private String[] getWeatherTempAndIcon() {
        String weatherTemp = "----";
        String weatherIcon = "0";
        Gson gson = new Gson();
        String weatherData = PrayerUtils.getStringPreference(appContext, Constants.weatherDataKey);
        Log.d(logTag, "weatherData: " + weatherData);
        if (!TextUtils.isEmpty(weatherData)) {

            ForecastList forecastList = gson.fromJson(weatherData, ForecastList.class);
            ArrayList<ForecastItem> forecastItems = forecastList.getList();

            // After reversing, the scan meets the list's last items first. If the list is stored
            // oldest first, the first match is the most recent slot that has already started.
            Collections.reverse(forecastItems);

            // dt_txt is UTC; it is compared with now, and its date with today's, in local time.
            SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            for (int i = 0; i < forecastItems.size(); i++) {
                ForecastItem item = forecastItems.get(i);

                Calendar forecastTime = Calendar.getInstance();
                forecastTime.setTime(utcFormat.parse(item.getDtTxt(), new ParsePosition(0)));

                // The loop stops at the first slot at or before now, even when that slot is on
                // another date. Older slots are therefore never used, and the defaults remain.
                if (now.equals(forecastTime) || now.after(forecastTime)) {

                    // This formatter uses the default time zone, so both strings are local dates
                    // and only the date part before the space is compared.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String calendarDate = sdf.format(now.getTime());
                    String weatherDate = sdf.format(forecastTime.getTime());

                    Log.d("DREG_TEMP", "calendarDate: " + calendarDate + ", weatherDate: " + weatherDate + ", temperature: " + item.getMain().getTemp());

                    if (calendarDate.split(" ")[0].equals(weatherDate.split(" ")[0])) {
                        // The value is rounded with Math.round, so 28.5 becomes 29.
                        weatherTemp = String.valueOf(Math.round(TemperatureUtils.kelvinToCelsius(item.getMain().getTemp())));
                        weatherIcon = String.valueOf(((ForecastWeatherInfo) item.getWeather().get(0)).getId());
                    }

                    break;
                }
            }
        }

        // The degree sign is appended even to the "----" default, so the view always shows a unit
        // mark.
        weatherTemp = PrayerUtils.convertText(weatherTemp + "°");


        return new String[]{weatherTemp, weatherIcon};
    }

    /**
     * Renders one widget instance. appContext must be set first, because every helper reads it,
     * and refreshSettings must run before any binding.
     */
    public void updateWidget(Context context,
                             AppWidgetManager appWidgetManager,
                             int appWidgetId) {

        appContext = context;
        refreshSettings();

        RemoteViews views = buildRemoteViews(context, appWidgetId);


        // The theme picker is keyed by widget id, while the splash targets are keyed by entry
        // position. Each view gets its own target.
        views.setOnClickPendingIntent(R.id.ivSelectTheme, createThemeConfigIntent(appWidgetId));
        views.setOnClickPendingIntent(R.id.ivDua, createSplashIntent(duaEntry));
        views.setOnClickPendingIntent(R.id.ivSalatTimeIcon, createSplashIntent(salatTimeEntry));
        views.setOnClickPendingIntent(R.id.ivCity, createSplashIntent(salatCityEntry));
        views.setOnClickPendingIntent(R.id.ivQuran, createSplashIntent(quranEntry));
        views.setOnClickPendingIntent(R.id.ivQibla, createSplashIntent(qiblaEntry));
        // Matches the icon chosen in bindFooter, so the tap opens the entry the icon shows.
        views.setOnClickPendingIntent(R.id.ivWeekdsysOrNamajShikkha, createSplashIntent(isBengali ? salatEntry : importantDaysEntry));
        // All five weather views open the same weather configuration intent.
        views.setOnClickPendingIntent(R.id.ivWeather, createWeatherIntent(weatherEntry));
        views.setOnClickPendingIntent(R.id.ivWeatherTemp, createWeatherIntent(weatherEntry));
        views.setOnClickPendingIntent(R.id.ivCelsius, createWeatherIntent(weatherEntry));
        views.setOnClickPendingIntent(R.id.ivWeatherIcon, createWeatherIntent(weatherEntry));
        views.setOnClickPendingIntent(R.id.ivRefreshWeather, createWeatherIntent(weatherEntry));

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Converts salatTimes into the boundary fields by shifting each entry with applyTimeOffset24h.
     * Index 0 gives ishaTime (10 before) and fajrStart (1 before); index 1 gives fajrTime (2
     * before) and sunriseTime (14 after). Index 2 gives ishraqTime (6 before) and makruhTime (0);
     * indexes 3 to 6 give dhuhrTime, asrTime, sunsetTime (0 after) and maghribTime.
     */
    private void updatePrayerTimes() {
        ishaTime = PrayerUtils.applyTimeOffset24h(String.valueOf(salatTimes.get(0)), "10", "before");
        fajrStart = PrayerUtils.applyTimeOffset24h(String.valueOf(salatTimes.get(0)), "1", "before");
        fajrTime = PrayerUtils.applyTimeOffset24h(String.valueOf(salatTimes.get(1)), "2", "before");
        sunriseTime = PrayerUtils.applyTimeOffset24h(String.valueOf(salatTimes.get(1)), "14", "after");

        ishraqTime = PrayerUtils.applyTimeOffset24h(String.valueOf(salatTimes.get(2)), "6", "before");
        makruhTime = PrayerUtils.applyTimeOffset24h(String.valueOf(salatTimes.get(2)), "0", "before");
        dhuhrTime = PrayerUtils.applyTimeOffset24h(String.valueOf(salatTimes.get(3)), "1", "before");
        asrTime = PrayerUtils.applyTimeOffset24h(String.valueOf(salatTimes.get(4)), "1", "before");

        sunsetTime = PrayerUtils.applyTimeOffset24h(String.valueOf(salatTimes.get(5)), "0", "after");
        maghribTime = PrayerUtils.applyTimeOffset24h(String.valueOf(salatTimes.get(6)), "1", "before");
    }

    /**
     * Any change to a widget's options, such as a resize, re-renders that one widget from scratch.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
        updateWidget(context, appWidgetManager, appWidgetId);
    }

    /**
     * Called when the last instance is removed; the flag tells the rest of the app that no widget
     * is placed.
     */
    @Override
    public void onDisabled(Context context) {
        PrayerUtils.setBooleanPreference(context, widgetEnabledKey, false);
    }

    /**
     * Renders every instance that already exists, and only then records the widget as enabled.
     */
    @Override
    public void onEnabled(Context context) {
        ComponentName myWidget = new ComponentName(context, SalatWidgetProvider.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        this.onUpdate(context, manager, manager.getAppWidgetIds(myWidget));
        PrayerUtils.setBooleanPreference(context, widgetEnabledKey, true);
    }

    /**
     * Each id is rendered independently through updateWidget, so an empty array does nothing.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
