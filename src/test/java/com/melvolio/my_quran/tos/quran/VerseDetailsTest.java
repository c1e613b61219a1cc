/*
 * Checks three detail screens on the Bengali data. DetailsActivity is reached from the verse list,
 * and its fields and share text are checked. NamkoronActivity and WhereDetailsActivity are built
 * straight from intents whose "sura_id" extra is a string. A section the database holds nothing
 * for is expected to be GONE.
 */
package com.melvolio.my_quran.tos.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.melvolio.salattime.india.R;
import com.testsupport.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A verse's notes, a sura's naming and background, and where a sura has notes. */
@RunWith(RobolectricTestRunner.class)
public class VerseDetailsTest {

    @Test
    public void verseDetailsOpenFromTheVerseListAndShare() throws Exception {
        QuranActivity quran = QuranRun.open("bn", "bn_translation");
        quran.findViewById(R.id.home_id).performClick();
        HomeSuraListActivity list = AppRun.follow(quran);
        QuranRun.awaitLoading();
        ((ListView) list.findViewById(R.id.suraListView)).performItemClick(null, 111, 0);
        VersesListActivity2 verses = AppRun.follow(list);
        QuranRun.awaitLoading();
        ListView rows = verses.findViewById(R.id.list_view);
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.detailsView).performClick();
        DetailsActivity details = AppRun.follow(verses);

        assertEquals("আল-ইখলাস, আয়াতঃ 2", AppRun.text(details.findViewById(R.id.toolbar_title)).trim());
        assertEquals("اللَّهُ الصَّمَدُ", AppRun.text(details.findViewById(R.id.tvSura)).trim());
        assertEquals("অর্থঃ আল্লাহ কারও মুখাপেক্ষী নন।", AppRun.text(details.findViewById(R.id.tvMeaning)).trim());
        // Only the footnote exists for this verse: it names the word it explains.
        assertTrue(AppRun.text(details.findViewById(R.id.tvTika)).contains("[মুখাপেক্ষী] টীকাঃ আরবিতে সামাদ"));
        // The four other sections have no text for this verse, so each is hidden rather than shown
        // empty.
        for (int id : new int[] {R.id.tvShaneNujul, R.id.tvBykhkha, R.id.tvJogoshutro, R.id.tvMulniti}) {
            assertEquals(View.GONE, details.findViewById(id).getVisibility());
        }

        QuranRun.installShareTarget();
        details.findViewById(R.id.fab).performClick();
        Intent shared = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text writes the verse number in Bengali digits (২), while the toolbar shows 2.
        // The meaning and the footnote each come under their own heading line.
        assertEquals("আল-ইখলাস, আয়াতঃ ২\n\nاللَّهُ الصَّمَدُ\n\nঅর্থঃ\nআল্লাহ কারও মুখাপেক্ষী নন।\n\nটীকাঃ \n"
                + "[মুখাপেক্ষী] টীকাঃ আরবিতে সামাদ: যিনি কারও মুখাপেক্ষী নন, অথচ সবাই তাঁর মুখাপেক্ষী।",
                shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void suraNamingBackgroundAndNotedVerses() throws Exception {
        QuranRun.open("bn", "bn_translation");
        NamkoronActivity naming = Robolectric.buildActivity(NamkoronActivity.class,
                new Intent().putExtra("sura_id", "112")).setup().get();
        assertEquals("আল-ইখলাস", AppRun.text(naming.findViewById(R.id.toolbar_title)).trim());
        assertTrue(AppRun.text(naming.findViewById(R.id.tvNamkoron)).startsWith("নামকরনঃ ইখলাস অর্থ একনিষ্ঠতা।"));
        assertTrue(AppRun.text(naming.findViewById(R.id.tvShaneNujul)).startsWith("শানে নুজুলঃ মুশরিকরা"));

        WhereDetailsActivity where = Robolectric.buildActivity(WhereDetailsActivity.class,
                new Intent().putExtra("sura_id", "1")).setup().get();
        // Each section lists the verse numbers of sura 1 that carry that kind of note, each
        // followed by ", ". trim drops the last space, so the test adds it back before comparing.
        assertEquals("ব্যখ্যাঃ 7, ", AppRun.text(where.findViewById(R.id.tvBykhkha)).trim() + " ");
        assertEquals("টীকাঃ 2, ", AppRun.text(where.findViewById(R.id.tvTika)).trim() + " ");
        assertEquals("মূলনীতিঃ 5, ", AppRun.text(where.findViewById(R.id.tvMulniti)).trim() + " ");
        assertEquals(View.GONE, where.findViewById(R.id.tvShaneNujul).getVisibility());
        assertEquals(View.GONE, where.findViewById(R.id.tvJogoshutro).getVisibility());
    }
}
