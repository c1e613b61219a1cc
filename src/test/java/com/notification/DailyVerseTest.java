/*
 * Checks the daily verse notification end to end under Robolectric. setUp puts a downloaded
 * translation database on disk. One test books the alarm, fires it, and inspects the posted
 * notification with its Open and Share intents. The other checks that repeated starts leave one
 * alarm and that the boot receiver books it again. The fields hold the application and the system
 * services that both tests query through Robolectric shadows.
 */
package com.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.melvolio.database.DatabaseManager;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.helpers.AppUtils;
import com.melvolio.salattime.Splash;
import com.utils.Constants;
import com.utils.PrayerUtils;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The prayer-times screen books a daily alarm (setupNotifications); when it fires,
 * AlarmReceiver posts a verse of the user's translation with Open and Share; a boot books it again.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyVerseTest {

    private Application app;
    private AlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        alarms = app.getSystemService(AlarmManager.class);
        notifications = app.getSystemService(NotificationManager.class);
        // A user with the Bangla translation downloaded (unzipped as the language dialog does).
        AppUtils.initUniversalApp(app);
        // The directory must exist before any entry is copied into it; mkdirs simply returns false
        // when it is already there.
        new File(AppConfig.databaseDir).mkdirs();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream("stubs/files/quran-db/bn.zip"))) {
            // A ZipInputStream read stops at the end of the current entry, so each Files.copy
            // copies exactly one entry, flat, under its entry name. REPLACE_EXISTING lets a later
            // test overwrite files a previous one left behind.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                Files.copy(zip, new File(AppConfig.databaseDir, entry.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** What PrayerTimesActivity.setupNotifications does on each start. */
    private void setupNotifications() {
        // Cancelling before scheduling is what keeps the second test down to one alarm after two
        // calls.
        AlarmScheduler.cancelAlarm(app);
        AlarmScheduler.scheduleDailyAlarm(app);
        AlarmScheduler.enableBootReceiver(app);
    }

    private static Intent savedIntent(android.app.PendingIntent pending) {
        // The shadow keeps the intent the PendingIntent was built from, so its component and
        // extras can be read without sending it.
        return shadowOf(pending).getSavedIntent();
    }

    @Test
    public void dailyAlarmPostsAVerseWithOpenAndShare() {
        setupNotifications();
        // With a single booking, the earliest scheduled alarm is the daily one.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        // Calendar.getInstance uses the JVM default zone, so the alarm must fall at 08:09 local
        // time.
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(9, at.get(Calendar.MINUTE));

        // Firing sends the alarm's PendingIntent. Idling the main looper lets the receiver run and
        // post before the notification is looked up by its id.
        shadowOf(alarms).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf(notifications).getNotification(AlarmScheduler.requestCode);
        assertEquals("default", posted.getChannelId());
        Intent tap = savedIntent(posted.contentIntent);
        assertEquals(Splash.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("key_will_show_verses", false));
        assertFalse(tap.hasExtra("key_share_verse"));
        // The sura and verse are read back from the tap intent, so the title and text checks
        // follow whichever verse was posted rather than a fixed one.
        int sura = tap.getIntExtra("key_sura_id", 0);
        int verse = tap.getIntExtra("key_verses_id", 0);
        String title = posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
        // The expected title is the trimmed sura file name, a space, then "sura:verse" passed
        // through PrayerUtils.convertText.
        assertEquals(DatabaseManager.getSura(String.valueOf(sura)).getFileName().trim() + " " + PrayerUtils.convertText(sura + ":" + verse), title);
        String translation = DatabaseManager.loadVerseTranslation(PrayerUtils.getStringPreference(app, AppConfig.translationTablePrefKey), verse, sura).getTranslation().trim();
        // Without this, an empty lookup and an empty notification text would still compare equal.
        assertFalse(translation.isEmpty());
        assertEquals(translation, posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Action order matters: index 0 is Open and index 1 is Share. Only Share's intent carries
        // key_share_verse set to true, plus the same verse id.
        assertEquals("Open", posted.actions[0].title.toString());
        assertFalse(savedIntent(posted.actions[0].actionIntent).hasExtra("key_share_verse"));
        assertEquals("Share", posted.actions[1].title.toString());
        Intent share = savedIntent(posted.actions[1].actionIntent);
        assertTrue(share.getBooleanExtra("key_share_verse", false));
        assertEquals(verse, share.getIntExtra("key_verses_id", 0));

        // A second delivery on the same day posts nothing.
        notifications.cancelAll();
        // Calling onReceive directly stands for a second delivery. cancelAll beforehand means a
        // null lookup afterwards shows nothing new was posted.
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        assertNull(shadowOf(notifications).getNotification(AlarmScheduler.requestCode));
    }

    @Test
    public void eachStartKeepsOneDailyAlarmAndABootBooksItAgain() {
        setupNotifications();
        setupNotifications();
        // Two starts in a row still leave exactly one booked alarm.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        // After a restart the alarms are gone; the boot receiver, now enabled, books it again.
        ShadowAlarmManager.reset();
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // Exactly one receiver in this package answers BOOT_COMPLETED once setupNotifications has
        // run.
        assertEquals(1, app.getPackageManager().queryBroadcastReceivers(boot.setPackage(app.getPackageName()), 0).size());
        new AlarmBootReceiver().onReceive(app, boot);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // The rebooked alarm targets AlarmReceiver, the same receiver that posts the verse.
        assertEquals(AlarmReceiver.class.getName(), savedIntent(shadowOf(alarms).peekNextScheduledAlarm().operation).getComponent().getClassName());
    }
}
