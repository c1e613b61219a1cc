/*
 * Shows a time table for one district, chosen from a navigation drawer. The drawer's expandable
 * list has divisions as groups and their districts as children, all read from DatabaseManager in
 * loadCities. Tapping a district stores its id in the "city_id" preference. updateCityName then
 * rewrites the header for that district and replaces the content frame with a new
 * SahriIftarFragment; onCreate also runs it once at startup. Typefaces, the drawer views and the
 * division list are held in public static fields. Back closes the drawer first, then pops the
 * fragment back stack, and finishes the activity only when the stack is empty.
 */
package com.melvolio.salattime;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.melvolio.salattime.india.R;
import com.utils.PassThroughText;
import com.utils.PrayerUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class TimeTableActivity extends com.base.BaseActivity implements ExpandableListView.OnChildClickListener {
    /**
     * Set in onCreate after the cities are loaded.
     */
    static TimeTableActivity instance;
    public static Typeface arabicTypeface, banglaTypeface;
    public static DrawerLayout drawerLayout;
    public static LinearLayout drawerContent;
    public static ExpandableListView expandList;
    public static ArrayList<com.model.StringTriple> cityList;
    Handler handler;
    /**
     * exitActivity removes any pending posts of this runnable from handler.
     */
    Runnable placeholderRunnable;
    private ActionBarDrawerToggle drawerToggle;
    private Toolbar toolbar;
    private HashMap<String, ArrayList<com.entity.FiveStringRecord>> groupMap;
    private TimeExpandableAdapter adapter;
    private TextView titleView;
    private TextView cityNameView;

    private void handleBack() {
        // Each press does only one thing: close an open drawer, otherwise pop one back-stack
        // entry, otherwise exit.
        if (drawerLayout.isDrawerOpen(drawerContent)) {
            drawerLayout.closeDrawer(drawerContent);
        } else {
            // The two tests together mean a count of at least one.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1 || getSupportFragmentManager().getBackStackEntryCount() == 1) {
                getSupportFragmentManager().popBackStack();
            } else {
                exitActivity();
            }
        }
    }

    private void exitActivity() {
        finish();
        handler.removeCallbacks(placeholderRunnable);
    }

    private void loadCities() {
        com.melvolio.database.DatabaseManager databaseManager = new com.melvolio.database.DatabaseManager();

        cityList = new ArrayList<>();
        groupMap = new HashMap<>();
        // The list created just above is replaced by the query result.
        cityList = databaseManager.getDivisions();

        for (int i = 0; i < cityList.size(); i++) {
            // The first field of each division, as a string, is the key used to query its
            // districts.
            ArrayList<com.entity.FiveStringRecord> districList = databaseManager.getDistrictsByDivision(cityList.get(i).getFirst().toString());
            // Keyed by the third field as stored. Two divisions with the same key leave only
            // the last one's districts.
            groupMap.put(cityList.get(i).getThird(), districList);
        }

    }

    public void updateCityName() {
        com.melvolio.database.DatabaseManager databaseManager = new com.melvolio.database.DatabaseManager();
        // An unset or empty preference falls back to id "1". For example, on a fresh install the
        // header shows district "1".
        String cityName = TextUtils.isEmpty(PrayerUtils.getStringPreference(getApplicationContext(), "city_id")) ? "1" : PrayerUtils.getStringPreference(getApplicationContext(), "city_id");
        com.entity.FiveStringRecord cityTrio = databaseManager.getDistrict(cityName);

        // Set in onCreate from the API level. When it is false, the text goes through
        // PassThroughText.forDisplay in banglaTypeface instead of being set directly.
        if (com.utils.Constants.shapingEnabled) {
            cityNameView.setText(cityTrio.getSecond() + " \u099c\u09c7\u09b2\u09be\u09b0 \u09b8\u09ae\u09df\u09b8\u09c2\u099a\u09c0");
        } else {
            cityNameView.setTypeface(banglaTypeface);
            cityNameView.setText(PassThroughText.forDisplay(cityTrio.getSecond() + " \u099c\u09c7\u09b2\u09be\u09b0 \u09b8\u09ae\u09df\u09b8\u09c2\u099a\u09c0"));
        }

        // (Re-)display fragment if city id was changed!
        SahriIftarFragment fragment = new SahriIftarFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Each call replaces the content frame with a new fragment, so the fragment reloads for
        // whatever city_id is now stored.
        transaction.replace(R.id.content_frame, fragment);
        transaction.setTransition(8194);
        transaction.commit();
    }


    @Override
    public void onBackPressed() {
        handleBack();
    }


    @Override
    public boolean onChildClick(ExpandableListView parent, View arg1, int groupPosition, int childPosition, long id) {
        // Converts the group/child pair to a packed position and then to a flat list position, so
        // the tapped district shows as checked.
        parent.setItemChecked(parent.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition)), true);
        drawerLayout.closeDrawer(drawerContent);
        getSupportFragmentManager().popBackStack();
        // The string tag on the row's label becomes the stored city id, which updateCityName reads
        // right after.
        PrayerUtils.setStringPreference(getApplicationContext(), "city_id", arg1.findViewById(R.id.lblListItem).getTag().toString());
        updateCityName();

        drawerLayout.closeDrawer(drawerContent);
        // Returning false reports the click as not consumed.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before anything else, because exitActivity uses it.
        handler = new Handler();
        placeholderRunnable = new Runnable() {
            @Override
            public void run() {

            }
        };
        arabicTypeface = Typeface.createFromAsset(getAssets(), "fonts/arabic/DroidNaskhRegular.ttf");
        // banglaTypeface is null unless the translation id is "bn".
        banglaTypeface = com.melvolio.my_quran.helpers.AppConfig.translationId.equals("bn") ? Typeface.createFromAsset(getAssets(), "fonts/bangla/bensen_handwriting.ttf") : null;
        // Both flags are set from the same API check before super.onCreate, and updateCityName
        // reads shapingEnabled later.
        com.utils.Constants.shapingEnabled = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);
        com.utils.Constants.shapingDisabled = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_activity);
        // Must run before the adapter is built, because the adapter receives cityList and
        // groupMap.
        loadCities();
        instance = this;
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerContent = (LinearLayout) findViewById(R.id.left_drawer);
        expandList = (ExpandableListView) findViewById(R.id.left_drawer_expand_list);

        adapter = new TimeExpandableAdapter(this, cityList, groupMap);
        expandList.setAdapter(adapter);

        // Set up toolbar
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        // centered - toolbar title
        titleView = (TextView) toolbar.findViewById(R.id.tvTitle);
        PrayerUtils.setBanglaText(this, titleView, "রমজান", 1);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // States of the drawer
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerStateChanged(int newState) {
                // Dragging an open drawer closes it right away.
                if (newState == DrawerLayout.STATE_DRAGGING && drawerLayout.isDrawerOpen(drawerContent)) {
                    drawerLayout.closeDrawer(drawerContent);
                }
            }
        };

        // Calls syncState() after the first layout pass, in addition to the call in onPostCreate.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        expandList.setBackgroundColor(Color.TRANSPARENT);
        drawerLayout.setDrawerListener(drawerToggle);
        // Prepare the listener which listens to child elements of the navigation drawer
        expandList.setOnChildClickListener(this);
        boolean made_it_up = PrayerUtils.getBooleanPreference(this, "miu");
        // Only on a launch where "miu" reads false. It is set to true first, so later launches
        // skip openDrawer(drawerContent).
        if (!made_it_up) {
            PrayerUtils.setBooleanPreference(this, "miu", true);
            drawerLayout.openDrawer(drawerContent);
        }


        // Must be looked up before updateCityName, which writes to this view.
        cityNameView = (TextView) findViewById(R.id.city_name);
        updateCityName();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle icon with the drawer state once any saved state has been restored.
        drawerToggle.syncState();
    }

}
