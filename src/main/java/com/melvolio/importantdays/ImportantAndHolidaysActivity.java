/*
 * Hosts two tabs, important days and holidays, over a ViewPager whose pages come from
 * ImportantDaysPagerAdapter, with tab labels taken from the current reciter's strings. Pager and
 * tabs are linked both ways. A swipe selects the matching tab through
 * TabLayoutOnPageChangeListener, and that selection in turn fires onTabSelected. A tap on a tab
 * moves the pager. Swipe-back to close the activity starts at ONE_FIFTH and is switched off
 * whenever any tab other than the first is selected.
 */
package com.melvolio.importantdays;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.salattime.india.R;
import com.utils.swipeback.SwipeBackActivity;
import com.utils.swipeback.SwipeBackLayout.EdgeMode;

public class ImportantAndHolidaysActivity extends SwipeBackActivity {

    /**
     * The toolbar's back arrow behaves exactly like the system back press.
     */
    private void goBack(View v) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_important_days_holidays);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Skipped when no support action bar is set. Otherwise the title is hidden and a chevron
        // becomes the up indicator.
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_chevron_left);
        }
        toolbar.setNavigationOnClickListener(v -> goBack(v));

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // Tabs are added in the same order as the adapter's pages, 0 for important days and 1 for
        // holidays, because a tab's position is used as the page index.
        tabLayout.addTab(tabLayout.newTab().setText(AppConfig.currentReciter.getImportantDays()));
        tabLayout.addTab(tabLayout.newTab().setText(AppConfig.currentReciter.getHolidays()));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        ViewPager viewPager = findViewById(R.id.pager);
        final ImportantDaysPagerAdapter adapter = new ImportantDaysPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Swipe-back is only allowed on the first tab
                if (tab.getPosition() == 0) {
                    ImportantAndHolidaysActivity.this.setEdgeMode(EdgeMode.ONE_FIFTH);
                } else {
                    ImportantAndHolidaysActivity.this.setEdgeMode(EdgeMode.NO_EDGE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The first tab is selected automatically by addTab before the listener exists, so
        // onTabSelected never runs for it. Its edge mode is set here instead.
        getSwipeBackLayout().setEdgeOrientation(1);
        setEdgeMode(EdgeMode.ONE_FIFTH);

    }
}
