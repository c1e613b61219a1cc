/*
 * Posts at most one verse notification per calendar day. onReceive compares today's date with a
 * stored date and returns early if they match. Otherwise it stores today's date, creates the
 * channel, points the shared intent at Splash and runs loadVerse. loadVerse picks a random sura
 * and verse from an asset list and reads its title and translation from the database. The
 * receiver's fields carry this state from onReceive into createContentIntent and
 * buildNotification, so intent must be set and loadVerse run before either is called.
 */
package com.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.notification.model.VerseReference;
import com.melvolio.database.DatabaseManager;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.helpers.AppUtils;
import com.melvolio.my_quran.tos.quran.model.AudioSource;
import com.melvolio.my_quran.tos.quran.model.QuranDetails;
import com.melvolio.salattime.Splash;
import com.melvolio.salattime.india.R;
import com.utils.Constants;
import com.utils.PrayerUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Sending Notification with new verse every day at one time with fixed notification id
 */
public class AlarmReceiver extends BroadcastReceiver {

    private String logTag = "DREG_ALARM";
    /**
     * Set by loadVerse and read by buildNotification as the title, the text and the expanded big
     * text.
     */
    private CharSequence notificationTitle, notificationText;
    /**
     * createContentIntent adds extras, flags and an action to this one intent and then hands out
     * copies, so a value set on it stays for later calls.
     */
    private Intent intent;

    /**
     * Chosen by loadVerse and written into every content intent's extras.
     */
    private int suraId, verseId;

    /**
     * Becomes true only after loadVerse has set all four verse fields, and it decides whether
     * onReceive posts anything.
     */
    private boolean hasVerse;

    /**
     * Method to create content intent
     *
     * @param caller - context
     */
    private PendingIntent createContentIntent(Context caller, boolean isShare) {

        intent.putExtras(createExtras(isShare));

        // Flag for activity from BroadcastReceiver
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK
        );

        // Required to make each intent "unique", or it wont update extras
        intent.setAction(Long.toString(System.currentTimeMillis()) + (isShare ? "share" : ""));
        // Every call uses the same request code, and FLAG_UPDATE_CURRENT would overwrite the
        // extras of a matching earlier intent. The calls may fall in one millisecond, so Share's
        // action differs from the tap and Open intents' by its suffix. Each gets a copy of the
        // shared intent as it is now.
        return PendingIntent.getActivity(caller, AlarmScheduler.requestCode, new Intent(intent),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Builds a new bundle on every call, but putExtras merges it into the shared intent, so a
     * share flag stays there once added; this is why the Share action is built last.
     */
    private Bundle createExtras(boolean isShare) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_will_show_verses", true);
        bundle.putLong(Constants.openTimeKey, System.currentTimeMillis());
        bundle.putInt("key_sura_id", suraId);
        bundle.putInt("key_verses_id", verseId);
        if (isShare) {
            bundle.putBoolean("key_share_verse", true);
        }

        return bundle;
    }

