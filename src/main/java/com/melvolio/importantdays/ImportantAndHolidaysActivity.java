package com.melvolio.importantdays;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.salattime.india.R;
import com.utils.swipeback.SwipeBackActivity;
import com.utils.swipeback.SwipeBackLayout.EdgeMode;

/**
 * Two tabs, important days and holidays, over one ViewPager. Swipe-back to close is allowed only
 * on the first tab.
 */
public class ImportantAndHolidaysActivity extends SwipeBackActivity {

    private void goBack(View v) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_important_days_holidays);
        Toolbar toolbar = findViewById(R.id.toolbar);
        a(toolbar);
        androidx.appcompat.app.a actionBar = b();
        if (actionBar != null) {
            actionBar.c(false);
            actionBar.a(true);
            actionBar.b(true);
            actionBar.a(R.drawable.ic_chevron_left);
        }
        toolbar.setNavigationOnClickListener(v -> goBack(v));

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // Tabs are added in the order of ImportantDaysPagerAdapter positions: 0 is important days,
        // 1 is holidays.
        tabLayout.a(tabLayout.a().a(AppConfig.currentReciter.getImportantDaysTitle()));
        tabLayout.a(tabLayout.a().a(AppConfig.currentReciter.getHolidaysTitle()));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        ViewPager viewPager = findViewById(R.id.pager);
        final ImportantDaysPagerAdapter adapter = new ImportantDaysPagerAdapter(l());
        viewPager.setAdapter(adapter);

        viewPager.a(new TabLayout.g(tabLayout));
        // Only the first method moves the pager and changes the edge level. The other two are
        // deliberately empty.
        tabLayout.a(new TabLayout.c() {
            @Override
            public void a(TabLayout.f tab) {
                viewPager.setCurrentItem(tab.c());
                // Swipe-back is only allowed on the first tab
                if (tab.c() == 0) {
                    ImportantAndHolidaysActivity.this.setEdgeLevel(EdgeMode.ONE_FIFTH);
                } else {
                    ImportantAndHolidaysActivity.this.setEdgeLevel(EdgeMode.NO_EDGE);
                }
            }

            @Override
            public void b(TabLayout.f tab) {

            }

            @Override
            public void c(TabLayout.f tab) {

            }
        });

        // The starting state matches tab 0, because no tab callback has run yet.
        getSwipeBackLayout().setEdgeOrientation(1);
        setEdgeLevel(EdgeMode.ONE_FIFTH);

    }
}
