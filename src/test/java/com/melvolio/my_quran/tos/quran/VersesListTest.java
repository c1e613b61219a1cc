/*
 * Covers the sura and para lists and VersesListActivity2. That includes its rows, details link,
 * transliteration toggle and last-read mark, plus single-verse and whole-sura audio with their
 * download and player panels. It also covers a repeated verse range and the translator and font
 * dialogs. freshStart runs before each test and resets storage, the stub hosts, the read
 * permission, the media info provider and two app statics. The provider records each data source a
 * player is given into played, so a test checks what played by its last entry. openSura and
 * playMenu are the shared routes into a sura and its play dialog.
 */
package com.melvolio.my_quran.tos.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.helpers.AppUtils;
import com.melvolio.my_quran.helpers.TranslationFiles;
import com.melvolio.salattime.india.R;
import com.stubs.LocalHosts;
import com.testsupport.AppRun;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The sura and para lists and the verses screen with its audio, dialogs and drawer. */
@RunWith(RobolectricTestRunner.class)
public class VersesListTest {

    /** What the app's media players were given to play, in order. */
    private final List<DataSource> played = new ArrayList<>();

    /**
     * As a fresh start: one storage root (the app keeps its paths in statics; verse files go where
     * TranslationFiles, loaded maybe in another test, puts them), no Quran_APP, audio of 10 s.
     */
    @Before
    public void freshStart() throws Exception {
        // The storage root is set before anything reads AppConfig's paths, so every test puts
        // files under the same root.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConfig.externalStorageRoot));
        if (new File(AppConfig.quranAppDir).exists()) {
            // The walk is sorted in reverse so children come before their directory. File.delete
            // does not remove a directory that still has entries.
            Files.walk(Paths.get(AppConfig.quranAppDir)).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        LocalHosts.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Each source a player is prepared with reports 10 s and no delay. The whole-sura panel
        // later shows that as "00:10".
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(10000, 0);
        });
        // lastSelectedPosition is static and the range test moves it, so it goes back to 0 before
        // each test. isRepeating is reset to false for the same reason.
        VersesListActivity2.lastSelectedPosition = 0;
        AppConfig.isRepeating = false;
    }

    @Test
    public void suraListOpensTheVersesOfTheChosenSura() throws Exception {
        QuranActivity quran = QuranRun.open("bn", "bn_translation");
        quran.findViewById(R.id.home_id).performClick();
        // Building the list directly keeps it as a controller. The end of the test pauses and
        // resumes it to redraw the last-read mark.
        ActivityController<HomeSuraListActivity> list = Robolectric.buildActivity(HomeSuraListActivity.class,
                shadowOf(quran).getNextStartedActivity()).setup();
        AppRun.settle(500);
        ListView suras = list.get().findViewById(R.id.suraListView);
        // There is one row per sura, so position 113 is sura 114. On the para tab, position 29 is
        // para 30 with its Arabic name.
        assertEquals(114, suras.getAdapter().getCount());
        assertEquals("114.\nআন-নাস\n[মানবজাতি]\n", AppRun.text(suras.getAdapter().getView(113, null, suras)));
        list.get().findViewById(R.id.para_button).performClick();
        ListView paras = list.get().findViewById(R.id.paraListView);
        assertEquals("পারা - 30\nعم\n", AppRun.text(paras.getAdapter().getView(29, null, paras)));

        suras.performItemClick(null, 0, 0);
        VersesListActivity2 verses = AppRun.follow(list.get());
        AppRun.settle(1000);
        assertEquals("আল-ফাতিহা\n", AppRun.text(verses.findViewById(R.id.app_bar)));
        ListView rows = verses.findViewById(R.id.list_view);
        // Al-Fatiha has 7 rows. Row 1 shows the reference, Arabic, transliteration, translation
        // and the Details link, one per line.
        assertEquals(7, rows.getAdapter().getCount());
        assertEquals("(আল-ফাতিহা - 2)\nالْحَمْدُ لِلَّهِ رَبِّ الْعَالَمِينَ\nআলহামদু লিল্লাহি রাব্বিল আলামীন\n"
                + "সমস্ত প্রশংসা আল্লাহর, যিনি সকল জগতের প্রতিপালক।\nDetails\n", AppRun.text(rows.getAdapter().getView(1, null, rows)));
        assertTrue(((TextView) verses.findViewById(R.id.tvNamkoron)).getText().toString().endsWith("ফাতিহা অর্থ সূচনা, তাই এ নাম।"));
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.detailsView).performClick();
        Intent details = shadowOf(verses).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        // The ayat extra is the verse number as a string: row 1 gives "2".
        assertEquals("2", details.getStringExtra("ayat"));

        // After the toggle, a freshly drawn row no longer holds the transliteration line.
        verses.findViewById(R.id.fabTransliteration).performClick();
        assertFalse(AppRun.text(rows.getAdapter().getView(1, null, rows)).contains("আলহামদু"));

        // Back on the list, the sura just read carries the last-read mark.
        verses.finish();
        // pause then resume stands in for coming back to the list. The mark is read from fresh row
        // views, so it reflects the sura just read.
        list.pause().resume();
        assertEquals(View.VISIBLE, suras.getAdapter().getView(0, null, suras).findViewById(R.id.ivLastRead).getVisibility());
        assertEquals(View.GONE, suras.getAdapter().getView(1, null, suras).findViewById(R.id.ivLastRead).getVisibility());
    }

    @Test
    public void versePlayDownloadsThenPlaysItAndBookmarkToggles() throws Exception {
        VersesListActivity2 verses = openSura("bn", "bn_translation", 0);
        ListView rows = verses.findViewById(R.id.list_view);
        // Row 2 is verse 3. Its file is fetched from the stub host into MAHER/001/003.mp3 and then
        // played; 1.5 s of settled time covers both.
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.playView).performClick();
        AppRun.settle(1500);
        File verse = TranslationFiles.quranFile("001", "003.mp3", false, "MAHER/");
        assertTrue(verse.isFile());
        // The last source must be the local file just written, not a remote address.
        assertEquals(DataSource.toDataSource(verse.getAbsolutePath()), played.get(played.size() - 1));

        View bookmark = rows.getAdapter().getView(2, null, rows).findViewById(R.id.bookmarkView);
        bookmark.performClick();
        // The first click stores the verse number under "bookmark3"; the second click leaves an
        // empty string there.
        assertEquals("3", AppUtils.getStringPreference(verses, "bookmark3"));
        bookmark.performClick();
        assertEquals("", AppUtils.getStringPreference(verses, "bookmark3"));
    }

    @Test
    public void wholeSuraPlaysWithoutAndWithTranslationInItsPanel() throws Exception {
        VersesListActivity2 verses = openSura("bn", "bn_translation", 0);
        // This choice opens a confirmation dialog whose OK button starts the download and
        // playback.
        playMenu(verses).findViewById(R.id.layout_play_without_translation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonok).performClick();
        AppRun.settle(1500);
        // The whole sura without translation is saved as MAHER_without_translation/001.mp3 under
        // the translation dir. Its panel shows the 10 s duration from the provider.
        File sura = new File(AppConfig.translationDir, "MAHER_without_translation/001.mp3");
        assertTrue(sura.isFile());
        assertEquals(View.VISIBLE, verses.findViewById(R.id.player_layout_without_translation).getVisibility());
        assertTrue(AppRun.text(verses.findViewById(R.id.player_layout_without_translation)).startsWith("00:10\n"));

        // Switching to the translated sura plays bn/001/001.mp3 in the other panel and hides the
        // untranslated one.
        playMenu(verses).findViewById(R.id.layout_play_translation).performClick();
        AppRun.settle(1500);
        File translated = new File(AppConfig.translationDir, "bn/001/001.mp3");
        assertEquals(DataSource.toDataSource(translated.getAbsolutePath()), played.get(played.size() - 1));
        assertEquals(View.VISIBLE, verses.findViewById(R.id.player_layout).getVisibility());
        assertEquals(View.GONE, verses.findViewById(R.id.player_layout_without_translation).getVisibility());
    }

    /** Backing out of a sura download removes the file, or it would count as downloaded. */
    @Test
    public void cancelledSuraDownloadLeavesNoFile() throws Exception {
        VersesListActivity2 verses = openSura("bn", "bn_translation", 0);
        playMenu(verses).findViewById(R.id.layout_play_translation).performClick();
        // The progress dialog is captured right after the click, while the download is still
        // running.
        Dialog progress = ShadowDialog.getLatestDialog();
        File translated = new File(AppConfig.translationDir, "bn/001/001.mp3");
        // Sleeps in real time, at most 60 × 50 ms = 3 s, until the file reaches the stub's full
        // length. Cancelling therefore comes after the whole file is written. A missing file has
        // length 0, so the loop also waits while the file doesn't exist yet.
        for (int i = 0; i < 60 && translated.length() < new File("stubs/files/quran-audio/translation/bn/001.mp3").length(); i++) {
            Thread.sleep(50);
        }
        // Calling the cancel listener directly acts as backing out of the dialog.
        shadowOf(progress).getOnCancelListener().onCancel(progress);
        AppRun.settle(500);
        assertFalse(translated.exists());
        assertEquals(View.GONE, verses.findViewById(R.id.player_layout).getVisibility());
    }

    /** In a repeated range, back goes to the verse before, as forward goes to the one after. */
    @Test
    public void versesRangeStepsForwardAndBackOneVerse() throws Exception {
        AppUtils.commitString(RuntimeEnvironment.getApplication(), AppConfig.reciterKey, AppConfig.reciterMuaiqly);
        VersesListActivity2 verses = openSura("bn", "bn_translation", 0);
        playMenu(verses).findViewById(R.id.layout_play_verse).performClick();
        Dialog range = ShadowDialog.getLatestDialog();
        ((EditText) range.findViewById(R.id.edittext)).setText("1");
        ((EditText) range.findViewById(R.id.edittext_to)).setText("5");
        // The range 1 to 5 is set to repeat. The button starts it, and 2 s covers downloading the
        // verses, checked by verse 5's file.
        range.findViewById(R.id.check_repeat).performClick();
        range.findViewById(R.id.button).performClick();
        AppRun.settle(2000);
        assertEquals(View.VISIBLE, verses.findViewById(R.id.play_verses).getVisibility());
        assertTrue(TranslationFiles.quranFile("001", "005.mp3", false, "MAHER/").isFile());

        // Each forward click moves one verse, and 1.1 s lets the next one start. From position 0,
        // two forwards give 2 and one backward gives 1, that is verse 2. Verse 2's file is the
        // last source played, given here as a Uri with the activity as context.
        verses.findViewById(R.id.forward).performClick();
        AppRun.settle(1100);
        verses.findViewById(R.id.forward).performClick();
        AppRun.settle(1100);
        assertEquals(2, VersesListActivity2.lastSelectedPosition);
        verses.findViewById(R.id.backward).performClick();
        AppRun.settle(1100);
        assertEquals(1, VersesListActivity2.lastSelectedPosition);
        File second = TranslationFiles.quranFile("001", "002.mp3", false, "MAHER/");
        assertEquals(DataSource.toDataSource(verses, android.net.Uri.parse(second.getAbsolutePath())), played.get(played.size() - 1));

        // Stop hides the range player panel.
        verses.findViewById(R.id.stop).performClick();
        assertEquals(View.GONE, verses.findViewById(R.id.play_verses).getVisibility());
    }

    @Test
    public void translatorAndFontSizeDialogsRedrawTheVerses() throws Exception {
        // Position 112 is sura 113 in the English table, where the transliteration button is
        // hidden.
        VersesListActivity2 verses = openSura("en", "en_yusufali", 112);
        ListView rows = verses.findViewById(R.id.list_view);
        assertTrue(AppRun.text(rows.getAdapter().getView(0, null, rows)).contains("Say: I seek refuge with the Lord of the Dawn"));
        assertEquals(View.GONE, verses.findViewById(R.id.fabTransliteration).getVisibility());

        verses.findViewById(R.id.fabTranslator).performClick();
        AlertDialog translators = ShadowAlertDialog.getLatestAlertDialog();
        // The translator dialog checks the current table at position 0. Picking 1 switches to
        // en_pickthall, stores it as the table preference and redraws the rows.
        assertEquals(0, translators.getListView().getCheckedItemPosition());
        shadowOf(translators.getListView()).performItemClick(1);
        assertTrue(AppRun.text(rows.getAdapter().getView(0, null, rows)).contains("Say: I seek refuge in the Lord of the Daybreak"));
        assertEquals("en_pickthall", AppUtils.getStringPreference(verses, AppConfig.translationTablePrefKey));

        verses.findViewById(R.id.fabFontSize).performClick();
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekBar_ar)).setProgress(30);
        assertEquals(40, AppUtils.getIntPreference(verses, "arabic_font_size"));
        TextView arabic = rows.getAdapter().getView(0, null, rows).findViewById(R.id.view_verses_ara);
        assertEquals(68f, arabic.getTextSize() / verses.getResources().getDisplayMetrics().scaledDensity, 0.01f);
    }

    /**
     * position is the zero-based sura index. Fixed settle times, rather than awaitLoading, give
     * the list and verses time to load.
     */
    private static VersesListActivity2 openSura(String language, String table, int position) throws Exception {
        QuranActivity quran = QuranRun.open(language, table);
        quran.findViewById(R.id.home_id).performClick();
        HomeSuraListActivity list = AppRun.follow(quran);
        AppRun.settle(500);
        ((ListView) list.findViewById(R.id.suraListView)).performItemClick(null, position, 0);
        VersesListActivity2 verses = AppRun.follow(list);
        AppRun.settle(1000);
        return verses;
    }

    /**
     * The play button opens a dialog of play choices, returned so the caller can click one.
     */
    private static Dialog playMenu(VersesListActivity2 verses) {
        verses.findViewById(R.id.fabPlayVerses).performClick();
        return ShadowDialog.getLatestDialog();
    }
}
