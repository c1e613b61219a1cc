/*
 * Runs a word-search screen with two lists, one of translation-language words and one of Arabic
 * words, loaded from the database and narrowed by prefix as the user types. onResume either starts
 * a background load or rebinds lists already in memory; the load fills banglaItems/arabicItems and
 * copies them into banglaAll/arabicAll, which act as the unfiltered masters that each adapter's
 * filter rebuilds the visible lists from. Header clicks and tab buttons switch which list and
 * search box are visible. Tapping a word stores it in AppConfig.searchKey and opens a results
 * screen once storage-write permission is held, asking for it first if needed.
 */
package com.melvolio.my_quran.tos.quran;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melvolio.database.DatabaseManager;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.helpers.AppUtils;
import com.melvolio.my_quran.helpers.TextPassthrough;
import com.melvolio.my_quran.woozzu.android.widget.IndexableListView;
import com.melvolio.salattime.india.R;
import com.utils.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set true in onResume and false in onPause, so other code can tell whether this screen is in
	 * the foreground.
	 */
	public static boolean isActive =false;
	private Context context;
	private Typeface typeface;
	/**
	 * Each search box filters only its own list; the pair is shown and hidden together with the
	 * matching layout.
	 */
	private AutoCompleteTextView banglaSearchView,arabicSearchView;
	private IndexableListView banglaList, arabicList;
	/**
	 * Lists the adapters display; filter clears and refills them in place, and the background load
	 * replaces them outright.
	 */
	private List<String> banglaItems, arabicItems;
	/**
	 * Unfiltered copies kept as separate list objects, because filter clears the visible list
	 * before refilling it from these.
	 */
	private List<String> banglaAll = new ArrayList<>();
	private List<String> arabicAll = new ArrayList<>();
	/**
	 * Section labels for the fast-scroll index; the adapters parse each one as an integer, so
	 * every entry must be a numeric string.
	 */
	private ArrayList<String> banglaSections, arabicSections;
	/**
	 * Last text typed in either box, or the word last tapped in the Arabic list; both search boxes
	 * write to it.
	 */
	private String query = "";
	private BanglaListAdapter banglaAdapter;
	private ArabicListAdapter arabicAdapter;
	private RelativeLayout banglaLayout,arabicLayout;
	TextView headerTitle,headerDetails,banglaTab,arabicTab,banglaButton,arabicButton;
	/**
	 * True while the translation list is showing; the header click uses it to flip to the other
	 * tab.
	 */
	boolean banglaSelected;
	private String languageName;
	private String arabicLabel;
	/**
	 * 0 for a translation-list tap and 1 for an Arabic-list tap, remembered so the permission
	 * callback knows which screen to open.
	 */
	private int selectedListType;
	/**
	 * Holds the loading dialog so onDestroy can dismiss it if the activity ends while a load is
	 * running.
	 */
	private ProgressDialog loadingDialog;

	@Override
	public void onBackPressed(){
		finish();
	}

    @Override
    public void onClick (View view){
        // Both header views share one handler, so a tap on either toggles between the two tabs.
        switch (view.getId()) {
            case R.id.header_details:
            case R.id.header_title:
                if (banglaSelected){
                    showArabicTab(view);
                    break;
                }else{
                    showBanglaTab(view);
                    break;
                }
        }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Below API 21 the window goes fullscreen; newer versions keep the status bar.
		if (Build.VERSION.SDK_INT < 21) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.quran_search_list_3);
		languageName = AppUtils.getLanguageEntry(AppConfig.translationId).getTitle();
		arabicLabel = getResources().getString(R.string.arabic_language);
		context = this;
		// The custom font is only loaded for the "bn" translation; otherwise typeface stays null,
		// and setTypeface(null, BOLD) falls back to the default family in bold.
		if (AppConfig.translationId.equals("bn")){
			typeface=Typeface.createFromAsset(context.getAssets(),"fonts/bangla/bensen_handwriting.ttf");
		}
		
		banglaSearchView=(AutoCompleteTextView)findViewById(R.id.autoCompleteView);
		arabicSearchView=(AutoCompleteTextView)findViewById(R.id.ArabicautoCompleteView);

		banglaList=(IndexableListView) findViewById(R.id.searchListView);
		arabicList=(IndexableListView) findViewById(R.id.searchListViewarabic);

		headerTitle=(TextView) findViewById(R.id.header_title);
		headerDetails=(TextView) findViewById(R.id.header_details);
		
		banglaTab=(TextView) findViewById(R.id.baangla_text);
		arabicTab=(TextView) findViewById(R.id.arabic_text);

		banglaButton=(TextView) findViewById(R.id.banglaButton);
		arabicButton=(TextView) findViewById(R.id.arabicButton);
		
		banglaLayout=(RelativeLayout) findViewById(R.id.searchLayout);
		arabicLayout=(RelativeLayout) findViewById(R.id.searchLayoutarabic);
		banglaButton.setText(AppConfig.currentReciter.getLocalizedLetter());
		banglaSelected = true;
		banglaItems=new ArrayList<String>();
		banglaSections=new ArrayList<String>();
		
		arabicItems=new ArrayList<String>();
		arabicSections=new ArrayList<String>();
		headerTitle.setText(AppConfig.currentReciter.getSearch());
		// The current language is wrapped in big tags so the header shows which tab is active;
		// showArabicTab moves the emphasis to the Arabic label.
		headerDetails.setText(Html.fromHtml("<big>"+languageName+"</big> / "+arabicLabel), TextView.BufferType.SPANNABLE);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setListeners();
		setupBanglaSearch();
		setupArabicSearch();
		// Lists are still empty here, so this prints 0; data arrives later through onResume.
		System.out.println("json arabic item size "+arabicItems.size());
	}
	
	private void setListeners(){
		banglaList.setOnItemClickListener((parent, view, position, id) -> {
			onBanglaItemClick(parent,view,position,id);
		});
		
		// Records the tapped Arabic word as the shared search key before any permission check, so
		// the permission callback can finish the navigation with the same key.
		arabicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				query = arabicItems.get(position);
				AppConfig.searchKey = query;
				selectedListType = 1;
				// A result of 0 means PERMISSION_GRANTED; anything else triggers a request with
				// code 0, which onRequestPermissionsResult handles.
				if (ContextCompat.checkSelfPermission(SearchListActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
					ActivityCompat.requestPermissions(SearchListActivity.this,
							new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
				} else {
					Intent intent = new Intent(context, ArabicSearchDetailsActivity.class);
					startActivity(intent);
				}
				
			}
		});
		
		// These tab labels switch visible lists and styling but leave banglaSelected and the
		// header text unchanged, unlike showBanglaTab and showArabicTab.
		banglaTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				banglaTab.setBackgroundResource(R.drawable.quran_border_left_selected);
				arabicTab.setBackgroundResource(R.drawable.quran_border_right);
				banglaTab.setTextColor(Color.parseColor("#ffffff"));
				arabicTab.setTextColor(Color.parseColor("#000000"));
				banglaLayout.setVisibility(View.VISIBLE);
				arabicLayout.setVisibility(View.INVISIBLE);
				banglaSearchView.setVisibility(View.VISIBLE);
				arabicSearchView.setVisibility(View.INVISIBLE);
			}
		});
		
		arabicTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				banglaTab.setBackgroundResource(R.drawable.quran_border_left);
				arabicTab.setBackgroundResource(R.drawable.quran_border_right_selected);
				banglaTab.setTextColor(Color.parseColor("#000000"));
				arabicTab.setTextColor(Color.parseColor("#ffffff"));
				banglaLayout.setVisibility(View.INVISIBLE);
				arabicLayout.setVisibility(View.VISIBLE);
				banglaSearchView.setVisibility(View.INVISIBLE);
				arabicSearchView.setVisibility(View.VISIBLE);
			}
		});
		
		headerTitle.setOnClickListener(this);
		headerDetails.setOnClickListener(this);
		// Shows the translation keyboard hint once at startup, matching the initially selected
		// tab.
		AppUtils.showToastIfNotEmpty(context,AppConfig.currentReciter.getLocalizedKeyboardPrompt(),true);
		banglaButton.setOnClickListener(view -> {
			showBanglaTab(view);
		});
		arabicButton.setOnClickListener(view -> showArabicTab(view));

	}

    /**
     * Looks up the word in banglaItems, the filtered list, so position matches what the user sees.
     */
    private void onBanglaItemClick(AdapterView adapterView, View view, int position, long id) {
        selectedListType = 0;
        AppConfig.searchKey = banglaItems.get(position);
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
        } else {
            openBanglaResults();
        }
    }

    private void openBanglaResults() {
        Intent intent;
        // With exactly one translator a single-result screen opens; with zero or several, the
        // counting screen opens instead.
        if (DatabaseManager.buildTranslatorList(AppConfig.currentReciter.getTableAyatMeaning()).size() == 1) {
            intent = new Intent(context, SingleSearchDetailsActivity.class);
        } else {
            intent = new Intent(context, SearchCountingActivity.class);
        }
        startActivity(intent);
    }

    /**
     * Besides showing the Arabic list, sets banglaSelected false so the next header tap returns to
     * the translation tab, and shows the Arabic keyboard hint.
     */
    private void showArabicTab(View view) {
        headerDetails.setText(Html.fromHtml(languageName+" / <big>"+arabicLabel+"</big>"), TextView.BufferType.SPANNABLE);
        banglaButton.setBackgroundResource(R.drawable.quran_left_round);
        arabicButton.setBackgroundResource(R.drawable.quran_right_round_selected);
        banglaButton.setTextColor(getResources().getColor(R.color.myPrimaryColor));
        arabicButton.setTextColor(getResources().getColor(R.color.toolbar_text_color));
        banglaSelected = false;
        banglaLayout.setVisibility(View.INVISIBLE);
        arabicLayout.setVisibility(View.VISIBLE);
        banglaSearchView.setVisibility(View.INVISIBLE);
        arabicSearchView.setVisibility(View.VISIBLE);
        AppUtils.showToastIfNotEmpty(context,AppConfig.currentReciter.getArabicKeyboardPrompt(),true);
    }

    /**
     * Mirror of showArabicTab: restores translation emphasis in the header and button colours and
     * sets banglaSelected true.
     */
    private void showBanglaTab(View view) {
        banglaButton.setBackgroundResource(R.drawable.quran_left_round_selected);
        arabicButton.setBackgroundResource(R.drawable.quran_right_round);
        arabicButton.setTextColor(getResources().getColor(R.color.myPrimaryColor));
        banglaButton.setTextColor(getResources().getColor(R.color.toolbar_text_color));
        headerDetails.setText(Html.fromHtml("<big>"+languageName+"</big> / "+arabicLabel), TextView.BufferType.SPANNABLE);
        banglaSelected = true;
        banglaLayout.setVisibility(View.VISIBLE);
        arabicLayout.setVisibility(View.INVISIBLE);
        banglaSearchView.setVisibility(View.VISIBLE);
        arabicSearchView.setVisibility(View.INVISIBLE);
        AppUtils.showToastIfNotEmpty(context,AppConfig.currentReciter.getLocalizedKeyboardPrompt(),true);
    }

    @SuppressLint("StaticFieldLeak")
	private void loadData() {
		try {
			new AsyncTask<String, String, String>() {
				private ProgressDialog progressDialog;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// Sections are reset before the read, so the fast-scroll index is empty until
					// onPostExecute rebuilds it.
					banglaSections = new ArrayList<String>();
					arabicSections = new ArrayList<String>();

					progressDialog = new ProgressDialog(context);
					loadingDialog = progressDialog;
					progressDialog.setMessage("Loading...");
					progressDialog.show();
				}
				
				
				@Override
				protected String doInBackground(String... params) {
					try {
						// Replaces the list references rather than filling them; if either call
						// throws, the earlier list objects stay in place.
						banglaItems = DatabaseManager.getQuranWords();
						arabicItems=DatabaseManager.getPlainWords();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(String s) {
					try {
						System.out.println("json arabic item size2 "+arabicItems.size());
						// One section label per item count, built from the fresh sizes so the
						// index matches the new lists.
						banglaSections = AppUtils.buildNumberList(banglaItems.size());
						arabicSections = AppUtils.buildNumberList(arabicItems.size());
						banglaAdapter = new BanglaListAdapter(context);
						banglaList.setAdapter(banglaAdapter);
						// The masters are cleared and copied item by item, so they stay separate
						// from the visible lists that filter empties.
						banglaAll.clear();
						for (int i = 0; i < banglaItems.size(); i++) {
							banglaAll.add(banglaItems.get(i));
						}
						
						arabicAdapter = new ArabicListAdapter(context);
						arabicList.setAdapter(arabicAdapter);
						arabicAll.clear();
						for (int i = 0; i < arabicItems.size(); i++) {
							arabicAll.add(arabicItems.get(i));
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs even when building the adapters failed, so the dialog never stays on
					// screen after the load.
					progressDialog.dismiss();
				}
			}.execute();
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	private void setupBanglaSearch(){
		// A threshold of 1 lets the box react from the first character typed.
		banglaSearchView.setThreshold(1);
		banglaSearchView.setHint(AppConfig.currentReciter.getTopicSearchPlaceholder());
		banglaSearchView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					String q=s.toString();
					System.out.println(q);
					query = q;
					// Decompose the two-part Bengali vowel signs so they match the stored words
					query = query.replace("\u09cb", "\u09c7\u09be");
					query = query.replace("\u09cc", "\u09c7\u09d7");
					// Empty text restores the full list; any other text keeps only words starting
					// with the adjusted query.
					banglaAdapter.filter(query);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
	private void setupArabicSearch(){
		arabicSearchView.setThreshold(1);
		arabicSearchView.setHint(AppConfig.currentReciter.getTopicSearchPlaceholderArabic());
		arabicSearchView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					String q=s.toString();
					query = q;
					// Arabic input is passed through unchanged, with no character decomposition.
					arabicAdapter.filter(query);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		isActive =true;
		System.out.println("json activity not active start1 ");
		// An empty translation list, whether never loaded or emptied by a query with no match,
		// triggers a fresh database load; otherwise the existing lists are rebound to new adapters
		// without reading the database.
		if(banglaItems.size()==0){
			System.out.println("json activity active start");
			try {
				// The named database is opened before loadData reads from it; a failure here is
				// logged and loading still goes ahead.
				DatabaseManager.initDatabaseByName(this,"files_database");
			}catch (Exception exception){
				exception.printStackTrace();
			}
			banglaItems.clear();
			loadData();
		}else {
			try {
				System.out.println("json activity not active start2 ");
				// Rebuilding sections and adapters here refreshes the lists after returning from a
				// results screen, keeping whatever filter was applied.
				banglaSections = AppUtils.buildNumberList(banglaItems.size());
				banglaAdapter = new BanglaListAdapter(context);
				banglaList.setAdapter(banglaAdapter);
				
				arabicSections = AppUtils.buildNumberList(arabicItems.size());
				arabicAdapter = new ArabicListAdapter(context);
				arabicList.setAdapter(arabicAdapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		}

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
        System.out.println("json activity deactive");
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog still showing when the activity ends avoids a leaked window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] strArr, int[] iArr) {
        if (requestCode == 0) {
            // Denied or cancelled requests give an empty or non-zero result and only show a long
            // toast; a grant opens the screen chosen by selectedListType.
            if (iArr.length <= 0 || iArr[0] != 0) {
                Toast.makeText(context, "Permission Denied", 1).show();
            } else {
                if (selectedListType == 0) openBanglaResults();
                else startActivity(new Intent(context, ArabicSearchDetailsActivity.class));
            }
        }
    }
	
	
	@SuppressLint("InflateParams")
	public class BanglaListAdapter extends BaseAdapter implements SectionIndexer{
		@Override
		public int getCount() {
			return banglaItems.size();
		}
		
		
		private LayoutInflater inflater;
		private Context context;
		
		public BanglaListAdapter(Context context) {
			this.context = context;
			inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		
		/**
		 * Prefix match, case-sensitive via startsWith: with masters ["ab","ac","b"] and query "a",
		 * the list becomes ["ab","ac"]. The adapter then replaces itself with a new instance on
		 * the list so the view redraws from the refilled data.
		 */
		public void filter(String query) {
			banglaItems.clear();
			if (query.length() == 0)
				banglaItems.addAll(banglaAll);
			else {
				for (int i = 0; i < banglaAll.size(); i++) {
					if (banglaAll.get(i).startsWith(query)) {
						banglaItems.add(banglaAll.get(i));
					}
				}
				Log.i("DREG", "AFT: " + banglaItems.size());
			}
			banglaSections = AppUtils.buildNumberList(banglaItems.size());
			banglaAdapter = new BanglaListAdapter(context);
			banglaList.setAdapter(banglaAdapter);
		}
		@Override
		public Object getItem(int position) {
			// Positions beyond the current list give null instead of throwing.
			if(banglaItems!=null&&banglaItems.size()>position)
				return banglaItems.get(position);
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so click handlers rely on position, not id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BanglaViewHolder banglaViewHolder = null;
			View view = convertView;
			try {
				// Recycled rows reuse the holder stored in their tag; new rows are inflated and
				// tagged once.
				if (view != null) {
					banglaViewHolder = (BanglaViewHolder) view.getTag();
				} else {
					view = inflater.inflate(R.layout.quran_search_list_container, null);
					banglaViewHolder = new BanglaViewHolder();
					
					banglaViewHolder.suggestionText = (TextView) view.findViewById(R.id.suggestionView);
					
					view.setTag(banglaViewHolder);
				}
				// While a verse is playing, the raw word is shown; otherwise it goes through
				// TextPassthrough and the custom font in bold.
				if(AppConfig.isPlayingVerse)
					banglaViewHolder.suggestionText.setText(banglaItems.get(position));
				else {
					banglaViewHolder.suggestionText.setText(TextPassthrough.passText(banglaItems.get(position)));
					banglaViewHolder.suggestionText.setTypeface(typeface, Typeface.BOLD);
				}
				}
			catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}


		@Override
		public int getPositionForSection(int section) {
			// A label of "5" gives position 4 and "0" stays 0; a non-numeric label would make
			// parseInt throw.
			String sectionStringValue=banglaSections.get(section);
			int sectionInt=Integer.parseInt(sectionStringValue);
			if(sectionInt>0){
				sectionInt--;
			}
			Log.i("DREG", "Selection Section="+sectionInt);
			return sectionInt;
		}

		@Override
		public int getSectionForPosition(int position) {
			Log.i("DREG", "Selection Position= "+position);
			// Uses the row position as an index into the section list and returns that label as
			// the section number.
			String sectionStringValue=banglaSections.get(position);
			return Integer.parseInt(sectionStringValue);
		}

		@Override
		public Object[] getSections() {
			// Copies the labels into an array on every call, so the index reflects the latest
			// filter.
			return banglaSections.toArray(new String[banglaSections.size()]);
		}
		
		class BanglaViewHolder {
			TextView suggestionText;
		}
	}
	
	
	@SuppressLint("InflateParams")
	public class ArabicListAdapter extends BaseAdapter implements SectionIndexer{
		private LayoutInflater inflater;
		private Context context;
		
		public ArabicListAdapter(Context context) {
			this.context = context;
			inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		
		/**
		 * Same prefix rule as the translation filter; an empty query restores every Arabic word
		 * from arabicAll.
		 */
		public void filter(String query) {
			arabicItems.clear();
			if (query.length() == 0)
				arabicItems.addAll(arabicAll);
			else {
				for (int i = 0; i < arabicAll.size(); i++) {
					if (arabicAll.get(i).startsWith(query)) {
						arabicItems.add(arabicAll.get(i));
					}
				}
				Log.i("DREG", "AFT: " + arabicItems.size());
			}
			arabicSections = AppUtils.buildNumberList(arabicItems.size());
			arabicAdapter = new ArabicListAdapter(context);
			arabicList.setAdapter(arabicAdapter);
		}
		@Override
		public int getCount() {
			return arabicItems.size();
		}

		@Override
		public Object getItem(int position) {
			if(arabicItems!=null&&arabicItems.size()>position)
				return arabicItems.get(position);
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ArabicViewHolder holder = null;
			View view = convertView;
			try {
				if (view != null) {
					holder = (ArabicViewHolder) view.getTag();
				} else {
					view = inflater.inflate(R.layout.quran_search_list_container_ar, null);
					holder = new ArabicViewHolder();
					holder.suggestionText = (TextView) view.findViewById(R.id.suggestionView);
					view.setTag(holder);
				}
				// Set Data
				holder.suggestionText.setTypeface(AppUtils.loadArabicTypeface(SearchListActivity.this));
				holder.suggestionText.setText(arabicItems.get(position));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

		class ArabicViewHolder {
			TextView suggestionText;
		}


		@Override
		public int getPositionForSection(int section) {
			// Converts the label to a position the same way as the translation adapter: a label of
			// "3" goes to row 2.
			String sectionStringValue=arabicSections.get(section);
			int sectionInt=Integer.parseInt(sectionStringValue);
			if(sectionInt>0){
				sectionInt--;
			}
			Log.i("DREG", "Selection Section="+sectionInt);
			return sectionInt;
		}

		@Override
		public int getSectionForPosition(int position) {
			Log.i("DREG", "Selection Position= "+position);
			String sectionStringValue=arabicSections.get(position);
			return Integer.parseInt(sectionStringValue);
		}

		@Override
		public Object[] getSections() {
			// Built fresh each call from arabicSections, which filter and the loaders replace.
			return arabicSections.toArray(new String[arabicSections.size()]);
		}
	}
}
