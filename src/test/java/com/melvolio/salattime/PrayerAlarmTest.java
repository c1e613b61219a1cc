/*
 * Books an alarm through the real alarm screens, fires it through Robolectric's AlarmManager
 * shadow and follows the receiver to the ringing screen. clockAt moves the default time zone so
 * the local clock reads a chosen minute; this lets each booked trigger fall a minute ahead and be
 * checked against todayAt. fireAndFollow clears the database, settings and pending intents between
 * firing and delivery, then builds whatever activity was started. assertBookedTomorrow then checks
 * the rescheduled alarm. The time zone change is JVM-wide and is undone in tearDown.
 */
package com.melvolio.salattime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Spinner;

import com.melvolio.adapter.AzanAdapter;
import com.melvolio.database.DatabaseManager;
import com.melvolio.model.AyahRecord;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.helpers.AppUtils;
import com.melvolio.salattime.india.R;
import com.testsupport.AppRun;
import com.utils.PrayerUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.util.DataSource;

/**
 * Jobs 9 and 10: an alarm set on its screen is booked with AlarmManager; when it fires,
 * AlarmTimeReceiver (in a fresh process) starts the ringing screen, which sounds and books the next
 * day. The local clock is put at a chosen time through the default time zone.
 */
@RunWith(RobolectricTestRunner.class)
public class PrayerAlarmTest {

