/*
 * Checks the printed Quran's two page viewers, the zoom screen they share, and the translation
 * audio popup. The viewer tests start from the Quran home screen, open a viewer and wait on its
 * static bitmap cache, which keys pages by asset or server URL. A sura or para chosen in a list
 * activity only reaches the pager after the viewer is paused and resumed. The pinch test feeds
 * MultiTouch hand-built touch events, and the popup test sets up the audio file and the AppConfig
 * fields it reads before building it.
 */
package com.melvolio.my_quran.tos.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.helpers.AppUtils;
import com.melvolio.salattime.india.R;
import com.stubs.LocalHosts;
import com.testsupport.AppRun;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The printed-page viewers, their sura and para lists, the zoom and the audio popup. */
@RunWith(RobolectricTestRunner.class)
public class PageViewerTest {

    private static Bitmap shownIn(MultiTouch zoom) {
        // The zoom screen's image holds a BitmapDrawable; returning its bitmap lets tests compare
        // instances with the cache.
        return ((BitmapDrawable) ((ImageView) zoom.findViewById(R.id.imageView)).getDrawable()).getBitmap();
    }

    @Test
    public void pagerOpensOnPageOneZoomsAndJumpsToTheChosenSuraOrPara() throws Exception {
        LocalHosts.start();
        QuranActivity quran = QuranRun.open("bn", "bn_translation");
        quran.findViewById(R.id.hafezi_id).performClick();
        ActivityController<HafiziActivity> controller = Robolectric.buildActivity(HafiziActivity.class,
                shadowOf(quran).getNextStartedActivity()).setup();
        HafiziActivity pages = controller.get();
        // Waits until page 1 has been loaded from the app's assets into the static cache.
        QuranRun.await(() -> HafiziActivity.pageBitmaps.containsKey("assets://hafezi_images/qm1.jpg"));
        ViewPager pager = pages.findViewById(R.id.pager);
        // Pages run backwards (Arabic order): the last of the 612 is page 1.
        assertEquals(611, pager.getCurrentItem());
        pages.findViewById(R.id.zoomButton).performClick();
        MultiTouch zoom = AppRun.follow(pages);
        // The same instance, not an equal copy: zoom shows the cached bitmap.
        assertSame(HafiziActivity.pageBitmaps.get("assets://hafezi_images/qm1.jpg"), shownIn(zoom));

        pages.findViewById(R.id.sura_list).performClick();
        OnlineSuraTalikaActivity suras = AppRun.follow(pages);
        ListView list = suras.findViewById(R.id.suraListView);
        // Row 2 is sura 3; its lines are joined with "|" for the comparison.
        assertEquals("03.|আলে ইমরান|ইমরানের পরিবার|آل عمران|", AppRun.text(list.getAdapter().getView(2, null, list)).replace('\n', '|'));
        list.performItemClick(null, 2, 0);
        assertTrue(suras.isFinishing());
        // The chosen sura reaches the pager through the pause and resume; page 51 gives index 612
        // - 51 = 561.
        controller.pause().resume();
        // Page 51 is not in the assets, so the test waits for the copy saved from the page server.
        QuranRun.await(() -> new File(pages.imageFolder, "qm51.jpg").exists());
        assertEquals(561, pager.getCurrentItem());
        // That page comes from the page server and is kept for reading offline.
        assertNotNull(HafiziActivity.pageBitmaps.get("http://cdn.app.example/quran-hafizi/low/qm51.jpg"));
        assertTrue(new File(pages.imageFolder, "qm51.jpg").exists());

        pages.findViewById(R.id.para_list).performClick();
        OnlineParaTalikaActivity paras = AppRun.follow(pages);
        list = paras.findViewById(R.id.suraListView);
        // The para row shows its Arabic opening word, its name and its page range.
        assertEquals("سيقول|Para 2| Pages[22-41]|", AppRun.text(list.getAdapter().getView(1, null, list)).replace('\n', '|'));
        list.performItemClick(null, 1, 0);
        // Again, resuming is what applies the para choice.
        controller.pause().resume();
        assertEquals(589, pager.getCurrentItem());
    }

