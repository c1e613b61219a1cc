/*
 * Opens the dua browser the way a user does, going from the splash through the prayer-times screen
 * and its drawer item, then drives its category list, pager, buttons and audio. openFromDrawer
 * stores the browser and its category list in fields that every other helper reads, so it runs
 * first in each test. openDua turns a group and child into the list's flat position and clicks it.
 * The page helpers find a page's views by position-suffixed tags under the static
 * DuaPagerFragment.pager. Audio needs storage permission granted before a tap can start a
 * download.
 */
package com.melvolio.dua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.melvolio.salattime.FileDownloader;
import com.melvolio.salattime.PrayerTimesActivity;
import com.melvolio.salattime.Splash;
import com.melvolio.salattime.india.R;
import com.stubs.LocalHosts;
import com.testsupport.AppRun;
import com.utils.Constants;
import com.utils.PrayerUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The dua browser, opened from the prayer-times drawer: categories, search, a dua's pages,
 * text size, copy and share, and the dua audio fetched from the audio host.
 */
@RunWith(RobolectricTestRunner.class)
public class DuaBrowserTest {

    private DuaActivity browser;
    private ExpandableListView list;

    private void openFromDrawer() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        AppRun.settle(2500);
        PrayerTimesActivity home = AppRun.follow(splash);
        AppRun.settle(1500);
        home.findViewById(R.id.relDuaLeft).performClick();
        // The drawer starts the browser for a result; that recorded intent builds DuaActivity, so
        // any extras it carries reach the browser.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        browser = Robolectric.buildActivity(DuaActivity.class, intent).setup().get();
        list = browser.findViewById(R.id.dua_category_list);
    }

    private void openDua(int group, int child) {
        // A collapsed group's children have no flat position, so the group is expanded before the
        // lookup; with group 0 open and shown first, child 1 sits at flat position 2, after the
        // group row and child 0.
        list.expandGroup(group);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // Clicking by flat position runs the list's item-click path, which opens the pager on that
        // dua.
        list.performItemClick(null, flat, 0);
        AppRun.settle(300);
    }

    private TextView page(String tag) {
        // Each page's views are tagged with a name plus the page position, such as
        // "tvPagerTitle1", so views on different pages can be told apart even though they share
        // ids.
        return (TextView) DuaPagerFragment.pager.findViewWithTag(tag);
    }

    private View pageView(int position) {
        View view = page("tvPagerTitle" + position);
        while (view.getParent() != DuaPagerFragment.pager) view = (View) view.getParent();
        return view;
    }

    private String title() {
        return AppRun.text(browser.findViewById(R.id.toolbar)).trim();
    }

    @Test
    public void drawerOpensTheCategoriesAndADuaOnItsPage() {
        openFromDrawer();
        assertEquals("দোয়া", title());
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Three categories, the first checked by its header text.
        assertEquals(3, adapter.getGroupCount());
        assertEquals("খাওয়া", AppRun.text(adapter.getGroupView(0, false, null, list)).trim());

        openDua(0, 1);
        // The second dua of the first group opens at index 1 of a two-page pager, one page per dua
        // in that category, and the toolbar switches to the category's name.
        assertEquals(1, DuaPagerFragment.pager.getCurrentItem());
        assertEquals(2, DuaPagerFragment.pager.getAdapter().getCount());
        assertEquals("খাওয়া", title());
        assertEquals("খাওয়ার পরে", page("tvPagerTitle1").getText().toString());
        assertTrue(page("tvPagerMeaning1").getText().toString().startsWith("সমস্ত প্রশংসা আল্লাহর"));
        assertEquals("আবু দাউদ ৪০২৩; তিরমিযী ৩৪৫৮", page("tvPagerSource1").getText().toString());

        // Back leaves the pager, brings back the browser's own title and leaves no fragment on the
        // back stack.
        browser.onBackPressed();
        AppRun.settle(300);
        assertEquals("দোয়া", title());
        assertEquals(0, browser.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void searchKeepsMatchingDuasAndHidesEmptyCategories() {
        openFromDrawer();
        ((EditText) browser.findViewById(R.id.etSearch)).setText("ঘুম");
        AppRun.settle(300);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Group 0 has no match, so it keeps its place with no children and a hidden header,
        // leaving the other groups at their indexes; group 1 keeps its two matches and is
        // expanded.
        assertEquals(0, adapter.getChildrenCount(0));
        assertEquals(View.GONE, adapter.getGroupView(0, false, null, list).findViewById(R.id.lblListHeader).getVisibility());
        assertEquals(2, adapter.getChildrenCount(1));
        assertTrue(list.isGroupExpanded(1));
        assertEquals("ঘুমানোর আগে", AppRun.text(adapter.getChildView(1, 0, false, null, list)).trim());
    }

    @Test
    public void textSizeStepsEveryTextAndStopsAtTheBounds() {
        openFromDrawer();
        openDua(0, 0);
        View plus = pageView(0).findViewById(R.id.imgPlus);
        // Sizes are stored in sp, so a view's pixel size is the stored value times scaledDensity;
        // at a density of 2, the 20 sp meaning text measures 40 px.
        float density = browser.getResources().getDisplayMetrics().scaledDensity;
        plus.performClick();
        // One tap on plus leaves the stored sizes at 20 for the meaning and 26 for the title, and
        // both texts on the page are resized straight away.
        assertEquals(20f, PrayerUtils.getFloatPreferenceDefault19(browser, "MEANING_TEXT_SIZE"), 0f);
        assertEquals(26f, PrayerUtils.getFloatPreferenceDefault25(browser, "TITLE_TEXT_SIZE"), 0f);
        assertEquals(20f * density, page("tvPagerMeaning0").getTextSize(), 0.01f);
        assertEquals(26f * density, page("tvPagerTitle0").getTextSize(), 0.01f);

        // With the meaning at 30, the next plus tap only shows the bound's toast and the title
        // stays at 26, so the meaning's bound also holds the title back.
        PrayerUtils.setFloatPreference(browser, "MEANING_TEXT_SIZE", 30f);
        plus.performClick();
        assertEquals("\u09ab\u09a8\u09cd\u099f \u09b8\u09ac\u099a\u09c7\u09df\u09c7 \u09ac\u09dc \u09b8\u09be\u0987\u099c\u09c7 \u0986\u099b\u09c7\u0964", ShadowToast.getTextOfLatestToast());
        assertEquals(26f, PrayerUtils.getFloatPreferenceDefault25(browser, "TITLE_TEXT_SIZE"), 0f);

        // Likewise a meaning size of 10 stops the minus button, with its own toast and the title
        // unchanged.
        PrayerUtils.setFloatPreference(browser, "MEANING_TEXT_SIZE", 10f);
        pageView(0).findViewById(R.id.imgMinus).performClick();
        assertEquals("\u09ab\u09a8\u09cd\u099f \u09b8\u09ac\u099a\u09c7\u09df\u09c7 \u099b\u09cb\u099f \u09b8\u09be\u0987\u099c\u09c7 \u0986\u099b\u09c7\u0964", ShadowToast.getTextOfLatestToast());
        assertEquals(26f, PrayerUtils.getFloatPreferenceDefault25(browser, "TITLE_TEXT_SIZE"), 0f);
    }

    @Test
    public void shareCopiesTheShownDuaWithTheStoreLink() {
        openFromDrawer();
        openDua(1, 0);
        pageView(0).findViewById(R.id.imgShare).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The share button only opens a dialog; the text is shared and copied once OK is tapped.
        dialog.findViewById(R.id.txtOK).performClick();

        Intent chooser = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds exactly the text handed to the chooser.
        assertEquals(shared, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // This dua has no details, so its sections are title, Arabic, reading, meaning, source.
        String[] sections = shared.split("\n\n");
        // Sections are joined by blank lines, so the split gives the five dua parts plus a sixth,
        // the store link built from the app's own package name.
        assertEquals(6, sections.length);
        assertEquals("ঘুমানোর আগে", sections[0]);
        assertEquals("বুখারী ৬৩২৪", sections[4]);
        assertEquals("https://play.google.com/store/apps/details?id=" + browser.getPackageName(), sections[5]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void audioIsFetchedOnceFromTheHostThenPlaysAndStopsOnPageChange() throws Exception {
        LocalHosts.start();
        openFromDrawer();
        openDua(0, 0);
        View play = DuaPagerFragment.pager.findViewWithTag("imgPlay0");

        // Without storage permission the tap only asks for it.
        play.performClick();
        // Asking for permission is the tap's only effect: no toast and no download.
        assertEquals(11, shadowOf(browser).getLastRequestedPermission().requestCode);
        assertNull(ShadowToast.getLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constants.storagePermissions);
        File saved = new File(FileDownloader.externalDir, "duatos/eating_start.mp3");
        // Deleting any earlier copy makes the tap take the download path instead of playing a file
        // already saved.
        saved.delete();
        String played = Environment.getExternalStorageDirectory() + "/duatos/eating_start.mp3";
        // The tap starts the download; the file only becomes playable once it is there.
        play.performClick();
        // The shadow player can only prepare a source it knows about; this info (3000 ms long, no
        // preparation delay) is registered after the tap but before time moves on, so before the
        // finished download hands the file to the player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(played), new ShadowMediaPlayer.MediaInfo(3000, 0));
        AppRun.settle(2000);
        assertEquals("Download Complete", ShadowToast.getTextOfLatestToast());
        // The saved bytes must equal the file served from stubs/files, so a truncated or altered
        // download fails here.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/files/dua/eating_start.mp3")), Files.readAllBytes(saved.toPath()));
        // The download is checked under FileDownloader.externalDir and the player under the
        // external storage directory; the test expects both to name the same file.
        assertEquals(DataSource.toDataSource(played), shadowOf(AudioPlayer.player).getDataSource());
        assertTrue(PlayerState.isPlaying());

        // Moving to the other page must stop the audio begun on page 0.
        DuaPagerFragment.pager.setCurrentItem(1);
        AppRun.settle(200);
        // Leaving the page stops its audio and turns its own button back to play.
        assertFalse(PlayerState.isPlaying());
        assertEquals(R.drawable.play, shadowOf(play.getBackground()).getCreatedFromResId());
    }
}