    /**
     * Captured when the test object is built, before any test moves the zone, so tearDown can put
     * it back.
     */
    private final TimeZone savedZone = TimeZone.getDefault();
    private final List<MediaPlayer> players = new ArrayList<>();
    private Application app;
    private AlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarms = app.getSystemService(AlarmManager.class);
        // Every media source reports a 60 s length, so players built from raw resources, files or
        // URIs can prepare and play under the shadow. The create listener records each player so a
        // test can take the newest one.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The state the launch leaves: salat.db open and the settings loaded.
        DatabaseManager.closeDatabases();
        // The databases are closed first, so this call opens a fresh handle even if an earlier
        // test left one open.
        DatabaseManager.initDatabaseByName(app, "assets_database");
        AppUtils.initUniversalApp(app);
    }

    @After
    public void tearDown() {
        // Restores the zone that clockAt replaced. TimeZone.setDefault applies to the whole JVM,
        // so later tests would otherwise read a shifted clock.
        TimeZone.setDefault(savedZone);
    }

    /** Puts the local clock at hh:mm:00 by choosing the default time zone. */
    private static void clockAt(int hour, int minute) {
        long day = 86_400_000L;
        // The offset is the distance from the current UTC time of day to the target, reduced into
        // the range 0 to one day; above half a day it becomes negative, so it stays within twelve
        // hours either way. For 13:00 with UTC at 20:00: 46,800,000 - 72,000,000 = -25,200,000,
        // which becomes 61,200,000 and then -25,200,000, a -7 hour zone. Because currentTimeMillis
        // includes seconds and milliseconds, local time is exactly hh:mm:00.000 at that moment.
        long offset = (((hour * 60L + minute) * 60_000L - System.currentTimeMillis() % day) % day + day) % day;
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Local"));
    }

    private static long todayAt(int hour, int minute) {
        // Reads the default zone, so after clockAt this is the chosen local day. Milliseconds are
        // left as they are, which is why trigger times are compared with a 1000 ms tolerance.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Fires the next booked alarm as AlarmManager does, after the app's process has gone: no open
     * database, no loaded settings, and nothing holding the alarm's PendingIntent any more.
     */
    @SuppressWarnings("unchecked")
    private <T> T fireAndFollow(Class<T> ringingClass) {
        // peekNextScheduledAlarm leaves the alarm booked. fireAlarm uses the alarm's
        // PendingIntent, so it must run before ShadowPendingIntent.reset.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        shadowOf(alarms).fireAlarm(alarm);
        DatabaseManager.closeDatabases();
        AppConfig.translationId = null;
        ShadowPendingIntent.reset();
        // Idling the main looper runs the work the firing queued, now against the emptied state.
        // The ringing screen that AlarmTimeReceiver starts is then recorded on the application.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ringingClass.getName(), started.getComponent().getClassName());
        // The raw Class cast lets buildActivity accept the generic type. The activity is built
        // from the exact intent the receiver started, so its extras reach it.
        return (T) Robolectric.buildActivity((Class) ringingClass, started).setup().get();
    }

    private void assertBookedTomorrow(long firstTrigger) {
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarms).peekNextScheduledAlarm();
        assertNotNull("next day's alarm not booked", next);
        assertEquals(AlarmManager.RTC_WAKEUP, next.type);
        // The next booking must come exactly one day after the first, within one second.
        assertEquals(firstTrigger + 86_400_000L, next.triggerAtTime, 1000);
        assertEquals(AlarmTimeReceiver.class.getName(), shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void prayerAlarmRingsTheChosenAzanAndBooksTomorrow() {
        // With the clock at 13:00, a 13:03 prayer with a 2-minute lead books 13:01, which is still
        // ahead today.
        clockAt(13, 0);
        // As MainActivity.openAlarm opens the alarm screen for the isha row at 13:03.
        Intent open = new Intent(app, AlarmActivity.class)
                .putExtra("eventname", "isha").putExtra("eventnametoshow", "ইশা")
                .putExtra("eventtime", "13:03").putExtra("startingdate", PrayerUtils.getCurrentDateShort())
                .putExtra("from", "mainactivity").putExtra("isalarmset", "no");
        AlarmActivity screen = Robolectric.buildActivity(AlarmActivity.class, open).setup().get();
        // btnBefore with 2 in editText1 sets the lead time. btnAzan selects the azan tone, which
        // later plays as azan_1.
        screen.findViewById(R.id.btnBefore).performClick();
        ((EditText) screen.findViewById(R.id.editText1)).setText("2");
        screen.findViewById(R.id.btnAzan).performClick();
        screen.findViewById(R.id.btnSetAlarm).performClick();
        AppRun.settle(300);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("ইশার অ্যালার্ম"));
        ShadowAlarmManager.ScheduledAlarm booked = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, booked.type);
        assertEquals(todayAt(13, 1), booked.triggerAtTime, 1000);

        RingingAlarmActivity ringing = fireAndFollow(RingingAlarmActivity.class);
        assertEquals("ইশা ও\u09dfাক্তের অ্যালার্ম\nইশা সম\u09df 2 মিনিট বাকি\nবন্ধ করুন\n", AppRun.text(ringing.findViewById(android.R.id.content)));
        // The newest player belongs to the ringing screen, because the create listener appends
        // players in creation order.
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(R.raw.azan_1, shadowOf(player).getSourceResId());
        assertTrue(player.isPlaying());
        assertBookedTomorrow(booked.triggerAtTime);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        String tomorrowDate = new java.text.SimpleDateFormat("MMM-dd", java.util.Locale.ENGLISH).format(tomorrow.getTime());
        // The rebooking also saves a database alarm at 13:01 under tomorrow's date, in the English
        // "MMM-dd" form used here for the lookup.
        assertNotNull(new DatabaseManager().getAlarm("13:01", tomorrowDate));

        // Unanswered, the alarm stops itself after 30 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(ringing.isFinishing());
        assertTrue(!player.isPlaying());
    }

    @Test
    public void jamatAlarmRingsAndKeepsItsTimeForTomorrow() {
        // 13:04 is after the 13:00 prayer but before the default 13:05 jamat time, so the booking
        // lands one minute ahead today.
        clockAt(13, 4);
        // As MainActivity.openJamatAlarm opens it for the asar row at 13:00; jamat defaults to +5.
        Intent open = new Intent(app, AlarmJamatActivity.class)
                .putExtra("eventname", "asar").putExtra("eventnametoshow", "আসর")
                .putExtra("eventtime", "13:00").putExtra("isalarmset", "no");
        AlarmJamatActivity screen = Robolectric.buildActivity(AlarmJamatActivity.class, open).setup().get();
        assertTrue(AppRun.text(screen.findViewById(R.id.timeButton)).contains("01:05 pm"));
        screen.findViewById(R.id.btnSetAlarm).performClick();
        AppRun.settle(100);
        // The chosen time is saved under a key built from the event name, "set" + "asar" +
        // "alarm", alongside a matching boolean flag.
        assertEquals("13:05", PrayerUtils.getStringPreference(app, "setasaralarm"));
        assertTrue(PrayerUtils.getBooleanPreference(app, "isasaralarmset"));
        ShadowAlarmManager.ScheduledAlarm booked = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, booked.type);
        assertEquals(todayAt(13, 5), booked.triggerAtTime, 1000);

        RingingJamatAlarmActivity ringing = fireAndFollow(RingingJamatAlarmActivity.class);
        assertEquals("আসর ও\u09dfাক্তের অ্যালার্ম\nএখন সম\u09df 01:05 মিনিট\nবন্ধ করুন\n", AppRun.text(ringing.findViewById(android.R.id.content)));
        MediaPlayer player = players.get(players.size() - 1);
        // Unlike the prayer alarm, this one plays the system default alarm sound rather than a raw
        // resource.
        assertEquals(DataSource.toDataSource(app, Settings.System.DEFAULT_ALARM_ALERT_URI), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        // Tomorrow's ring is matched against the same stored time.
        assertEquals("13:05", PrayerUtils.getStringPreference(app, "setasaralarm"));
        assertBookedTomorrow(booked.triggerAtTime);
    }

    @Test
    public void alarmScreenPicksAStartDateAndReopensWithTheSavedTone() {
        // A saved fajr record together with isalarmset "yes" makes the screen load its fields from
        // the database. Its 20 reappears in editText1, and its tone selects spinner position 3.
        new DatabaseManager().saveAlarm(new AyahRecord("fajr", "5:00", "Jan-04", "20", "100", "fajr_azan", "after", "azan"));
        Intent open = new Intent(app, AlarmActivity.class)
                .putExtra("eventname", "fajr").putExtra("eventnametoshow", "ফজর")
                .putExtra("eventtime", "5:00").putExtra("startingdate", "Jan-04")
                .putExtra("from", "mainactivity").putExtra("isalarmset", "yes");
        AlarmActivity screen = Robolectric.buildActivity(AlarmActivity.class, open).setup().get();
        assertEquals("20", ((EditText) screen.findViewById(R.id.editText1)).getText().toString());
        Spinner tones = screen.findViewById(R.id.spinner1);
        assertEquals(3, tones.getSelectedItemPosition());
        // The play icon on a tone's row sounds that azan.
        tones.getAdapter().getView(1, null, tones).findViewById(R.id.imageView1).performClick();
        assertEquals(R.raw.azan_2, shadowOf(AzanAdapter.mediaPlayer).getSourceResId());
        assertTrue(AzanAdapter.mediaPlayer.isPlaying());

        screen.findViewById(R.id.dateButton).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 2026, 0, 5 is 5 January and the button shows "Jan-05". The
        // looper idle lets the dialog's listener update the text.
        picker.updateDate(2026, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Jan-05", AppRun.text(screen.findViewById(R.id.dateBtnText)).trim());
    }
}
