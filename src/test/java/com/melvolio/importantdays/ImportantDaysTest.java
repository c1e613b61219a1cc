/*
 * Opens the important-days screen on the state that AppRun.splashState sets up, then checks its
 * list of days, the year it shows and the switch to the holidays tab. splashState runs before each
 * test and returns the application used to build the screen's intent.
 */
package com.melvolio.importantdays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melvolio.salattime.india.R;
import com.testsupport.AppRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImportantDaysTest {

    private Application app;

    @Before
    public void splashState() {
        app = AppRun.splashState();
    }

    @Test
    public void listsTheDaysAndSwitchesToHolidays() {
        ImportantAndHolidaysActivity screen = Robolectric.buildActivity(ImportantAndHolidaysActivity.class,
                new Intent(app, ImportantAndHolidaysActivity.class)).setup().get();
        AppRun.settle(100);
        RecyclerView days = screen.findViewById(R.id.recyclerView);
        // Ten days are listed; each row shows the title, Hijri date and Gregorian date on separate
        // lines.
        assertEquals(10, days.getAdapter().getItemCount());
        // Title, Hijri date, Gregorian date, in Bangla.
        assertEquals("শবে মেরাজ\n27 রজব 1439\n14 এপ্রিল 2018\n", AppRun.text(days.getChildAt(0)));
        assertEquals("2018\n", AppRun.text(screen.findViewById(R.id.tvYear)));

        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        // Selecting the second tab moves the pager to index 1, whose text holds the holiday
        // entries.
        tabs.getTabAt(1).select();
        ViewPager pager = screen.findViewById(R.id.pager);
        AppRun.settle(100);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(AppRun.text(pager).contains("16 December: Victory Day"));
    }
}
