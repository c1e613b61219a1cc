/*
 * Hosts the Ramadan duas screen: a drawer whose content_left frame holds DuaListFragment, and a
 * content_frame that shows DuaGridFragment or, for one chosen dua, DuaPagerFragment. onCreate
 * loads the duas from DatabaseManager into the static items list and a map, sets up the toolbar
 * and drawer toggle, opens the drawer on first use, and then places the list and grid. Static
 * instance, drawerLayout and contentLeft let other code reach the live activity. onDestroy clears
 * them only if they still belong to it. Back closes the drawer first, then pops the detail, and
 * otherwise finishes.
 */
package com.melvolio.salattime;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.model.NineStringBag;
import com.melvolio.database.DatabaseManager;
import com.melvolio.salattime.india.R;
import com.utils.Constants;
import com.utils.PrayerUtils;
import com.utils.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class DuaActivity extends BaseActivity {

	/**
	 * Set in onCreate and cleared in onDestroy, so they are null before creation and after
	 * destruction.
	 */
	public static DrawerLayout drawerLayout;
	public static FrameLayout contentLeft;
	private Toolbar toolbar;
	static DuaActivity instance;
	public static Typeface arabicTypeface;
	private ActionBarDrawerToggle drawerToggle;
	public static ArrayList<NineStringBag> items;
	private HashMap<String, ArrayList<NineStringBag>> quranMap;

	private Typeface typeface;

	private Runnable runnable;
	private Handler handler;

	/**
	 * Returns the most recently created live instance, or null once it is destroyed.
	 */
	public static DuaActivity getInstance() {
		return instance;
	}

	/**
	 * Checks run in order: an open drawer closes first, then any back stack entry (the two
	 * conditions together mean one or more) is popped, and only then does the activity finish.
	 */
	private void handleBack() {
		if (drawerLayout.isDrawerOpen(contentLeft)) {
			drawerLayout.closeDrawer(contentLeft);
		} else if (getSupportFragmentManager().getBackStackEntryCount() > 1 || getSupportFragmentManager().getBackStackEntryCount() == 1)
			getSupportFragmentManager().popBackStack();
		else {
			finishActivity();
		}
	}

	private void finishActivity() {

		handler.removeCallbacks(runnable);
		finish();
	}

	private void loadCategories() {
		// Each trimmed third field becomes a key that maps to a fresh full result of getRamadanDuas,
		// not only that category's items. Repeated keys overwrite earlier entries.
		DatabaseManager db = new DatabaseManager();
		items = new ArrayList<NineStringBag>();
		quranMap = new HashMap<String, ArrayList<NineStringBag>>();
		items = db.getRamadanDuas();
		for (int i = 0; i < items.size(); i++) {
			quranMap.put(items.get(i).getThird().trim(), db.getRamadanDuas());
		}

	}

	private void hideKeyboard() {
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager inputMgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMgr.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Any existing detail entry is popped before the new one is added, so repeated picks leave one
	 * entry and back returns straight to the grid. The id reaches the pager as the "duaDBID"
	 * argument.
	 */
	public void showDuaDetail(String quranNum) {

		if (drawerLayout.isDrawerOpen(contentLeft))
			drawerLayout.closeDrawer(contentLeft);

		if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
			getSupportFragmentManager().popBackStack();
		}
		DuaPagerFragment quranPagerFragment = new DuaPagerFragment();
		Bundle args = new Bundle();
		args.putString("duaDBID", quranNum);
		quranPagerFragment.setArguments(args);
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.replace(R.id.content_frame, quranPagerFragment);
		t.addToBackStack((String) null);
		// Transition 0 applies no animation.
		t.setTransition(0);
		t.commit();
	}

	/**
	 * Not added to the back stack, so back from the grid falls through to finishActivity.
	 */
	public void showDuaList() {
		DuaGridFragment quranGridFragment = new DuaGridFragment();
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.replace(R.id.content_frame, quranGridFragment);
		// close fragment transition
		t.setTransition(8194);
		t.commit();
	}

	public void showLeftMenu() {
		DuaListFragment quranListFragment = new DuaListFragment();

		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.replace(R.id.content_left, quranListFragment);
		// close fragment transition
		t.setTransition(8194);
		t.commit();
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Created before anything else, because finishActivity uses it.
		handler = new Handler();
		typeface = Typeface.createFromAsset(getAssets(),"fonts/arabic/DroidNaskhRegular.ttf");
		arabicTypeface = typeface;

		// Both global flags are set before super.onCreate runs: premiumUnlocked is true from API
		// 16 and shapingDisabled is always true.
		Constants.premiumUnlocked = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
		Constants.shapingDisabled = true;

		super.onCreate(savedInstanceState);

		setContentView(R.layout.dua_activity_main_appbar);
		PrayerUtils.applyTranslucentStatusBar(this, findViewById(R.id.statusBarBackground));
		// Runs before the fragments are added, so the static items list is filled when they are
		// created.
		loadCategories();

		instance = this;
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		contentLeft = (FrameLayout) findViewById(R.id.content_left);
		toolbar = (Toolbar) findViewById(R.id.app_bar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		PrayerUtils.setLocalizedText(this, (TextView)toolbar.findViewById(R.id.tvTitle), "রমজানের দু'আ");

		getSupportActionBar().setDisplayShowHomeEnabled(true);
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open,
				R.string.drawer_close) {
			@Override
			public void onDrawerStateChanged(int newState) {
				if (newState == DrawerLayout.STATE_DRAGGING)
					if (drawerLayout.isDrawerOpen(contentLeft)) {
						hideKeyboard();
						drawerLayout.closeDrawer(contentLeft);
					}
			}
		};
		// Posted so the toggle syncs after the first layout pass, in addition to the sync in
		// onPostCreate.
		drawerLayout.post(new Runnable() {
			@Override
			public void run() {
				drawerToggle.syncState();
			}
		});
		drawerLayout.setDrawerListener(drawerToggle);
		// First-run flag: the drawer opens once, and the "miu" preference then keeps it closed on
		// later launches.
		if (!PrayerUtils.getBooleanPreference(this, "miu")) {
			PrayerUtils.setBooleanPreference(DuaActivity.this, "miu", true);
			drawerLayout.openDrawer(contentLeft);
		}

		showLeftMenu();
		showDuaList();


	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The guard stops an older instance being destroyed late from clearing the statics of a
		// newer one.
		if (instance == this) {
			instance = null;
			drawerLayout = null;
			contentLeft = null;
		}
	}


}
