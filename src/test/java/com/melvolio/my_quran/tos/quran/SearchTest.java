/*
 * Exercises the topic search: the translation-word and Arabic-word autocompletes of
 * SearchListActivity, the per-translator count screen, and the result lists with their bookmark,
 * play and share buttons. searchList reaches the word list from the Quran home and hands back its
 * controller. rows flattens every adapter row into one line, so a whole list is compared at once.
 * icon pulls a row's play bitmap to tell play from download-and-play. In these tests, a Bengali
 * word leads straight to SingleSearchDetailsActivity, while an English word passes through
 * SearchCountingActivity first.
 */
package com.melvolio.my_quran.tos.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;

import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.helpers.AppUtils;
import com.melvolio.my_quran.helpers.TranslationFiles;
import com.melvolio.salattime.india.R;
import com.testsupport.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The topic search, by translation word (per translator) and by Arabic word. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * The list is built from the started intent with Robolectric rather than followed, so the
     * caller holds the ActivityController. The first test pauses and resumes it.
     */
    private static ActivityController<SearchListActivity> searchList(String language, String table) throws Exception {
        QuranActivity quran = QuranRun.open(language, table);
        quran.findViewById(R.id.search_id).performClick();
        ActivityController<SearchListActivity> words = Robolectric.buildActivity(SearchListActivity.class,
                shadowOf(quran).getNextStartedActivity()).setup();
        QuranRun.awaitLoading();
        return words;
    }

    /**
     * getView with a null convertView inflates a fresh view for each position. The row's newlines
     * become '|' and a '\n' closes it, so a row whose text is "path\n" reads "path|\n".
     */
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(AppRun.text(list.getAdapter().getView(i, null, list)).replace('\n', '|')).append('\n');
        }
        return out.toString();
    }

    /**
     * The play view's drawable is cast to BitmapDrawable so its bitmap can be compared with sameAs
     * against the raw drawables.
     */
    private static Bitmap icon(ListView list, int position) {
        ImageView play = list.getAdapter().getView(position, null, list).findViewById(R.id.playView);
        return ((BitmapDrawable) play.getDrawable()).getBitmap();
    }

    @Test
    public void wordOfTheOnlyTranslationListsItsVerses() throws Exception {
        ActivityController<SearchListActivity> controller = searchList("bn", "bn_translation");
        SearchListActivity words = controller.get();
        AutoCompleteTextView typed = words.findViewById(R.id.autoCompleteView);
        ListView list = words.findViewById(R.id.searchListView);
        // The two letters filter the list to the two words beginning with them, in the order
        // shown.
        typed.setText("প্র");
        assertEquals("প্রতিপালক|\nপ্রশংসা|\n", rows(list));
        list.performItemClick(null, 0, 0);
        SingleSearchDetailsActivity results = AppRun.follow(words);
        QuranRun.awaitLoading();

        assertEquals("প্রতিপালক বিষয়ে 3টি আয়াত পাওয়া গেছে", AppRun.text(results.findViewById(R.id.titleView)).trim());
        ListView verses = results.findViewById(R.id.listView);
        assertEquals("(আল-ফাতিহা - 2)|الْحَمْدُ لِلَّهِ رَبِّ الْعَالَمِينَ|সমস্ত প্রশংসা আল্লাহর, যিনি সকল জগতের প্রতিপালক।|\n"
                + "(আল-ফালাক - 1)|قُلْ أَعُوذُ بِرَبِّ الْفَلَقِ|বলো, আমি আশ্রয় চাই প্রভাতের প্রতিপালকের কাছে,|\n"
                + "(আন-নাস - 1)|قُلْ أَعُوذُ بِرَبِّ النَّاسِ|বলো, আমি আশ্রয় চাই মানুষের প্রতিপালকের কাছে,|\n", rows(verses));
        // Row 2 is An-Nas 1, the 6231st verse of the whole Quran. Its bookmark is stored under
        // "bookmark6231" with that number as the value.
        verses.getAdapter().getView(2, null, verses).findViewById(R.id.bookmarkView).performClick();
        assertEquals("6231", AppUtils.getStringPreference(results, "bookmark6231"));

        // Play tapped again before the verse's audio has arrived stops it: nothing plays once it has.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        View play = verses.getAdapter().getView(0, null, verses).findViewById(R.id.playView);
        // The second click lands while the verse's audio is still being fetched. After the wait,
        // the private mediaPlayer field, read by reflection, must be null.
        play.performClick();
        play.performClick();
        QuranRun.awaitLoading();
        assertNull(QuranRun.field(results, "mediaPlayer"));

        // Back on the word list the same letters find the same two words.
        results.finish();
        // pause then resume stands in for coming back to the list. Emptying the field before
        // retyping makes the filter run again from scratch.
        controller.pause().resume();
        typed.setText("");
        typed.setText("প্র");
        assertEquals("প্রতিপালক|\nপ্রশংসা|\n", rows(list));
    }

    @Test
    public void arabicWordListsItsVersesWithTranslation() throws Exception {
        SearchListActivity words = searchList("bn", "bn_translation").get();
        // The Arabic button switches to a second autocomplete and list, each with its own id.
        words.findViewById(R.id.arabicButton).performClick();
        ((AutoCompleteTextView) words.findViewById(R.id.ArabicautoCompleteView)).setText("الن");
        ListView list = words.findViewById(R.id.searchListViewarabic);
        assertEquals("الناس|\nالنفاثات|\n", rows(list));
        list.performItemClick(null, 0, 0);
        ArabicSearchDetailsActivity results = AppRun.follow(words);
        QuranRun.awaitLoading();

        // The Arabic results show the verse without diacritics, unlike the translation-word
        // results above. The first and last rows pin the range.
        assertEquals("الناس বিষয়ে 5টি আয়াত পাওয়া গেছে", AppRun.text(results.findViewById(R.id.titleView)).trim());
        String verses = rows(results.findViewById(R.id.listView));
        assertTrue(verses, verses.startsWith("(আন-নাস - 1)|قل أعوذ برب الناس|বলো, আমি আশ্রয় চাই মানুষের প্রতিপালকের কাছে,|\n"));
        assertTrue(verses.endsWith("(আন-নাস - 6)|من الجنة والناس|জিনের মধ্য থেকে হোক বা মানুষের মধ্য থেকে।|\n"));
    }

    @Test
    public void wordPickedBeforeStorageIsGrantedOpensTheCountsOnTheGrant() throws Exception {
        SearchListActivity words = searchList("en", "en_yusufali").get();
        // The permission is revoked after the list is open, so the item click asks for it with
        // request code 0 instead of opening the counts.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        ((AutoCompleteTextView) words.findViewById(R.id.autoCompleteView)).setText("pa");
        ((ListView) words.findViewById(R.id.searchListView)).performItemClick(null, 0, 0);
        assertEquals(0, shadowOf(words).getLastRequestedPermission().requestCode);
        // Started activities are cleared first, so the counting screen found afterwards can only
        // have come from the grant. The result array's 0 is PERMISSION_GRANTED.
        shadowOf(words).clearNextStartedActivities();
        words.onRequestPermissionsResult(0, new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"}, new int[] {0});
        assertEquals(SearchCountingActivity.class.getName(), shadowOf(words).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wordCountedPerTranslatorOpensThatTranslatorsVerses() throws Exception {
        SearchListActivity words = searchList("en", "en_yusufali").get();
        ((AutoCompleteTextView) words.findViewById(R.id.autoCompleteView)).setText("pa");
        ListView list = words.findViewById(R.id.searchListView);
        // With the English data, "path" is the only word starting with "pa".
        assertEquals("path|\n", rows(list));
        list.performItemClick(null, 0, 0);
        SearchCountingActivity counts = AppRun.follow(words);
        QuranRun.awaitLoading();

        // Only Pickthall's translation has the word; a translator without it gets no row.
        ListView translators = counts.findViewById(R.id.searchListView);
        // A translator row holds its name, the count and "times". Translators whose text lacks the
        // word get no row.
        assertEquals("Marmaduke Pickthall|2|times|\n", rows(translators));
        // An empty file is created where Al-Fatiha verse 6's audio goes for the configured reciter
        // folder, so that verse counts as on the device while verse 7 does not.
        TranslationFiles.quranFile("001", "006.mp3", false, AppConfig.reciterFolderKey).createNewFile();
        translators.performItemClick(null, 0, 0);
        SearchDetailsActivity results = AppRun.follow(counts);
        QuranRun.awaitLoading();

        assertEquals("2 verses found for path", AppRun.text(results.findViewById(R.id.titleView)).trim());
        assertEquals("Marmaduke Pickthall", AppRun.text(results.findViewById(R.id.translator_name)).trim());
        ListView verses = results.findViewById(R.id.listView);
        assertEquals("(Al-Fatiha - 6)|اهْدِنَا الصِّرَاطَ الْمُسْتَقِيمَ|Show us the straight path,|\n"
                + "(Al-Fatiha - 7)|صِرَاطَ الَّذِينَ أَنْعَمْتَ عَلَيْهِمْ غَيْرِ الْمَغْضُوبِ عَلَيْهِمْ وَلَا الضَّالِّينَ|"
                + "The path of those whom Thou hast favoured; Not the (path) of those who earn Thine anger nor of those who go astray.|\n",
                rows(verses));
        // The first verse's audio is on the device: its button plays, the second's downloads first.
        assertTrue(icon(verses, 0).sameAs(AppUtils.loadRawBitmap(results, R.drawable.quran_play)));
        assertTrue(icon(verses, 1).sameAs(AppUtils.loadRawBitmap(results, R.drawable.quran_download_and_play)));

        // With a text/plain receiver installed, the share button starts a chooser. The send intent
        // sits inside it under EXTRA_INTENT.
        QuranRun.installShareTarget();
        verses.getAdapter().getView(0, null, verses).findViewById(R.id.shareView).performClick();
        Intent shared = shadowOf(results).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the Arabic, then "[ sura - verse ]", a newline and the translation.
        assertEquals("اهْدِنَا الصِّرَاطَ الْمُسْتَقِيمَ[ Al-Fatiha - 6 ]\nShow us the straight path,",
                shared.getStringExtra(Intent.EXTRA_TEXT));
    }
}