    @Test
    public void suraChosenInThePageListOpensTheCurlViewerThereAndZooms() throws Exception {
        LocalHosts.start();
        QuranRun.open("bn", "bn_translation");
        SuraTalikaActivity suras = Robolectric.buildActivity(SuraTalikaActivity.class).setup().get();
        ((ListView) suras.findViewById(R.id.suraListView)).performItemClick(null, 2, 0);
        Intent opened = shadowOf(suras).getNextStartedActivity();
        // The third sura starts at page 51, passed as key_start_index.
        assertEquals(51, opened.getIntExtra("key_start_index", 0));
        QuranPageActivity viewer = Robolectric.buildActivity(QuranPageActivity.class, opened).setup().get();
        // pageAdapter is set once the viewer's pages are ready, so waiting on it avoids reading a
        // half-built viewer.
        QuranRun.await(() -> viewer.pageAdapter != null);

        // The chosen page and the one next to it are fetched, kept, and the viewer opens there.
        assertEquals(561, viewer.curlView.getCurrentIndex());
        // Page 51 lands at curl index 561 (612 - 51), the same reversed order as the pager, and
        // the cache keys it by the high-resolution PNG URL.
        Bitmap page = QuranPageActivity.bitmapCache.get("http://cdn.app.example/quran-hafizi/high/qm51.png");
        assertNotNull(page);
        // The page next to it, 50, is also saved as a file.
        assertTrue(new File(viewer.imageDirPath, "qm50.png").exists());
        viewer.findViewById(R.id.zoomButton).performClick();
        assertSame(page, shownIn(AppRun.follow(viewer)));
    }

    @Test
    public void pinchScalesByTheFingersSpreadUnlessTheyStartTooClose() throws Exception {
        // MultiTouch shows HafiziActivity.zoomBitmap, so it has to be set before the activity is
        // built.
        HafiziActivity.zoomBitmap = Bitmap.createBitmap(320, 460, Bitmap.Config.ARGB_8888);
        MultiTouch zoom = Robolectric.buildActivity(MultiTouch.class).setup().get();
        ImageView image = zoom.findViewById(R.id.imageView);
        zoom.onTouch(image, touch(MotionEvent.ACTION_DOWN, 100, 100));
        // The second finger goes down at x 200 as pointer index 1, 100 px from the first.
        zoom.onTouch(image, touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        // The fingers are now 150 px apart against 100 at the start, so the scale is 150 / 100 =
        // 1.5.
        zoom.onTouch(image, touch(MotionEvent.ACTION_MOVE, 75, 100, 225, 100));
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // The starting midpoint is (100 + 200) / 2 = 150, so keeping it in place gives a
        // translation of 150 - 225 = -75.
        assertEquals(1.5f, values[Matrix.MSCALE_X], 0.001f);
        // Scaled about the fingers' middle: x 150 stays put.
        assertEquals(150f - 1.5f * 150f, values[Matrix.MTRANS_X], 0.001f);

        // Fingers 5 px apart only drag the page with the first finger.
        zoom.onTouch(image, touch(MotionEvent.ACTION_UP, 75, 100));
        zoom.onTouch(image, touch(MotionEvent.ACTION_DOWN, 100, 100));
        zoom.onTouch(image, touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 105, 100));
        // A 5 px start is below the pinch threshold, so this move is a drag: the first finger goes
        // from 100 to 110 and adds 10 to the -75 translation, the second finger's 200 is ignored
        // and the scale stays 1.5.
        zoom.onTouch(image, touch(MotionEvent.ACTION_MOVE, 110, 100, 200, 100));
        image.getImageMatrix().getValues(values);
        assertEquals(1.5f, values[Matrix.MSCALE_X], 0.001f);
        assertEquals(-75f + 10f, values[Matrix.MTRANS_X], 0.001f);
    }

    private static MotionEvent touch(int action, float... xy) {
        // Coordinates come as x, y pairs; integer division drops an odd trailing value.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids 0, 1, ... follow the pair order, matching the pointer index used with
            // ACTION_POINTER_DOWN.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event times 0, no meta or button state, precision 1, and device id, edge flags,
        // source and flags all 0.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void popupPlaysTheSuraTranslationAudioPausesAndStops() throws Exception {
        QuranRun.open("bn", "bn_translation");
        // The verse list names the file it fetched: <translation>/<sura>/<sura>.mp3.
        AppConfig.translationFolder = "bn/112";
        AppConfig.currentTitle = "112.mp3";
        File audio = new File(Environment.getExternalStorageDirectory(), "Quran_APP/TRANSLATION/bn/112/112.mp3");
        audio.getParentFile().mkdirs();
        // Files.copy without options fails if the target exists, so this needs storage that does
        // not hold the file yet.
        Files.copy(Paths.get("stubs/files/quran-audio/translation/bn/112.mp3"), audio.toPath());
        // 125000 ms is 125 s, which the time label shows as 02:05.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(125000, 0));
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class).setup().get();
        MediaPlayer player = (MediaPlayer) QuranRun.field(popup, "mediaPlayer");
        assertTrue(player.isPlaying());
        assertEquals("02:05", AppRun.text(popup.findViewById(R.id.tv_time)).trim());

        // The play button toggles: it pauses the playing player and stores "1" under "playpause".
        popup.findViewById(R.id.play).performClick();
        assertTrue(!player.isPlaying());
        assertEquals("1", AppUtils.getStringPreference(popup, "playpause"));
        popup.findViewById(R.id.stop).performClick();
        assertTrue(popup.isFinishing());
    }
}
