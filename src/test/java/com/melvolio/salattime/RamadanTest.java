/*
 * Builds the Ramadan home, timetable and dua screens from the splash state and checks their text
 * against the 1437 data. A district's times are the base Dhaka times shifted by that district's
 * minutes. The district is held in the city_id preference, which the home card reads and the
 * timetable's drawer writes. The dua test also fetches an audio file from a local host and plays
 * it.
 */
package com.melvolio.salattime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.melvolio.dua.AudioPlayer;
import com.melvolio.salattime.india.R;
import com.stubs.LocalHosts;
import com.testsupport.AppRun;
import com.utils.PrayerUtils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The Ramadan screens (data of Ramadan 1437 / 2016): the home cards, the district timetable, the duas. */
@RunWith(RobolectricTestRunner.class)
public class RamadanTest {

    private Application app;

    @Before
    public void splashState() {
        app = AppRun.splashState();
    }

    private HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
    }

    @Test
    public void homeShowsTheChosenDistrictsCardAndOpensItsScreens() {
        // Rajshahi: 5 and 9 minutes after the base times ("-").
        PrayerUtils.setStringPreference(app, "city_id", "4");
        HomeActivity home = home();
        // Any date after the 2016 table: the card of the next Ramadan, base times 3:41 and 6:44.
        String card = AppRun.text(home.findViewById(R.id.linearLayoutAfterIftar));
        // Worked: 3:41 + 5 = 3:46 and 6:44 + 9 = 6:53.
        assertTrue(card, card.contains("রাজশাহী") && card.contains("3:46") && card.contains("6:53"));

        home.findViewById(R.id.linearLayoutAfterIftar).performClick();
        assertEquals(TimeTableActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.ramadan_button).performClick();
        assertEquals(DuaActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.namaj_button).performClick();
        assertEquals(NamajShikkhaActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void timetableShowsThePickedDistrictsTimes() {
        TimeTableActivity table = Robolectric.buildActivity(TimeTableActivity.class, new Intent(app, TimeTableActivity.class)).setup().get();
        AppRun.settle(100);
        // Dhaka, the base city: the table's own times for 7 June 2016.
        assertTrue(AppRun.text(table.findViewById(R.id.content_frame)).startsWith(
                "পহেলা রমজান, 1437 হিঃ\n07 জুন, মঙ্গলবার 2016\nসাহরির শেষ সম\u09dfঃ 3:44 মি.\nইফতারের সম\u09dfঃ 6:44 মি.\n"));

        // The drawer: division Chittagong, its district Chittagong (1 and 8 minutes before, "+").
        ExpandableListView divisions = table.findViewById(R.id.left_drawer_expand_list);
        // With only group 1 expanded, its first district sits at flat position 2, after headers 0
        // and 1. Clicking it saves "2" as city_id and redraws the table.
        divisions.expandGroup(1);
        AppRun.settle(100);
        View district = divisions.getChildAt(2);
        assertEquals("চট্টগ্রাম\n", AppRun.text(district));
        divisions.performItemClick(district, 2, 0);
        AppRun.settle(100);

        assertEquals("2", PrayerUtils.getStringPreference(app, "city_id"));
        assertEquals("চট্টগ্রাম জেলার সম\u09dfসূচী", ((TextView) table.findViewById(R.id.city_name)).getText().toString());
        // Worked from the Dhaka line above: 3:44 - 1 = 3:43 and 6:44 - 8 = 6:36.
        assertTrue(AppRun.text(table.findViewById(R.id.content_frame)).startsWith(
                "পহেলা রমজান, 1437 হিঃ\n07 জুন, মঙ্গলবার 2016\nসাহরির শেষ সম\u09dfঃ 3:43 মি.\nইফতারের সম\u09dfঃ 6:36 মি.\n"));
    }

    @Test
    public void ramadanDuaPageResizesAndPlaysItsDownloadedAudio() throws Exception {
        // Started before the page exists so the audio download has a host to reach.
        LocalHosts.start();
        HomeActivity home = home();
        home.findViewById(R.id.ramadan_layout).performClick();
        DuaActivity duas = AppRun.follow(home);
        AppRun.settle(100);
        GridView grid = duas.findViewById(R.id.gridView);
        assertEquals("ইফতারের দোয়া\n", AppRun.text(grid.getChildAt(1)));
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        AppRun.settle(100);

        // DuaPagerFragment.pager is static, so the pager is read without going through the
        // activity.
        assertEquals(1, DuaPagerFragment.pager.getCurrentItem());
        TextView meaning = DuaPagerFragment.pager.findViewWithTag("namazPagerMeaning1");
        assertEquals("পিপাসা দূর হয়েছে, শিরাগুলো সিক্ত হয়েছে এবং আল্লাহ চাইলে প্রতিদান নির্ধারিত হয়েছে।", meaning.getText().toString());
        View page = meaning;
        while (page.getParent() != DuaPagerFragment.pager) page = (View) page.getParent();
        float size = meaning.getTextSize();
        page.findViewById(R.id.imgPlus).performClick();
        assertTrue(meaning.getTextSize() > size);
        assertEquals(20f, PrayerUtils.getFloatPreferenceDefault19(app, "MEANING_TEXT_SIZE"), 0f);

        // Not on the device yet: fetched from the dua host into duatos/, then played.
        File audio = new File(Environment.getExternalStorageDirectory(), "duatos/iftar.mp3");
        page.findViewById(R.id.imgPlay).performClick();
        // Registered after the click but before the settle, so media info for the downloaded file
        // exists when the player opens it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        AppRun.settle(1500);
        // A non-empty file shows the download wrote the audio before it was played.
        assertTrue(audio.length() > 0);
        assertTrue(AudioPlayer.player.isPlaying());
    }
}
