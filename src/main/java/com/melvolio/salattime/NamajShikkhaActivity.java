/*
 * Shows categories read from a local database as an expandable list, with each category's entries
 * as its children. Tapping a child opens ViewPagerActivity with that category's id and the entry's
 * id. onCreate registers the static instance, opens the "assets_database" database and picks an
 * Arabic typeface by API level. It then sets up the toolbar and calls loadCategories, which fills
 * the category list and the map from category key to entries. getDua and CategoryAdapter both read
 * that list and map. The instance and typefaces are held in static fields and read through static
 * getters.
 */
package com.melvolio.salattime;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.SalatTimeApplication;
import com.model.NineStringBag;
import com.model.StringTriple;
import com.melvolio.database.DatabaseManager;
import com.melvolio.salattime.india.R;
import com.utils.PrayerUtils;
import com.utils.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class NamajShikkhaActivity extends BaseActivity implements ExpandableListView.OnChildClickListener {
    /**
     * Keyed by each category's getSecond value; getDua expects every category in categories to
     * have an entry here.
     */
    protected HashMap<String, ArrayList<NineStringBag>> duasByCategory;
    protected ArrayList<StringTriple> categories;

    private CategoryAdapter adapter;
    private ExpandableListView listView;

    /**
     * Set in onCreate to the most recently created activity. getInstance returns null before the
     * first onCreate and after that activity is destroyed.
     */
    private static NamajShikkhaActivity instance;
    // Static, like the getters below, so the Ramadan dua pages, which use the same pager adapter
    // without this screen, can call them through a null getInstance().
    private static Typeface arabicTypeface;
    private static Typeface banglaTypeface;
    private Toolbar toolbar;

 /**
  * Finds the category by group position in categories, then the child by position in the list
  * stored under that category's getSecond key. The positions come from the list view, so both
  * lists must keep the order the adapter was given.
  */
 private NineStringBag getDua(int groupPosition, int childPosition) {
        return duasByCategory.get(categories.get(groupPosition).getSecond()).get(childPosition);
    }

    private void onBackClicked(View b){
        onBackPressed();
    }

    public static NamajShikkhaActivity getInstance() {
        return instance;
    }
    /**
     * Categories that share a getSecond value share one map entry, the last one loaded, so their
     * groups show the same children. Each category's getFirst is turned into a string to serve as
     * the query id.
     */
    private void loadCategories() {
        categories = new ArrayList<>();
        duasByCategory = new HashMap<>();
        categories = DatabaseManager.getCategories();
        for (int i = 0; i < categories.size(); i++) {
            duasByCategory.put(categories.get(i).getSecond(), DatabaseManager.getNamajShikkha(String.valueOf(categories.get(i).getFirst())));
        }
    }

    /**
     * Searches the app's package. Returns alternate when getIdentifier finds nothing and
     * returns 0.
     */
    public static int getResourceId(String resourcename, String variableName, int alternate) {
        String pkgName = SalatTimeApplication.getInstance().getPackageName();
        // resourcename is passed as the resource type and variableName as the entry name. For
        // example, ("drawable", "icon", fallback) looks up the drawable named icon and returns
        // fallback if there is none.
        int resId = SalatTimeApplication.getInstance().getResources().getIdentifier(variableName, resourcename, pkgName);
        if (resId == 0)
            return alternate;
        return resId;
    }

    /**
     * Both ids travel as string extras under the keys catDBID and duaDBID.
     */
    public void openDuaList(String catDbId, String duaDBID) {
        Intent myIntent = new Intent(this, ViewPagerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("catDBID", catDbId);
        bundle.putString("duaDBID", duaDBID);
        myIntent.putExtras(bundle);
        startActivity(myIntent);
    }
    public static Typeface getArabicTypeface() {
        return arabicTypeface;
    }
    public static Typeface getBanglaTypeface() {
        return banglaTypeface;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        NineStringBag duaitem = getDua(groupPosition, childPosition);
        // getSecond is sent as the category id and getFirst as the entry id. Returning false
        // reports the click as not consumed.
        openDuaList(duaitem.getSecond(), duaitem.getFirst());
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_namaj_category_list);
        PrayerUtils.applyTranslucentStatusBar(this, findViewById(R.id.statusBarBackground));
        instance = this;
        // A failure to open the database is only printed; loadCategories still runs afterwards.
        try {
            DatabaseManager.initDatabaseByName(this, "assets_database");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // This is the only assignment to banglaTypeface, so getBanglaTypeface returns null after
        // onCreate.
        banglaTypeface = null;
        // Chooses one of three bundled Arabic fonts: one for API 18 and above, one for 14 to 17,
        // and one below 14.
        if (Build.VERSION.SDK_INT >= 18) {
            arabicTypeface = Typeface.createFromAsset(getAssets(), "fonts/arabic/Al Qalam Quran Majeed 2.ttf");
        } else if (Build.VERSION.SDK_INT >= 14) {
            //Ice Cream Sandwitch
            arabicTypeface = Typeface.createFromAsset(getAssets(), "fonts/arabic/Al_Mushaf.ttf");
        } else {
            arabicTypeface = Typeface.createFromAsset(getAssets(), "fonts/arabic/DroidNaskhRegular.ttf");
        }

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.ic_chevron_left);
        }
        // The toolbar's back arrow acts exactly like the system back button.
        toolbar.setNavigationOnClickListener(v->onBackClicked(v));

        final TextView title = (TextView) toolbar.findViewById(R.id.tvTitle);
        PrayerUtils.setLocalizedText(instance, title, "নামায শিক্ষা");
        title.setTextColor(Color.parseColor("#F7E076"));

        // get the listview
        listView = (ExpandableListView) findViewById(R.id.expListView);

        // Must run before the adapter is built, since the adapter is handed these two collections.
        loadCategories();

        adapter = new CategoryAdapter(instance, categories, duasByCategory);

        // setting list adapter
        listView.setAdapter(adapter);

        listView.setOnChildClickListener(this);

        // A transparent drawable hides the default expand arrow on every group.
        listView.setGroupIndicator(getResources().getDrawable(android.R.color.transparent));
    }

    @Override
    protected void onDestroy() {
        // Cleared only while this is still the registered instance, so destroying an older
        // activity does not erase a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

}
