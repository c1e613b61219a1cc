/*
 * Checks the Quran home screen, starting from the clean state QuranRun.freshStart sets before each
 * test. The first test enters from the prayer-times drawer, where the Quran screen first asks to
 * download the Bangla translation database; cancelling finishes the screen, and agreeing downloads
 * and unpacks the database before the sura list opens. The settings test reopens the menu dialog
 * before each item and checks what each item stores or starts. The last test passes notification
 * extras to the Quran screen, which hands them through the sura list to the verse list, then
 * checks that a screen rebuilt from the same intent does not act on them again.
 */
package com.melvolio.my_quran.tos.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.helpers.AppUtils;
import com.melvolio.salattime.PrayerTimesActivity;
import com.melvolio.salattime.Splash;
import com.melvolio.salattime.india.R;
import com.testsupport.AppRun;
import com.utils.Constants;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Quran home screen, its translation database, its settings menu and its launch extras. */
@RunWith(RobolectricTestRunner.class)
public class QuranHomeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshStart() throws Exception {
        QuranRun.freshStart();
    }

    @Test
    public void drawerOpensQuranWhichDownloadsTheTranslationFirst() {
        // Write permission is granted first so the download can write to storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        AppRun.settle(2500);
        PrayerTimesActivity times = AppRun.follow(splash);

        times.findViewById(R.id.relQuranLeft).performClick();
        QuranActivity quran = Robolectric.buildActivity(QuranActivity.class,
                shadowOf(times).getNextStartedActivityForResult().intent).setup().get();
        // The download prompt is the newest dialog; its full text is read from the window's decor
        // view.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("বাংলা\nএই ফোনে পড়তে আল-কুরআন-এর তথ্য ডাউনলোড করুন।\nবাতিল\nভাষা পরিবর্তন করুন\nডাউনলোড\n",
                AppRun.text(ask.getWindow().getDecorView()));
        ask.findViewById(R.id.tvCancel).performClick();
        // Cancel closes the Quran screen itself, not just the dialog.
        assertTrue(quran.isFinishing());

        // Opening again shows the prompt again, since nothing was downloaded.
        times.findViewById(R.id.relQuranLeft).performClick();
        quran = Robolectric.buildActivity(QuranActivity.class,
                shadowOf(times).getNextStartedActivityForResult().intent).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        AppRun.settle(2000);
        // The database is in place and the zip it came in is gone, so a finished download leaves
        // only bn.db.
        assertTrue(new File(AppConfig.databaseDir, "bn.db").isFile());
        assertFalse(new File(AppConfig.databaseDir, "bn.zip").exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(quran.isFinishing());
        assertEquals("আল-কুরআন\n", AppRun.text(quran.findViewById(R.id.quran_text)));

        quran.findViewById(R.id.home_id).performClick();
        HomeSuraListActivity suras = AppRun.follow(quran);
        AppRun.settle(500);
        // All 114 suras are listed.
        assertEquals(114, ((ListView) suras.findViewById(R.id.suraListView)).getAdapter().getCount());
    }

    @Test
    public void settingsMenuActsOnEachItem() throws Exception {
        QuranActivity quran = QuranRun.open("bn", "bn_translation");
        // QuranRun.open leaves no dialog showing, so the menu opened next is the newest dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Dialog menu = openMenu(quran);
        assertEquals(View.GONE, menu.findViewById(R.id.layout_translator_setting).getVisibility());
        assertEquals("একটানা শোনা বন্ধ আছে", ((TextView) menu.findViewById(R.id.txtInfo)).getText().toString());
        menu.findViewById(R.id.layout_info).performClick();
        // The info row turns continuous play on, stored under key_continuous_play, and a newly
        // opened menu shows the new state.
        assertTrue(AppUtils.getBooleanPreferenceOrFalse(quran, "key_continuous_play"));
        assertEquals("একটানা শোনা চালু আছে", ((TextView) openMenu(quran).findViewById(R.id.txtInfo)).getText().toString());

        openMenu(quran).findViewById(R.id.layout_reciter_setting).performClick();
        Dialog reciters = ShadowDialog.getLatestDialog();
        // Maher is the reciter chosen at the start.
        assertTrue(((android.widget.CheckBox) reciters.findViewById(R.id.maherCheckbox)).isChecked());
        reciters.findViewById(R.id.misharCheckbox).performClick();
        reciters.findViewById(R.id.buttonok).performClick();
        // Checking Mishar and pressing OK stores the Alafasy key and moves the reciter's base URL
        // to the alafasy folder.
        assertEquals(AppConfig.reciterAlafasy, AppUtils.getStringPreference(quran, AppConfig.reciterKey));
        assertEquals("http://cdn.reciters.example/quran-audio/reciters/alafasy/ayat/", AppConfig.reciterUrlKey);

        openMenu(quran).findViewById(R.id.layout_rate).performClick();
        // Rate and more open market links; share goes through a chooser whose inner intent carries
        // the subject.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(quran).getNextStartedActivity().getDataString());
        openMenu(quran).findViewById(R.id.layout_more).performClick();
        assertTrue(shadowOf(quran).getNextStartedActivity().getDataString().startsWith("market://developer"));
        openMenu(quran).findViewById(R.id.layout_share).performClick();
        Intent share = shadowOf(quran).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Quran Bangla", share.getStringExtra(Intent.EXTRA_SUBJECT));

        openMenu(quran).findViewById(R.id.layout_feedback).performClick();
        // With no app taking mail, feedback starts nothing and shows a toast; once a mail app is
        // installed, the chooser carries the feedback address.
        assertNull(shadowOf(quran).getNextStartedActivity());
        assertEquals("There is no email client installed.", ShadowToast.getTextOfLatestToast());
        installSendActivity(new ComponentName("com.example.mail", "com.example.mail.Compose"), "message/rfc822");
        openMenu(quran).findViewById(R.id.layout_feedback).performClick();
        Intent mailIntent = shadowOf(quran).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("info@app.example", mailIntent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        openMenu(quran).findViewById(R.id.layout_change_language).performClick();
        assertTrue(AppRun.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).startsWith("ভাষা নির্বাচন করুন\n"));
    }

    /** The daily verse notification's extras (AlarmReceiver) open that verse and share it, once. */
    @Test
    public void verseNotificationExtrasOpenAndShareTheVerseOnce() throws Exception {
        QuranRun.open("bn", "bn_translation");
        installSendActivity(new ComponentName("com.example.share", "com.example.share.Send"), "text/plain");
        // Sura 112, verse 3, with a request to share it; key_will_show_verses sends the screen
        // straight on to the verses.
        Intent extras = new Intent(app, QuranActivity.class).putExtra("key_will_show_verses", true)
                .putExtra(Constants.openTimeKey, 1234L).putExtra("key_sura_id", 112).putExtra("key_verses_id", 3)
                .putExtra("key_share_verse", true);

        QuranActivity quran = Robolectric.buildActivity(QuranActivity.class, extras).setup().get();
        HomeSuraListActivity suras = AppRun.follow(quran);
        VersesListActivity2 verses = AppRun.follow(suras);
        AppRun.settle(1000);
        // Verse 3 is at list position 2, since positions count from 0.
        assertEquals(2, ((ListView) verses.findViewById(R.id.list_view)).getFirstVisiblePosition());
        // The shared text is the Arabic, the sura name with the verse number, then the
        // translation, one per line.
        Intent shared = shadowOf(verses).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("لَمْ يَلِدْ وَلَمْ يُولَدْ\n(আল-ইখলাস - ৩)\nতিনি কাউকে জন্ম দেননি এবং তাঁকেও জন্ম দেওয়া হয়নি।",
                shared.getStringExtra(Intent.EXTRA_TEXT));

        // The same extras again (a recreated screen) no longer open the verse.
        suras = Robolectric.buildActivity(HomeSuraListActivity.class, new Intent(quran.getIntent())).setup().get();
        assertNull(shadowOf(suras).getNextStartedActivity());
    }

    /** Another app's activity that takes ACTION_SEND of the given type, as a mail or share app would. */
    private void installSendActivity(ComponentName activity, String type) throws IntentFilter.MalformedMimeTypeException {
        // Registers the activity, then gives it a filter; CATEGORY_DEFAULT is needed because
        // implicit startActivity calls only match filters that carry it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        // addDataType throws on a malformed MIME type, hence the method's throws clause.
        send.addDataType(type);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, send);
    }

    private static Dialog openMenu(QuranActivity quran) {
        // Each call opens a new menu and takes the newest dialog to be it, because an item's
        // action may close the menu.
        quran.findViewById(R.id.setting_id).performClick();
        return ShadowDialog.getLatestDialog();
    }
}
