/*
 * Drives the Quran language flow end to end under Robolectric. Each test starts from
 * QuranRun.freshStart(), opens screens and dialogs by clicking their views, and lets queued work
 * run with AppRun.settle. It then checks three things: the saved preferences, the files in
 * AppConfig.databaseDir and the text on screen. The failure test repoints the http.proxyPort
 * system property, and the @After step calls LocalHosts.start() again once each test ends. Lists
 * inside screens and dialogs go through rows() so that their children exist before they are
 * clicked.
 */
package com.melvolio.my_quran.tos.quran.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.helpers.AppUtils;
import com.melvolio.my_quran.tos.quran.QuranActivity;
import com.melvolio.salattime.PrayerTimesActivity;
import com.melvolio.salattime.Splash;
import com.melvolio.salattime.india.R;
import com.melvolio.my_quran.tos.quran.QuranRun;
import com.stubs.LocalHosts;
import com.testsupport.AppRun;

import java.io.File;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Choosing the Quran's language, downloading and loading its database, and its translator. */
@RunWith(RobolectricTestRunner.class)
public class LanguageDownloadTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshStart() throws Exception {
        QuranRun.freshStart();
        // The external-storage write permission is granted before every test, ahead of any screen
        // that writes database files.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void hostsBack() throws Exception {
        // Runs after every test, including the one that points http.proxyPort at a closed port.
        LocalHosts.start();
    }

    /** On the first start the prayer-times screen opens the language screen; English is saved. */
    @Test
    public void firstStartLanguageScreenSavesTheLanguageAndItsTranslation() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        AppRun.settle(2500);
        // The splash is followed to the prayer-times screen, and that screen in turn to the
        // language screen it starts on a first run.
        PrayerTimesActivity times = AppRun.follow(splash);
        LanguageActivity screen = AppRun.follow(times);
        assertTrue(AppRun.text(screen.getWindow().getDecorView()).contains("Select Language"));

        // Child 1 of the laid-out list is clicked before OK; the two saved values checked below
        // show that this row is English.
        rows(screen.findViewById(R.id.recyclerView)).getChildAt(1).performClick();
        screen.findViewById(R.id.tvOk).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("en", AppUtils.getStringPreference(app, AppConfig.languageCodePrefKey));
        assertEquals("en_yusufali", AppUtils.getStringPreference(app, AppConfig.translationTablePrefKey));

        // The Quran then asks for the English database.
        times.findViewById(R.id.relQuranLeft).performClick();
        // QuranActivity is built from the intent that the prayer-times screen started for a
        // result, as the system would deliver it.
        Robolectric.buildActivity(QuranActivity.class, shadowOf(times).getNextStartedActivityForResult().intent).setup();
        assertTrue(AppRun.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).startsWith("English\n"));
    }

    /** The language dialog downloads <code>.zip, unzips it into Quran_APP/db/ and loads it. */
    @Test
    public void languageDialogDownloadsUnzipsAndLoadsTheLanguage() {
        // With no language database, the Quran screen shows a download dialog; OK on it starts a
        // download, which is given 2000 ms.
        QuranActivity quran = openQuranWithoutDatabase();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        AppRun.settle(2000);

        quran.findViewById(R.id.setting_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_change_language).performClick();
        Dialog languages = ShadowDialog.getLatestDialog();
        RecyclerView list = rows(languages.findViewById(R.id.recyclerView));
        // The dialog's text is a heading, a Bangla row with two texts and an English row, so child
        // 1 is English.
        assertEquals("ভাষা নির্বাচন করুন\nবাংলা\nBangla\nEnglish\n", AppRun.text(languages.getWindow().getDecorView()));
        list.getChildAt(1).performClick();
        AppRun.settle(2500);

        // After the pick, the unzipped en.db is in AppConfig.databaseDir and the downloaded en.zip
        // is no longer there.
        assertTrue(new File(AppConfig.databaseDir, "en.db").isFile());
        assertFalse(new File(AppConfig.databaseDir, "en.zip").exists());
        assertEquals("en", AppUtils.getStringPreference(app, AppConfig.languageCodePrefKey));
        assertEquals("en_yusufali", AppUtils.getStringPreference(app, AppConfig.translationTablePrefKey));
        assertEquals("Al-Quran\n", AppRun.text(quran.findViewById(R.id.quran_text)));

        // English has two translators to choose from.
        quran.findViewById(R.id.setting_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_translator_setting).performClick();
        AlertDialog translators = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Marmaduke Pickthall", translators.getListView().getAdapter().getItem(1));
        // Checked position 0 is the translator saved together with English; clicking item 1
        // switches the saved table to the second translator.
        assertEquals(0, translators.getListView().getCheckedItemPosition());
        shadowOf(translators.getListView()).performItemClick(1);
        AppRun.settle(100);
        assertEquals("en_pickthall", AppUtils.getStringPreference(app, AppConfig.translationTablePrefKey));
    }

    @Test
    public void downloadWithoutServerOrNetworkTellsTheUser() throws Exception {
        // A socket is bound to a free port and closed at once, so nothing listens on that port.
        // HTTP that goes through http.proxyPort is then refused.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(closed));
        QuranActivity quran = openQuranWithoutDatabase();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        AppRun.settle(1000);
        assertEquals("Server not responding...", ShadowToast.getTextOfLatestToast());
        assertTrue(quran.isFinishing());
        // The failed download leaves the database directory empty, and the Quran screen closes
        // itself.
        assertEquals(0, new File(AppConfig.databaseDir).list().length);

        // A null active network means no connection, so selectLanguage gives up with the
        // internet-connection toast instead of trying the server.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new LanguageAdapter2(openQuranWithoutDatabase()).selectLanguage("en", false);
        assertEquals("Please check your internet connection.", ShadowToast.getTextOfLatestToast());
    }

    private QuranActivity openQuranWithoutDatabase() {
        AppUtils.initUniversalApp(app);
        return Robolectric.buildActivity(QuranActivity.class, new Intent(app, QuranActivity.class)).setup().get();
    }

    /**
     * A RecyclerView outside a laid-out window has no child views; this 480 by 800 measure and
     * layout pass binds rows, so getChildAt has views to click.
     */
    private static RecyclerView rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }
}
