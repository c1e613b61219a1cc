/*
 * Screen with a toolbar, two tabs and a ViewPager whose pages come from NamajPagerAdapter. Tabs
 * and pages are kept in step both ways: page changes select tabs through the page-change listener,
 * and tab taps set the pager item. The swipe-back edge mode follows the tab, ONE_FIFTH on the
 * first tab and NO_EDGE on the others.
 */
package com.melvolio.namajinfo;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melvolio.salattime.india.R;
import com.utils.swipeback.SwipeBackActivity;
import com.utils.swipeback.SwipeBackLayout.EdgeMode;

public class NamajInfoActivity extends SwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_namaj_info);
		final Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayShowTitleEnabled(false);
			// The toolbar's navigation icon acts as back.
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setDisplayShowHomeEnabled(true);
			ab.setHomeAsUpIndicator(R.drawable.ic_chevron_left);
		}
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		final TabLayout tabLayout = findViewById(R.id.tab_layout);

		// The tab order has to match NamajPagerAdapter's page indexes, since tab positions are
		// passed straight to setCurrentItem.
		tabLayout.addTab(tabLayout.newTab().setText("\u0993\u09df\u09be\u0995\u09cd\u09a4"));
		tabLayout.addTab(tabLayout.newTab().setText("\u09ab\u09be\u099c\u09be\u09df\u09c7\u09b2"));
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

		final ViewPager viewPager =  findViewById(R.id.pager);
		final NamajPagerAdapter adapter = new NamajPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				viewPager.setCurrentItem(tab.getPosition());
				if (tab.getPosition() == 0){
					setEdgeMode(EdgeMode.ONE_FIFTH);
				}else{
					setEdgeMode(EdgeMode.NO_EDGE);
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
		getSwipeBackLayout().setEdgeOrientation(1);
		// TabLayout selects the first tab as it is added, before the listener exists, so the
		// starting edge mode is set here directly.
		setEdgeMode(EdgeMode.ONE_FIFTH);
	}
}
