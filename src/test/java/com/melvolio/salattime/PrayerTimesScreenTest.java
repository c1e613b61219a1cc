/*
 * Launches the app from Splash with optional extras, follows it to the prayer-times screen and
 * compares what the screen shows or starts with values computed here. engine recomputes a day's
 * times from the saved latitude, longitude and zone, shown formats them as the rows do, and
 * rowTime reads a row's last line. Together these make each row check a direct text comparison.
 * started checks the next recorded activity by class name or by data URI. LocationPickerTest
 * reuses open, engine, shown and rowTime.
 */
package com.melvolio.salattime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.widget.ListView;

import com.melvolio.dua.DuaActivity;
import com.melvolio.importantdays.ImportantAndHolidaysActivity;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.tos.quran.QuranActivity;
import com.melvolio.my_quran.tos.quran.language.LanguageActivity;
import com.melvolio.namajinfo.NamajInfoActivity;
import com.melvolio.qibla.QiblaCompassActivity;
import com.melvolio.salattime.india.R;
import com.testsupport.AppRun;
import com.utils.Constants;
import com.utils.PrayerCalculator;
import com.utils.PrayerUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 2, 4 and 5 on the prayer-times screen, reached from the launcher (Splash) with the saved
 * (default) city, Dhaka, in Bangla.
 */
@RunWith(RobolectricTestRunner.class)
public class PrayerTimesScreenTest {