    /**
     * Method to create channel for Oreo and above devices
     *
     * @param context - context
     */
    private void createChannel(Context context) {
        // Notification channels exist only from API 26, so older devices skip this and the
        // builder's channel id has no effect there.
        if (android.os.Build.VERSION.SDK_INT < 26) return;
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        String name = context.getResources().getString(R.string.app_name);
        String description = context.getResources().getString(R.string.channel_desc);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        // The id "default" must match the channel id that buildNotification passes to its builder.
        NotificationChannel mChannel = new NotificationChannel("default", name, importance);
        mChannel.setDescription(description);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Method to load verse
     *
     * @param context - context
     */
    private void loadVerse(Context context) {
        AppUtils.initUniversalApp(context);
        // The database file is named after the current translation id; without it no verse is
        // loaded and hasVerse stays false.
        File dbFile = new File(AppConfig.databaseDir, AppConfig.translationId + ".db");
        if (!dbFile.exists()) {
            onNoVerseFound(context);
            return;
        }
        DatabaseManager.initDatabase(context);
        Gson gson = new Gson();
        TypeToken<List<VerseReference>> ref = new TypeToken<List<VerseReference>>() {
        };
        // The asset holds the list of sura and verse references to pick from, and a null result
        // takes the no-verse path.
        List<VerseReference> references = gson.fromJson(PrayerUtils.readAssetFile(context, "json_files/notif_surah.json"), ref.getType());
        if (references != null) {
            Random random = new Random();
            // Gives an index from 0 to size minus 1, so a list of 50 entries yields 0 to 49.
            int pos = random.nextInt(references.size());

            suraId = references.get(pos).getSuraId();
            verseId = references.get(pos).getVersesId();

            AudioSource audioSource = DatabaseManager.getSura(String.valueOf(suraId));
            QuranDetails quranDetails = DatabaseManager.loadVerseTranslation(AppUtils.getStringPreference(context, AppConfig.translationTablePrefKey), verseId, suraId);
            // For sura 2, verse 255 the text "2:255" goes through convertText and is appended to
            // the trimmed sura name.
            notificationTitle = audioSource.getFileName().trim() + " " + PrayerUtils.convertText(suraId + ":" + verseId);
            notificationText = quranDetails.getTranslation().trim();
            hasVerse = true;
        } else {
            onNoVerseFound(context);
        }
    }

    private void onNoVerseFound(Context context) {
        // Nothing is shown when no verse could be loaded.
    }

    /**
     * Builds the notification for the loaded verse
     */
    public NotificationCompat.Builder buildNotification(Context context, PendingIntent intent) {
        // Reads notificationTitle, notificationText and the shared intent, so it gives a useful
        // result only after loadVerse has succeeded.
        Bitmap aLargeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notif_large);

        NotificationCompat.Builder aNotification = new NotificationCompat.Builder(context, "default");
        aNotification.setContentIntent(intent);
        aNotification.setSmallIcon(R.mipmap.ic_notif_small);
        if (android.os.Build.VERSION.SDK_INT >= 21) aNotification.setColor(context.getResources().getColor(R.color.primaryColor));
        aNotification.setLargeIcon(aLargeIcon);
        aNotification.setTicker(context.getResources().getString(R.string.app_name)).setWhen(0L);
        // -1 is DEFAULT_ALL, which turns on the default sound, vibration and lights together.
        aNotification.setDefaults(-1);

        aNotification.setContentTitle(notificationTitle);
        aNotification.setContentText(notificationText);
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        aNotification.setStyle(bigText.bigText(notificationText));
        aNotification.setPriority(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N ? 6 : 2);
        int readIcon = R.drawable.ic_read_action;
        // Each action gets its own PendingIntent; Share must stay after Open because the share
        // flag stays merged into the shared intent.
        aNotification.addAction(readIcon, "Open", createContentIntent(context, false));
        int shareIcon = R.drawable.ic_share_action;
        aNotification.addAction(shareIcon, "Share", createContentIntent(context, true));

        aNotification.setAutoCancel(true);
        return aNotification;
    }

    @Override
    public void onReceive(Context context, Intent buildOnIntent) {
        // Cleared first so that only this call's loadVerse can allow a notification.
        hasVerse = false;
        Log.d(logTag, "onReceive: " + context.getClass().getCanonicalName());
        String getLastValue = PrayerUtils.getStringPreference(context, Constants.notifCalendarTimeKey);

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String getCurrentDateTime = sdf.format(cal.getTime());
        // The yyyy-MM-dd text changes only when the day changes, so repeat broadcasts on the same
        // day stop here.
        if (getLastValue.equals(getCurrentDateTime)) {
            // today's notification already sent. waiting for the next day
            return;
        }

        Log.d(logTag, "onReceive_comes");
        // Saved before the verse loads, so a day whose load fails is still marked as done and is
        // not tried again until the next day.
        PrayerUtils.setStringPreference(context, Constants.notifCalendarTimeKey, getCurrentDateTime);

        createChannel(context);

        intent = new Intent(context, Splash.class);
        loadVerse(context);

        if (hasVerse) {
            Notification notification = buildNotification(context, createContentIntent(context, false)).build();
            // The fixed id requestCode makes each new day's notification replace the one still
            // shown.
            AlarmScheduler.getNotificationManager(context).notify(AlarmScheduler.requestCode, notification);
        }
    }

}
