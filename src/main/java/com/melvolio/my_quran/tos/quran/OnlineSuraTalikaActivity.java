/*
 * Builds the list of suras for a picker screen and lets the user choose one. In onResume,
 * loadSuraData joins the sura_list.json asset with database rows into SuraItem objects. Then
 * scanDownloadedPages reads numbers out of image file names, and every item whose range holds one
 * of those numbers also goes into a second, downloaded list. The online and offline tabs swap a
 * SuraListAdapter between the full lists and the downloaded lists, and the network state picks
 * which list is shown first. A tap writes the chosen item to static fields of AppConfig,
 * QuranPageActivity, OnlineParaTalikaActivity and HafiziActivity and closes the screen.
 */
package com.melvolio.my_quran.tos.quran;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.SalatTimeApplication;
import com.base.ActivityBase;
import com.melvolio.database.DatabaseManager;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.helpers.AppUtils;
import com.melvolio.my_quran.helpers.TextPassthrough;
import com.melvolio.my_quran.woozzu.android.widget.IndexableListView;
import com.melvolio.salattime.india.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SdCardPath")
public class OnlineSuraTalikaActivity extends ActivityBase {
	/**
	 * Set to true when a sura is tapped, just before finish; this class never sets it back to
	 * false.
	 */
	public static boolean suraSelected;
	/**
	 * True between onResume and onPause.
	 */
	public static boolean activityActive;
	private Context context;
	private IndexableListView suraListView;
	private SuraListAdapter adapter;
	/**
	 * Rows from DatabaseManager.getAllSuras; column 0 is matched against an item's page number,
	 * and columns 1 to 3 fill the three text lists.
	 */
	private List<String[]> suraInfoRows;
	/**
	 * Only its size is read in this class, to build pageNames.
	 */
	private ArrayList<SuraEntry> suraEntries;
	private Typeface arabicTypeface;
	/**
	 * Every sura built from the JSON asset, in asset order; shown on the online tab.
	 */
	ArrayList<SuraItem> suraItems;
	/**
	 * Numbers taken from the downloaded image file names by scanDownloadedPages.
	 */
	ArrayList<Integer> pageIds;
	/**
	 * Filled in suraInfoRows order; the adapter reads these lists at the same position it reads
	 * suraItems.
	 */
	ArrayList<String> allSuraNames = new ArrayList<String>();
	ArrayList<String> allSuraMeanings = new ArrayList<String>();
	ArrayList<String> allSuraArabicNames = new ArrayList<String>();
	/**
	 * Subset of suraItems that have at least one scanned page id inside the item's
	 * number-to-verse-count range; shown on the offline tab.
	 */
	ArrayList<SuraItem> downloadedSuraItems;
	/**
	 * Only a downloaded item whose page number matches a row in suraInfoRows adds an entry here.
	 */
	ArrayList<String> downloadedSuraNames = new ArrayList<String>();
	ArrayList<String> downloadedSuraMeanings = new ArrayList<String>();
	ArrayList<String> downloadedSuraArabicNames = new ArrayList<String>();
	ArrayList<String> fileNames;
	String picturesPath = Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_PICTURES).toString();
	String imagesPath = picturesPath + "/" + HafiziActivity.imageFolderName;
	private ArrayList<String> pageNames;
	private TextView titleView;
	ImageView linkOtherAppView;
	TextView onlineTab, offlineTab;
	/**
	 * Display height in pixels, set in initViews and used to place toasts.
	 */
	int screenHeight;
	/**
	 * Null unless AppConfig.translationId is "bn"; a null typeface leaves the platform default
	 * font.
	 */
	private Typeface banglaTypeface;

	/**
	 * Marks the offline tab selected and swaps in an adapter over the downloaded lists; with no
	 * downloaded suras it only shows a toast and leaves the current list as it is.
	 */
	private void showDownloadedSuras(View v) {
		if (downloadedSuraItems.size() > 0) {
			onlineTab.setBackgroundResource(R.drawable.quran_left_round);
			onlineTab.setTextColor(getResources().getColor(
					R.color.sura_para_selector));

			offlineTab
					.setBackgroundResource(R.drawable.quran_right_round_selected);
			offlineTab.setTextColor(getResources().getColor(
					R.color.toolbar_text_color));
			adapter = new SuraListAdapter(downloadedSuraItems,
					downloadedSuraNames,downloadedSuraMeanings
					,downloadedSuraArabicNames
					);
			suraListView.setAdapter(adapter);
		} else {
			showToast("no image in sd card");
		}
	}

	@SuppressLint("NewApi")
	private void initViews() {
		context = this;
		if(AppConfig.translationId.equals("bn")){
			banglaTypeface = Typeface.createFromAsset(context.getAssets(),
					"fonts/bangla/bensen_handwriting.ttf");
		}else{
			banglaTypeface = null;
		}
		arabicTypeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/arabic/me_quran.ttf");
		QuranPageActivity.sessionFlag = true;
		context = this;
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenHeight = size.y;
		pageIds = new ArrayList<Integer>();
		suraItems = new ArrayList<SuraItem>();
		downloadedSuraItems = new ArrayList<SuraItem>();
		fileNames = new ArrayList<String>();
		suraEntries = new ArrayList<SuraEntry>();
		suraListView = (IndexableListView) findViewById(R.id.suraListView);
		titleView = (TextView) findViewById(R.id.titleView);
		linkOtherAppView = (ImageView) findViewById(R.id.link_other_app);
		onlineTab = (TextView) findViewById(R.id.tvOnline);
		offlineTab = (TextView) findViewById(R.id.tvOffline);
		onlineTab.setOnClickListener((v) -> showOnlineSuras(v));
		offlineTab.setOnClickListener((v) -> showDownloadedSuras(v));
		linkOtherAppView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		titleView.setText(AppConfig.currentReciter.getSurahList());
		titleView.setTypeface(null, Typeface.BOLD);

		suraListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter field holds whichever list is on screen, so position indexes the
				// full or the downloaded list accordingly.
				SuraItem suraItem = (SuraItem) adapter.getItem(position);
				AppConfig.currentVerse = suraItem.getNumber();
				AppConfig.lastVerse = suraItem.getVerseCount();
				QuranPageActivity.openFromStart=false;
				OnlineParaTalikaActivity.paraSelected = false;
				// Works out to 611 minus the item number; an item number of 3 gives 608.
				HafiziActivity.currentPage = 613-suraItem.getNumber()-2;
				;suraSelected=true;
				finish();
			}
		});
	}
	/**
	 * Marks the online tab selected and shows the full lists; unlike the offline tab, it has no
	 * empty check.
	 */
	private void showOnlineSuras(View v) {
		adapter = new SuraListAdapter(
				suraItems,allSuraNames,allSuraMeanings,
				allSuraArabicNames);
		onlineTab.setBackgroundResource(R.drawable.quran_left_round_selected);
		onlineTab.setTextColor(getResources().getColor
				(R.color.toolbar_text_color));

		offlineTab
				.setBackgroundResource(R.drawable.quran_right_round);
		offlineTab.setTextColor(getResources().getColor
				(R.color.sura_para_selector));

		suraListView.setAdapter(adapter);
	}
	/**
	 * Catches anything thrown outside loadSuraData's own try, such as in its later loops or the
	 * adapter setup, so onResume only logs it.
	 */
	private void loadSuras() {
		try {
			loadSuraData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Parses the asset and database into suraItems, works out the downloaded subset and its texts,
	 * then chooses the starting tab by network state.
	 */
	private void loadSuraData() {
		try {
			// Row i of the database is paired with JSON entry i, so the table needs at least as
			// many rows as the array has entries; a missing row throws, and the catch keeps the
			// items added before it.
			List<String[]> data = DatabaseManager.getAllSuras();
				byte[] jsonBytes = AppUtils.readAssetBytes(context, "json_files/sura_list.json");
				JSONArray root = new JSONArray(new String(jsonBytes));
				int pageNumber = 1;
				int suraNumber = 1;
				for (int i = 0; i < root.length(); i++) {
					JSONObject jsonObject = root.getJSONObject(i);
					SuraItem item = new SuraItem();
						String author = data.get(i)[2];
						String bnName = data.get(i)[3];
						// Third element of the entry's "string" array.
						String urlAudio = jsonObject.getJSONArray("string").getString(2);
						int id = jsonObject.getInt("integer");
						item.setAudioUrl(urlAudio);
						item.setTranslator(bnName);
						item.setName(author);
						item.setNumber(id);
						// 1-based position in the asset, later matched against column 0 of
						// suraInfoRows.
						item.setPageNumber(pageNumber++);
						// The upper bound is the next entry's integer minus one: with integers 1,
						// 2 and 50, the first item covers 1 to 1 and the second 2 to 49. The last
						// entry has no successor, so its bound equals its own integer.
						if (suraNumber < root.length()) {
							item.setVerseCount(root.getJSONObject(suraNumber++).getInt("integer") - 1);
						}else {

							suraNumber++;
							item.setVerseCount(id);
						}
						suraItems.add(item);
						suraEntries.add(new SuraEntry(author, bnName, urlAudio, id));
					}
				suraInfoRows = new ArrayList<String[]>();
				suraInfoRows = DatabaseManager.getAllSuras();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even if parsing failed, so pageIds is filled either way.
		scanDownloadedPages();
		boolean isNetworkAvailable = isNetworkConnected();
		for (int i = 0;i< suraItems.size();i++){
			SuraItem item = suraItems.get(i);
			System.out.println("compare Sura first start "+item.getNumber()+
					" last index "+item.getVerseCount());
			boolean contains = false;
			for (int m = 0;m< pageIds.size();m++){
				int value = pageIds.get(m);
				System.out.println("compare page id "+value);
				// Inclusive range test; the loop keeps scanning after a hit, but contains can only
				// become true.
				if(value>=item.getNumber()&&
						value<=item.getVerseCount()){
					System.out.println("compare sura name "+item.getName());
					contains = true;
				}
			}
			if(contains){
				downloadedSuraItems.add(item);
			}
		}
		// collect the names of the suras that have downloaded pages
		for(int j=0;j< downloadedSuraItems.size();j++){
			// Items are matched by their position in the asset, not by their JSON integer; the
			// first row whose id equals that position supplies the three texts.
			int itemNumer = downloadedSuraItems.get(j).getPageNumber();
			for(int q=0;q<suraInfoRows.size();q++){
				String suraId = suraInfoRows.get(q)[0];
				if(suraId.equals(String.valueOf(itemNumer))){
					System.out.println("sura id in arabic "+itemNumer);
					downloadedSuraNames.add(suraInfoRows.get(q)[1]);
					downloadedSuraMeanings.add(suraInfoRows.get(q)[2]);
					downloadedSuraArabicNames.add(suraInfoRows.get(q)[3]);
					break;
				}
			}
		}
		// Copies every row, so the full text lists follow the database's order and length.
		for(int p=0;p<suraInfoRows.size();p++){
			allSuraNames.add(suraInfoRows.get(p)[1]);
			allSuraMeanings.add(suraInfoRows.get(p)[2]);
			allSuraArabicNames.add(suraInfoRows.get(p)[3]);
		}
		// With a network the full list is shown and the online tab is marked; without one the
		// downloaded list is shown and the offline tab is marked.
		if(isNetworkAvailable){
			pageNames = AppUtils.buildNumberList(suraEntries.size());
			adapter = new SuraListAdapter(
					suraItems,allSuraNames,allSuraMeanings,
					allSuraArabicNames);
			onlineTab.setBackgroundResource(R.drawable.quran_left_round_selected);
			onlineTab.setTextColor(getResources().getColor
					(R.color.toolbar_text_color));

			offlineTab
					.setBackgroundResource(R.drawable.quran_right_round);
			offlineTab.setTextColor(getResources().getColor
					(R.color.sura_para_selector));
		}else{
			onlineTab.setBackgroundResource(R.drawable.quran_left_round);
			onlineTab.setTextColor(getResources().getColor
					(R.color.sura_para_selector));

			offlineTab
					.setBackgroundResource(R.drawable.quran_right_round_selected);
			offlineTab.setTextColor(getResources().getColor
					(R.color.toolbar_text_color));
			pageNames = AppUtils.buildNumberList(suraEntries.size());
			adapter = new SuraListAdapter(
					downloadedSuraItems,downloadedSuraNames,downloadedSuraMeanings
					,downloadedSuraArabicNames
					);
		}
		suraListView.setAdapter(adapter);
	}
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as offline.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	// page ids are the digits in the names of the downloaded image files
	public void scanDownloadedPages() {
		System.out.println("Found read file called ");
		try {
			File f = new File("/sdcard/Pictures/"+
					HafiziActivity.imageFolderName);
			File[] files = f.listFiles();
			// Non-digits are stripped, so "page_12.png" gives 12. A name with no digits is skipped.
			// A folder that is missing (listFiles returns null) throws. The catch keeps only the
			// ids read before that point.
			for (int inFile = 0; inFile < f.listFiles().length; inFile++) {
				String fileName = files[inFile].getName();
				fileNames.add(fileName);
				String onlyPageNumber = fileName.replaceAll("\\D+","");
				if (onlyPageNumber.isEmpty()) {
					continue;
				}
				// A run of digits too long for an int throws NumberFormatException here and ends
				// the scan through the catch.
				pageIds.add(Integer.parseInt(onlyPageNumber));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void showToast(String msg) {
		Toast toast = new Toast(getBaseContext());
		toast = Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT);
		// Placed at the top and pushed down by half the screen height.
		toast.setGravity(Gravity.TOP|Gravity.CENTER, 0, screenHeight/2);
		toast.show();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quran_sura_talika3);
		initViews();
	}
	@Override
	public void onPause() {
		super.onPause();
		activityActive = false;
		System.out.println("json activity deactive");
	}
	@Override
	public void onResume() {
		super.onResume();
		activityActive = true;
		// Reloads only when one of the two lists is empty, so a return to this screen with
		// downloaded pages keeps the current lists, while with no downloaded pages it reloads on
		// every resume.
		if (suraItems.size()==0||downloadedSuraItems.size()==0) {
			pageIds.clear();
			suraItems.clear();
			downloadedSuraItems.clear();
			fileNames.clear();
			suraEntries.clear();
			allSuraNames.clear();
			allSuraMeanings.clear();
			allSuraArabicNames.clear();
			try {
				// Opened before loadSuras queries DatabaseManager; a failure is only logged and
				// loading still runs.
				DatabaseManager.initDatabaseByName(this,
						"files_database");
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadSuras();
		}
	}
	/**
	 * Shows one row per entry of suras and reads the three string lists at the same position, so
	 * each list must be at least as long as suras.
	 */
	public class SuraListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		ArrayList<SuraItem> suras = new ArrayList<>();
		ArrayList<String> arabicNames = new ArrayList<>();
		ArrayList<String> banglaNames = new ArrayList<>();
		ArrayList<String> meanings = new ArrayList<>();
		public SuraListAdapter(ArrayList<SuraItem> suras,ArrayList<String> arabicNames,ArrayList<String> banglaNames,ArrayList<String> meanings) {
			// Holds references to the caller's lists, not copies.
			this.suras = suras;
			this.arabicNames = arabicNames;
			this.banglaNames = banglaNames;
			this.meanings = meanings;
			// Uses the activity's context field, so initViews must already have set it.
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return suras.size();
		}
		@Override
		public Object getItem(int position) {
			return suras.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			try {
				// A recycled row already carries its ViewHolder in its tag; a new row is inflated
				// and tagged once.
				if (view != null) {
					holder = (ViewHolder) view.getTag();
				} else {
					view = inflater.inflate(R.layout.quran_sura_list_content_home, null);
					holder = new ViewHolder();
					holder.container = view.findViewById(R.id.main_container);
					holder.indexView = (TextView) view.findViewById(R.id.view_sura_index);
					holder.arabicNameView = (TextView) view.findViewById(R.id.view_sura_name_ara);
					holder.banglaNameView = (TextView) view.findViewById(R.id.view_sura_name_bng);
					holder.meaningView = (TextView) view.findViewById(R.id.view_meaning);
					view.setTag(holder);
				}
				holder.indexView.setTypeface(SalatTimeApplication.getInstance().getTypeface());
				// Position 0 gives "01." and position 11 gives "12."; three-digit values keep all
				// their digits before localizeDigits converts them.
				String indexString = AppUtils.localizeDigits(String.format("%02d.", position + 1).trim());

				holder.indexView.setText(TextPassthrough.passText(indexString).trim());
				// While a verse is playing, the names and meanings are set as plain text;
				// otherwise they go through TextPassthrough with banglaTypeface.
				if(AppConfig.isPlayingVerse){
					holder.meaningView.setText(meanings.get(position));
					holder.banglaNameView.setText(banglaNames.get(position));
					holder.banglaNameView.setTypeface(null, Typeface.BOLD);
				}else{
					System.out.println("not support "+banglaNames.get(position));
					holder.banglaNameView.setText(TextPassthrough.passText(banglaNames.get(position)));
					holder.banglaNameView.setTypeface(banglaTypeface,
							Typeface.BOLD);
					holder.meaningView.setText(TextPassthrough.passText(meanings.get(position)));
					holder.meaningView.setTypeface(banglaTypeface);
				}
				holder.arabicNameView.setText(arabicNames.get(position));
				holder.arabicNameView.setTypeface(arabicTypeface);
				holder.arabicNameView.setVisibility(View.VISIBLE);
				holder.banglaNameView.setVisibility(View.VISIBLE);
				holder.meaningView.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
		class ViewHolder {
			View container;
			TextView indexView;
			TextView arabicNameView;
			TextView banglaNameView;
			TextView meaningView;
		}
	}
	/**
	 * Built in loadSuraData from the database name, the translator text, the audio URL and the
	 * JSON integer, in that order.
	 */
	class SuraEntry {
		String name;
		String translatedName;
		String meaning;
		int suraNumber;
		public SuraEntry(String name, String translatedName, String meaning, int suraNumber) {
			this.name = name;
			this.translatedName = translatedName;
			this.meaning = meaning;
			this.suraNumber = suraNumber;
		}
	}
}
