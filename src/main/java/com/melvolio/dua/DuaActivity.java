package com.melvolio.dua;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.SalatTimeApplication;
import com.melvolio.database.DatabaseManager;
import com.melvolio.dua.model.Dua;
import com.melvolio.dua.model.DuaCategory;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.salattime.india.R;
import com.utils.PrayerUtils;
import com.utils.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The dua browser: the categories with their duas in an expandable list, narrowed by the search
 * box. A dua opens DuaPagerFragment over the list, on the pages of its category.
 */
public class DuaActivity extends BaseActivity {

	/**
	 * Preference key of the toolbar title. DuaPagerFragment writes the category name into it and
	 * calls updateToolbar.
	 */
	public static String titleText = "dua_toolbar_title";
	private static DuaActivity instance;

	private TextView titleView;
	private ExpandableListView listView;
	private DuaListAdapter adapter;
	private ArrayList<DuaCategory> categories;
	private Typeface arabicTypeface;

	public static DuaActivity getInstance() {
		return instance;
	}

	public void updateToolbar() {
		PrayerUtils.setLocalizedText(this, titleView, PrayerUtils.getStringPreference(this, titleText));
	}

	public Typeface getTextTypeface() {
		return SalatTimeApplication.getInstance().getTypeface();
	}

	public Typeface getArabicTypeface() {
		return arabicTypeface;
	}

	/**
	 * The raw resource bundled for the audio name, or 0 when there is none and the audio is a
	 * downloaded file.
	 */
	public int getAudioResId(String audioName) {
		if (TextUtils.isEmpty(audioName)) {
			return 0;
		}
		return getResources().getIdentifier(audioName.trim(), "raw", getPackageName());
	}

	/**
	 * Every category is kept, each with its duas whose title matches the query (all of them for an
	 * empty query). Categories left empty hide their header, and a query expands the rest.
	 */
	private void showCategories(String query) {
		HashMap<String, ArrayList<Dua>> duasByCategory = new HashMap<String, ArrayList<Dua>>();
		for (DuaCategory category : categories) {
			duasByCategory.put(category.getCategoryName(), TextUtils.isEmpty(query)
					? DatabaseManager.getDuasByCategory(category.getCategoryId())
					: DatabaseManager.searchDuas(category.getCategoryId(), query));
		}
		adapter = new DuaListAdapter(this, categories, duasByCategory, query);
		listView.setAdapter(adapter);
	}

	private void showDuaPager(String duaId, String categoryId) {
		PrayerUtils.hideKeyboard(this);
		DuaPagerFragment fragment = new DuaPagerFragment();
		Bundle args = new Bundle();
		args.putString("duaDBID", duaId);
		args.putString("catDBID", categoryId);
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.dua_content, fragment)
				.addToBackStack(null)
				.commit();
		// The fragment stores its category name as the title while its view is built.
		getSupportFragmentManager().executePendingTransactions();
		updateToolbar();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dua_browser_activity);
		instance = this;
		// A failed database init is only printed, as in the other dua screens.
		try {
			DatabaseManager.initDatabaseByName(this, "assets_database");
		} catch (Exception e) {
			e.printStackTrace();
		}
		arabicTypeface = Typeface.createFromAsset(getAssets(), "fonts/arabic/DroidNaskhRegular.ttf");

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(v -> onBackPressed());
		titleView = (TextView) toolbar.findViewById(R.id.tvTitle);
		PrayerUtils.setStringPreference(this, titleText, AppConfig.currentReciter.getDuaDurood());
		updateToolbar();

		listView = (ExpandableListView) findViewById(R.id.dua_category_list);
		listView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
			showDuaPager(adapter.getChildItem(groupPosition, childPosition).getDuaId(),
					adapter.getGroupItem(groupPosition).getCategoryId());
			return true;
		});
		categories = DatabaseManager.getDuaCategories();
		showCategories("");

		EditText searchBox = (EditText) findViewById(R.id.etSearch);
		searchBox.setHint(AppConfig.currentReciter.getSearch());
		searchBox.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				showCategories(editable.toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
	}
}