    /** Splash with the given launch extras, followed to the prayer-times screen, as in a new process. */
    static PrayerTimesActivity open(Bundle extras) {
        // Static reciter state survives between tests in one JVM, so it is cleared to match a
        // fresh process.
        AppConfig.currentReciter = null;
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), Splash.class);
        if (extras != null) launch.putExtras(extras);
        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        // Splash is given 2500 ms before its started activity is followed, and the screen gets
        // 1500 ms before it is used.
        AppRun.settle(2500);
        PrayerTimesActivity screen = AppRun.follow(splash);
        AppRun.settle(1500);
        if (screen.cityDialog != null) screen.cityDialog.dismiss(); // opened by itself on the first run
        return screen;
    }

    /** The engine's times for the saved city on a day ("HH:mm": fajr, sunrise, dhuhr, asr, sunset, maghrib, isha). */
    static ArrayList<String> engine(PrayerTimesActivity screen, Calendar day) {
        PrayerCalculator calc = new PrayerCalculator();
        calc.setCalcMethod(calc.karachi);
        return calc.getPrayerTimes(day, PrayerUtils.getFloatPreference(screen, "lat"),
                PrayerUtils.getFloatPreference(screen, "lng"), PrayerUtils.getFloatPreference(screen, "zone"));
    }

    /** The time a row shows: the 12-hour clock with a two-digit hour. */
    static String shown(LocalTime time) {
        // Hours above 12 lose 12 and others stay, so 13:05 shows "01:05", 12:30 stays "12:30" and
        // 00:15 stays "00:15". No AM or PM is added.
        return String.format("%02d:%02d", time.getHour() > 12 ? time.getHour() - 12 : time.getHour(), time.getMinute());
    }

    static String rowTime(PrayerTimesActivity screen, int row) {
        ListView list = screen.findViewById(R.id.listView1);
        String text = AppRun.text(list.getAdapter().getView(row, null, list)).trim();
        // Takes the text after the last newline, which is the row's time line; a row with no
        // newline returns its whole text.
        return text.substring(text.lastIndexOf('\n') + 1);
    }

    static void tapRow(PrayerTimesActivity screen, int row) {
        ListView list = screen.findViewById(R.id.listView1);
        // The view passed is a newly built row for that position, not one on screen, and the
        // list's item listener receives it.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        AppRun.settle(100);
    }

    static Intent started(PrayerTimesActivity screen, String component) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        // An intent with no component, such as a market link, is matched on its data string
        // instead.
        assertEquals(component, next.getComponent() == null ? next.getDataString() : next.getComponent().getClassName());
        return next;
    }

    @Test
    public void datePickerShowsTheTimesAndDatesOfTheChosenDay() {
        PrayerTimesActivity screen = open(null);
        screen.findViewById(R.id.dateButton).performClick();
        AppRun.settle(300);
        DatePickerDialog picker = (DatePickerDialog) screen.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        // The month is given as the Calendar constant. The OK button must then be clicked before
        // the choice reaches the screen.
        picker.onDayOfMonthSelected(2016, Calendar.JUNE, 7);
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        AppRun.settle(300);

        assertEquals("জুন-07", AppRun.text(screen.findViewById(R.id.dateBtnText)).trim());
        // The Hijri day moves on at sunset: 1 Ramadan by day, 2 Ramadan after sunset.
        assertTrue(AppRun.text(screen.findViewById(R.id.hijridatetext_all)).matches("[12] রমাযান 1437 হিজরি\\s*"));
        assertTrue(AppRun.text(screen.findViewById(R.id.bangladatetextAll)).startsWith("মঙ্গলবার, 24 জৈষ্ঠ্য 1423 বঙ্গাব্দ"));
        ArrayList<String> times = engine(screen, new GregorianCalendar(2016, Calendar.JUNE, 7));
        LocalTime fajr = LocalTime.parse(times.get(0));
        // Row 0 is ten minutes before fajr, row 1 is fajr itself and row 11 is isha, the engine's
        // last entry at index 6.
        assertEquals(shown(fajr.minusMinutes(10)), rowTime(screen, 0));
        assertEquals(shown(fajr), rowTime(screen, 1));
        assertEquals(shown(LocalTime.parse(times.get(6))), rowTime(screen, 11));
    }

    @Test
    public void rowReminderSetsADailySystemAlarmThenShowsTheAlarms() {
        PrayerTimesActivity screen = open(null);
        tapRow(screen, 1);
        // Tapping a row opens a dialog, and its alarm entry opens an offer dialog. The latest
        // dialog is read at each step.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_alarm).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        // Fajr's reminder rings 20 minutes after fajr begins, every day.
        LocalTime alarm = LocalTime.parse(engine(screen, Calendar.getInstance()).get(0)).plusMinutes(20);
        // Worked: if fajr is 04:10, the reminder is 04:30 and the offer must contain "04:30 AM".
        assertTrue(AppRun.text(offer.findViewById(R.id.tvReadMe)).contains(shown(alarm) + " AM"));
        offer.findViewById(R.id.buttonOpen).performClick();

        Intent set = shadowOf(screen).getNextStartedActivity();
        assertEquals(AlarmClock.ACTION_SET_ALARM, set.getAction());
        // The set-alarm intent carries the hour and minute in 24-hour form plus a list of all
        // seven days.
        assertEquals(alarm.getHour(), set.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        assertEquals(alarm.getMinute(), set.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
        assertEquals(7, set.getIntegerArrayListExtra(AlarmClock.EXTRA_DAYS).size());
        assertEquals("ফজরের অ্যালার্ম", set.getStringExtra(AlarmClock.EXTRA_MESSAGE));

        // After the offer has been accepted, the same row's alarm entry starts the system alarm
        // list instead of another set request.
        tapRow(screen, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_alarm).performClick();
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void drawerMenuAndRowInfoStartTheirScreens() {
        PrayerTimesActivity screen = open(null);
        screen.findViewById(R.id.relDuaLeft).performClick();
        started(screen, DuaActivity.class.getName());
        screen.findViewById(R.id.relNamajShikkhaLeft).performClick();
        assertEquals("days", started(screen, NamajShikkhaActivity.class.getName()).getStringExtra("button"));
        screen.findViewById(R.id.relImportantDatesLeft).performClick();
        started(screen, ImportantAndHolidaysActivity.class.getName());
        screen.findViewById(R.id.relQuiblaLeft).performClick();
        assertEquals("rules", started(screen, QiblaCompassActivity.class.getName()).getStringExtra("button"));
        // The Quran first asks for storage, then opens once it is granted.
        screen.findViewById(R.id.relQuranLeft).performClick();
        // Code 11 is the storage request. The result is fed back by hand, with 0 meaning granted,
        // after the permission is also granted on the shadow.
        assertEquals(11, shadowOf(screen).getLastRequestedPermission().requestCode);
        // Drops one started-activity entry so that started then reads the Quran screen.
        shadowOf(screen).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(11, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        started(screen, QuranActivity.class.getName());
        screen.findViewById(R.id.relOtherApps).performClick();
        AppRun.settle(100);
        androidx.recyclerview.widget.RecyclerView apps = screen.findViewById(R.id.rvMoreApps);
        // After the settle, the first row of the other-apps list starts a store link.
        apps.getChildAt(0).performClick();
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().startsWith("market://details?id=com.example.sampleapp."));

        shadowOf(screen).clickMenuItem(R.id.action_language);
        started(screen, LanguageActivity.class.getName());
        shadowOf(screen).clickMenuItem(R.id.action_masayel);
        started(screen, NamajInfoActivity.class.getName());
        shadowOf(screen).clickMenuItem(R.id.action_rate);
        started(screen, "market://details?id=" + screen.getPackageName());
        shadowOf(screen).clickMenuItem(R.id.action_share);
        assertEquals(Intent.ACTION_SEND, shadowOf(screen).getNextStartedActivity().getAction());

        tapRow(screen, 7);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_info).performClick();
        // The info entry on row 7 starts the rules screen with scrolls_to set to 3.
        assertEquals(3, started(screen, NamajInfoActivity.class.getName()).getIntExtra("scrolls_to", -1));
    }

    @Test
    public void widgetAndNotificationExtrasOpenTheirScreenOnce() {
        Bundle qibla = new Bundle();
        qibla.putString(Constants.widgetBundleKey, Constants.qiblaBundleKey);
        // Each launch carries an open time. Delivering the same bundle again, with the same time,
        // must start nothing.
        qibla.putLong(Constants.openTimeKey, 1000L);
        PrayerTimesActivity screen = open(qibla);
        assertEquals("rules", started(screen, QiblaCompassActivity.class.getName()).getStringExtra("button"));
        // Cleared so that anything read after the second launch was started by that launch.
        shadowOf(screen).clearNextStartedActivities();
        screen = open(qibla); // the same widget tap delivered again
        assertNull(shadowOf(screen).getNextStartedActivity());

        Bundle city = new Bundle();
        city.putString(Constants.widgetBundleKey, Constants.salatCityBundleKey);
        city.putLong(Constants.openTimeKey, 2000L);
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), Splash.class).putExtras(city);
        // Built here rather than through open, because open dismisses the city dialog that this
        // check needs to find showing.
        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        AppRun.settle(2500);
        assertTrue(((PrayerTimesActivity) AppRun.follow(splash)).cityDialog.isShowing());

        // Granted first so the verses launch opens the Quran screen without a permission step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bundle verses = new Bundle();
        verses.putBoolean("key_will_show_verses", true);
        verses.putLong(Constants.openTimeKey, 3000L);
        verses.putInt("key_sura_id", 2);
        screen = open(verses);
        assertEquals(2, started(screen, QuranActivity.class.getName()).getIntExtra("key_sura_id", 0));
    }
}
