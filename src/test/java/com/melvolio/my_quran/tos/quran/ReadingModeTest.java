/*
 * Drives the reading-mode screens on the Bengali data that QuranRun.open lays out, checking the
 * joined Arabic text, the stored preferences and where each button leads. The first two tests
 * reach the sura list through suraList: from the Quran home, then a sura row or the para tab. The
 * third builds the para screen straight from an intent. Preferences the app writes are read back
 * through AppUtils rather than from the screens' fields.
 */
package com.melvolio.my_quran.tos.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.helpers.AppUtils;
import com.melvolio.salattime.india.R;
import com.testsupport.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The reading mode, a whole sura or para as one Arabic text. */
@RunWith(RobolectricTestRunner.class)
public class ReadingModeTest {

    /**
     * Taps the home button and follows the started activity into the sura list. The wait lets the
     * list's loading dialog close before any row is clicked.
     */
    private static HomeSuraListActivity suraList() throws Exception {
        QuranActivity quran = QuranRun.open("bn", "bn_translation");
        quran.findViewById(R.id.home_id).performClick();
        HomeSuraListActivity list = AppRun.follow(quran);
        QuranRun.awaitLoading();
        return list;
    }

    @Test
    public void suraOpensInReadingModeTurnsToTheNextAndBackToTheVerseList() throws Exception {
        HomeSuraListActivity list = suraList();
        // The telwat-mode preference is written before the row click, so the row opens
        // SuraDetailsActivity rather than the verse list. The end of the test checks that this
        // preference is cleared again.
        AppUtils.commitBoolean(list, AppConfig.telwatModeKey, true);
        ListView suras = list.findViewById(R.id.suraListView);
        // Positions are zero-based, so position 111 is sura 112. That number is what
        // Last_Index_Sura reads back below, and the next arrow steps from it to 113.
        suras.performItemClick(null, 111, 0);
        SuraDetailsActivity sura = AppRun.follow(list);

        String shown = AppRun.text(sura.getWindow().getDecorView());
        assertTrue(shown, shown.contains("আল-ইখলাস"));
        // Bismillah, then each verse closed by its verse-number glyph.
        assertTrue(shown, shown.contains("\ufdfd\nقُلْ هُوَ اللَّهُ أَحَدٌ \ufc00  اللَّهُ الصَّمَدُ \ufc01"));
        assertTrue(shown.contains("وَلَمْ يَكُنْ لَهُ كُفُوًا أَحَدٌ \ufc03"));
        // The screen stores the sura number, 112, not the list position, 111.
        assertEquals(112, AppUtils.getIntPreference(sura, "Last_Index_Sura"));

        // A touch shows the arrows; the next one opens sura 113 in its place.
        TextView text = sura.findViewById(R.id.tvReading);
        // A single ACTION_DOWN at (10, 10) is enough to show the arrows; no ACTION_UP follows.
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        View next = sura.findViewById(R.id.imgNext);
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        // The next arrow finishes this screen and starts a fresh one for sura 113 in its place,
        // which the test follows.
        assertTrue(sura.isFinishing());
        SuraDetailsActivity falaq = AppRun.follow(sura);
        assertTrue(AppRun.text(falaq.findViewById(R.id.tvReading)).contains("قُلْ أَعُوذُ بِرَبِّ الْفَلَقِ \ufc00"));

        // The menu's reading-mode button leaves reading mode for the verse list of the same sura.
        falaq.findViewById(R.id.fabReadingMode).performClick();
        Intent verses = shadowOf(falaq).getNextStartedActivity();
        assertEquals(VersesListActivity2.class.getName(), verses.getComponent().getClassName());
        // The sura id travels as a string extra, the same sura the falaq screen showed.
        assertEquals("113", verses.getStringExtra("key_sura_id"));
        assertFalse(AppUtils.getBooleanPreferenceOrFalse(falaq, AppConfig.telwatModeKey));
    }

    @Test
    public void paraOpensFromTheParaTabWithItsSurasAndFontSize() throws Exception {
        HomeSuraListActivity list = suraList();
        // The para tab has its own list view. Position 29 there is para 30, matching the toolbar
        // title checked below.
        list.findViewById(R.id.para_button).performClick();
        ListView paras = list.findViewById(R.id.paraListView);
        paras.performItemClick(null, 29, 0);
        ParaDetailsActivity para = AppRun.follow(list);

        assertEquals("পারা - 30", AppRun.text(para.findViewById(R.id.toolbar_title)).trim());
        String text = AppRun.text(para.findViewById(R.id.tvReading));
        // Each sura in the para text opens with a line made of a leading space, "سورة" and the
        // Bengali sura name, followed by the bismillah line. The assert on الْحَمْدُ checks that
        // text from outside the para is left out.
        assertTrue(text, text.contains(" سورة আল-ইখলাস\n\ufdfd\nقُلْ هُوَ اللَّهُ أَحَدٌ \ufc00"));
        assertTrue(text.contains("مِنَ الْجِنَّةِ وَالنَّاسِ \ufc05"));
        assertFalse(text.contains("الْحَمْدُ"));

        // The font menu's slider stores progress + 10 and shows it 1.7 times as large.
        shadowOf(para).clickMenuItem(R.id.menu_font);
        // The slider lives in the dialog the font menu item opened, so it is looked up on the
        // latest dialog.
        SeekBar slider = ShadowDialog.getLatestDialog().findViewById(R.id.seekBar_ar);
        slider.setProgress(30);
        // setProgress does not raise onStopTrackingTouch, so the test calls it by hand. That call
        // is where the size is stored and applied. Worked: progress 30 + 10 = 40 stored, and 40 ×
        // 1.7 = 68 sp on screen.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        assertEquals(40, AppUtils.getIntPreference(para, "arabic_font_size"));
        TextView reading = para.findViewById(R.id.tvReading);
        // getTextSize is in pixels; dividing by scaledDensity turns it back into sp.
        assertEquals(68f, reading.getTextSize() / reading.getResources().getDisplayMetrics().scaledDensity, 0.01f);
    }

    @Test
    public void paraShowsOnlyTheSurasItSpans() throws Exception {
        // Only the database and preferences that open leaves behind are needed. The para screen
        // comes straight from an intent whose "para_id" extra is a string.
        QuranRun.open("bn", "bn_translation");
        // Para 13 runs from Yusuf 53 to the end of Ibrahim (sura 14).
        ParaDetailsActivity para = Robolectric.buildActivity(ParaDetailsActivity.class,
                new Intent().putExtra("para_id", "13")).setup().get();
        String text = AppRun.text(para.findViewById(R.id.tvReading));
        // The text starts with Yusuf even though the para begins partway into it. Al-Hijr, the
        // sura after Ibrahim, must not appear.
        assertTrue(text, text.startsWith(" سورة ইউসুফ"));
        assertTrue(text.contains(" سورة ইবরাহীম"));
        assertFalse(text.contains("আল-হিজর"));
    }
}
