/*
 * Opens the prayer guide as the drawer does, expands one category, taps its first entry and
 * follows the started pager screen. The first test checks the entry's text, the size step saved in
 * preferences and the share path to both chooser and clipboard. The second checks an entry whose
 * page hides the usual layout and shows a list instead.
 */
package com.melvolio.salattime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvolio.salattime.india.R;
import com.testsupport.AppRun;
import com.utils.PrayerUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The prayer guide (Namaj Shikkha): categories, then the pages of one category. */
@RunWith(RobolectricTestRunner.class)
public class PrayerGuideTest {

    private Application app;

    @Before
    public void splashState() {
        app = AppRun.splashState();
    }

    /** Opens the guide as the drawer does and taps the first entry of the given category group. */
    private ViewPagerActivity openEntry(int group) {
        Intent intent = new Intent(app, NamajShikkhaActivity.class);
        // The "days" extra matches the one the drawer attaches when it starts this screen.
        intent.putExtra("button", "days");
        NamajShikkhaActivity guide = Robolectric.buildActivity(NamajShikkhaActivity.class, intent).setup().get();
        ExpandableListView categories = guide.findViewById(R.id.expListView);
        // Only this group is expanded, so its first child sits directly under its header at flat
        // position group + 1. For group 2 that is position 3, after headers 0, 1 and 2.
        categories.expandGroup(group);
        AppRun.settle(100);
        categories.performItemClick(categories.getChildAt(group + 1), group + 1, 0);
        // follow takes the activity the tap started, so the click must come first.
        ViewPagerActivity pages = AppRun.follow(guide);
        AppRun.settle(100);
        return pages;
    }

    @Test
    public void entryPageShowsItsTextResizesAndShares() {
        ViewPagerActivity pages = openEntry(2);
        assertEquals("অজু", ((TextView) pages.findViewById(R.id.tvTitle)).getText().toString());
        TextView meaning = pages.findViewById(R.id.tvPagerMeaning);
        assertTrue(meaning.getText().toString().startsWith("অজুর ফরজ চারটি:\n১. পুরো মুখমণ্ডল ধোয়া।"));
        assertEquals("সূরা আল-মায়িদা, আয়াত ৬", ((TextView) pages.findViewById(R.id.tvPagerSource)).getText().toString());

        float size = meaning.getTextSize();
        pages.findViewById(R.id.imgPlus).performClick();
        assertTrue(meaning.getTextSize() > size);
        // One tap of the plus button stores 20 under MEANING_TEXT_SIZE, read through a getter
        // whose name carries a default of 19.
        assertEquals(20f, PrayerUtils.getFloatPreferenceDefault19(app, "MEANING_TEXT_SIZE"), 0f);

        pages.findViewById(R.id.imgShare).performClick();
        // Sharing opens a dialog first, and only its OK button starts the chooser. The text is
        // read from the chooser's wrapped EXTRA_INTENT.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOK).performClick();
        Intent chooser = shadowOf(pages).getNextStartedActivity();
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("অজুর ফরজ\n\nঅজুর ফরজ চারটি:")
                && shared.endsWith("\n\nhttps://play.google.com/store/apps/details?id=" + app.getPackageName()));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The same shared text must also be placed on the clipboard.
        assertEquals(shared, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void markedEntryListsThePrayerTimes() {
        // The entry of "নামাজের ওয়াক্ত" is marked namaj_info_wakt: its page lists the wakt texts.
        ViewPagerActivity pages = openEntry(0);
        // This entry's page hides the usual text layout and shows a recycler list of seven rows.
        assertEquals(View.GONE, pages.findViewById(R.id.rlNamajLayout).getVisibility());
        RecyclerView list = pages.findViewById(R.id.recyclerView);
        assertEquals(7, list.getAdapter().getItemCount());
        assertTrue(AppRun.text(list).contains("\nফজরঃ সুবহে সাদিক থেকে"));
    }
}
