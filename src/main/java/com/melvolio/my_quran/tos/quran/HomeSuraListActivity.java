/*
 * Shows the suras and the thirty paras in two lists on one screen, with a pair of tab buttons that
 * switch which list is visible. Rows come from DatabaseManager through an AsyncTask. onResume
 * starts that load whenever either row list is empty, and onPostExecute publishes the rows and
 * attaches new adapters that read the activity's row lists directly. Tapping a sura first checks
 * the storage permission, then records the choice in static fields and opens either the verse list
 * or the sura details screen, depending on a saved preference. Scroll positions are written to
 * preferences in onPause and read back when the adapters are rebuilt.
 */
package com.melvolio.my_quran.tos.quran;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.SalatTimeApplication;
import com.melvolio.database.DatabaseManager;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.helpers.AppUtils;
import com.melvolio.my_quran.helpers.TextPassthrough;
import com.melvolio.my_quran.woozzu.android.widget.IndexableListView;
import com.melvolio.salattime.india.R;
import com.utils.Constants;
import com.utils.PrayerUtils;
import com.utils.swipeback.SwipeBackActivity;
import com.utils.swipeback.SwipeBackLayout.EdgeMode;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class HomeSuraListActivity extends SwipeBackActivity {

    /**
     * Public static selection state that outlives this instance. openSura sets the name, start
     * verse and id; readIntentExtras also sets currentSuraId.
     */
    public static String selectedSuraName = "";
    public static int suraStartVerse;
    public static int currentSuraId;
    /**
     * Reset to false in onCreate and on every sura tap.
     */
    public static boolean shareRequested;
    /**
     * True from onResume until the next onPause.
     */
    public static boolean isVisible;
    TextView titleView, suraButton, paraButton;
    private Context context;
    private ListView suraListView, paraListView;
    /**
     * Each sura row is a String array. The code reads [0] as the numeric sura id, [1] as the
     * Arabic name, [2] as the display name, [3] as the meaning and [6] as the numeric start verse.
     * Para rows are read at [0] for the Arabic text and at [2] and [3].
     */
    private List<String[]> suraRows, paraRows;
    private SuraListAdapter suraAdapter;
    private ParaListAdapter paraAdapter;
    /**
     * paraTitles holds exactly 30 labels, built in onCreate. ParaListAdapter reads it by list
     * position.
     */
    private ArrayList<String> suraLabels, paraTitles;
    private LinearLayout suraLayout;
    /**
     * 1-based sura number, sent to the verse list as the string extra key_sura_id.
     */
    private int suraNumber;
    private IndexableListView searchList;
    /**
     * Stays -1 until intent extras supply a verse.
     */
    private int verseNumber = -1;
    private Typeface typeface, arabicTypeface;
    private boolean shareVerse;
    private List<String> itemNames;
    private List<String> pendingNames = new ArrayList<>();
    /**
     * List position of the tapped sura, kept while the permission dialog is open so
     * onRequestPermissionsResult can open it.
     */
    private int pendingSuraIndex;
    private Bundle extras;
    /**
     * The running loader and its dialog are held in fields so onDestroy can cancel the task and
     * dismiss the dialog.
     */
    private AsyncTask<String, Void, String> loadTask;
    private ProgressDialog activeDialog;

    /**
     * Gives the para button the selected look and the sura button the plain look, then shows only
     * the para list. The View parameter is there only so the method fits OnClickListener as a
     * method reference.
     */
    private void showParaTab(View view) {
        suraButton.setBackgroundResource(R.drawable.quran_left_round);
        suraButton.setTextColor(getResources().getColor(R.color.sura_para_selector));
        paraButton.setBackgroundResource(R.drawable.quran_right_round_selected);
        paraButton.setTextColor(getResources().getColor(R.color.toolbar_text_color));
        suraListView.setVisibility(View.GONE);
        paraListView.setVisibility(View.VISIBLE);
    }

    /**
     * The para id is 1-based and passed as a string, so the first row (position 0) sends "1".
     */
    private void onParaItemClicked(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(context, ParaDetailsActivity.class);
        intent.putExtra("para_id", (position + 1) + "");
        startActivity(intent);
    }

    /**
     * The search key reaches the verse list through the static AppConfig.searchKey, not through
     * intent extras.
     */
    private void openSearchResult(String itemName) {
        AppConfig.searchKey = itemName;
        Intent intent = new Intent(context, VersesListActivity2.class);
        startActivity(intent);
    }

    /**
     * The verse id, and the share flag, are added only when opening from a specific verse. The
     * share flag is written only when it is true, so the receiver sees no key otherwise.
     */
    private void openSuraVerses(boolean isFromVerse) {
        Intent intent;
        intent = new Intent(context, VersesListActivity2.class);

        Bundle bundle = new Bundle();
        bundle.putString("key_sura_id", String.valueOf(suraNumber));
        if (isFromVerse) {
            bundle.putInt("key_verses_id", verseNumber);
            if (shareVerse) {
                bundle.putBoolean("key_share_verse", true);
            }
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Mirror of showParaTab: the sura button looks selected and only the sura list is visible.
     */
    private void showSuraTab(View view) {
        suraButton.setBackgroundResource(R.drawable.quran_left_round_selected);
        suraButton.setTextColor(getResources().getColor(R.color.toolbar_text_color));
        paraButton.setBackgroundResource(R.drawable.quran_right_round);
        paraButton.setTextColor(getResources().getColor(R.color.sura_para_selector));
        suraListView.setVisibility(View.VISIBLE);
        paraListView.setVisibility(View.GONE);
    }

    /**
     * Clears the verse list's static last position before anything opens, so the verse list is not
     * left at a position from an earlier visit. Request code 0 is the case handled in
     * onRequestPermissionsResult.
     */
    private void onSuraItemClicked(AdapterView<?> adapterView, View view, int position, long id) {

        shareRequested = false;
        VersesListActivity2.lastSelectedPosition = 0;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Remember the clicked sura so it can be opened once the permission is granted.
            pendingSuraIndex = position;
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    0);
        } else {
            openSura(position);
        }
    }

    /**
     * Builds three arrays parallel to suraRows, one per name column. It then records the chosen
     * sura in the static fields and picks a screen. Any parse or index error goes to the catch,
     * and no screen opens.
     */
    private void openSura(int position) {
        try {
            String[] arabicNames = new String[suraRows.size()];
            String[] englishNames = new String[suraRows.size()];
            String[] meanings = new String[suraRows.size()];
            for (int i = 0; i < suraRows.size(); i++) {
                arabicNames[i] = (suraRows.get(i))[1];
                englishNames[i] = (suraRows.get(i))[2];
                meanings[i] = (suraRows.get(i))[3];
            }
            Bundle bundle = new Bundle();
            bundle.putInt("key_sura_id", Integer.parseInt(suraRows.get(position)[0]));


            bundle.putStringArray("SURA_NAMES_ARA", arabicNames);
            bundle.putStringArray("SURA_NAMES_ENG", englishNames);
            bundle.putStringArray("SURA_MEANING", meanings);
            selectedSuraName = (suraRows.get(position))[2];
            // Column 6 must parse as an int. If it does not, the exception skips the rest of the
            // method.
            suraStartVerse = Integer.parseInt(suraRows.get(position)[6]);
            System.out.println("json sura start verses " + suraStartVerse);
            currentSuraId = Integer.parseInt(suraRows.get(position)[0]);


            // With the telwat preference off, the verse list opens. Otherwise SuraDetailsActivity
            // gets an int extra. Both use position + 1, so row 4 means sura 5; this assumes the
            // rows are in sura order.
            if (!AppUtils.getBooleanPreferenceOrFalse(context, AppConfig.telwatModeKey)) {
                suraNumber = (position + 1);
                openSuraVerses(false);
            } else {
                Intent intent = new Intent(context, SuraDetailsActivity.class);
                intent.putExtra("suraID", (position + 1));
                Log.v("myage", "index " + position + "1");
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The toolbar's up arrow behaves exactly like the back button.
     */
    private void onNavigateBack(View view) {
        onBackPressed();
    }

    /**
     * Maps the tapped row of the indexable search list to the matching entry in itemNames by the
     * same position.
     */
    private void onSearchItemClicked(AdapterView<?> adapterView, View view, int position, long id) {
        List<String> list;
        list = itemNames;
        openSearchResult(list.get(position));
    }

    /**
     * Acts only when the extras carry key_will_show_verses and an open time that differs from
     * Constants.openTime. The new time is stored first, so a second call with the same extras does
     * nothing. Both the sura and the verse keys must be present before the verse list is opened
     * directly.
     */
    private void readIntentExtras() {
        extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("key_will_show_verses") && extras.containsKey(Constants.openTimeKey)
                    && (extras.getLong(Constants.openTimeKey) != Constants.openTime)) {
                Constants.openTime = extras.getLong(Constants.openTimeKey);
                if (extras.containsKey("key_sura_id") && extras.containsKey("key_verses_id")) {
                    // Read here as an int. openSuraVerses then sends it on as a string.
                    suraNumber = extras.getInt("key_sura_id");

                    currentSuraId = suraNumber;
                    verseNumber = extras.getInt("key_verses_id");
                    Log.d("DREG", "suraNo: " + suraNumber + ", versesNo: " + verseNumber);
                    if (extras.containsKey("key_share_verse")) {
                        shareVerse = extras.getBoolean("key_share_verse");
                    }
                    openSuraVerses(true);
                }
            }
        }
    }

    /**
     * Needs every view field already found. onCreate calls it after all findViewById lookups.
     */
    private void setupListeners() {
        searchList.setOnItemClickListener((adapterView, view, position, id) -> onSearchItemClicked(adapterView, view, position, id));
        suraListView.setOnItemClickListener((adapterView, view, position, id) -> onSuraItemClicked(adapterView, view, position, id));
        paraListView.setOnItemClickListener((adapterView, view, i, l) -> onParaItemClicked(adapterView, view, i, l));
        suraButton.setOnClickListener(this::showSuraTab);
        paraButton.setOnClickListener(this::showParaTab);
    }

    /**
     * Loads the sura and para rows off the UI thread. The results travel in the task's own fields,
     * not in the returned String, which is always null.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadSuraData() {
        try {
            loadTask = new AsyncTask<String, Void, String>() {
                private ProgressDialog progressDialog;
                // These start as empty lists, so applyResults still receives non-null lists if the
                // database call throws before reassigning them.
                private List<String[]> loadedSuras = new ArrayList<>(), loadedParas = new ArrayList<>();

                protected String loadInBackground(String... strings) {
                    try {
                        // This runs off the UI thread. The rows are copied into suraRows and
                        // paraRows, and the adapters built, only in applyResults, on the UI thread.
                        loadedSuras = DatabaseManager.getAllSuras();
                        loadedParas = DatabaseManager.getChapters();
                        // A null or empty result from either query triggers one retry, after
                        // initialising the named database.
                        if (loadedSuras == null || loadedParas == null || loadedSuras.size() == 0 || loadedParas.size() == 0) {
                            DatabaseManager.initDatabaseByName(HomeSuraListActivity.this, "files_database");
                            loadedSuras = DatabaseManager.getAllSuras();
                            loadedParas = DatabaseManager.getChapters();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                // Dismisses any showing dialog before showing it again. Any exception from show is
                // swallowed.
                void showProgress() {
                    try {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        progressDialog.show();
                    } catch (Exception e) {

                    }
                }

                // Runs on the UI thread. It publishes the loaded rows, builds fresh adapters, and
                // restores both lists to the first row and pixel offset that onPause saved.
                protected void applyResults(String result) {
                    try {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        suraRows = loadedSuras;
                        paraRows = loadedParas;
                        // One number label per sura row. The label list is rebuilt here from the
                        // row count.
                        suraLabels = AppUtils.buildNumberList(suraRows.size());
                        suraAdapter = new SuraListAdapter(HomeSuraListActivity.this);
                        suraListView.setAdapter(suraAdapter);
                        suraListView.setSelectionFromTop(AppUtils.getIntPreference(context, "SURALISTVIEW"),
                                AppUtils.getIntPreference(context, "SURALISTVIEWTOP"));
                        paraAdapter = new ParaListAdapter(HomeSuraListActivity.this);
                        paraListView.setAdapter(paraAdapter);
                        paraListView.setSelectionFromTop(AppUtils.getIntPreference(context, "CHAPTERLISTVIEW"),
                                AppUtils.getIntPreference(context, "CHAPTERLISTVIEWTOP"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // On the first run, progressDialog is still null when this is called, so isShowing
                // throws and the empty catch absorbs it.
                void dismissProgress() {
                    try {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                protected String doInBackground(String... strings) {
                    return loadInBackground(strings);
                }

                @Override
                protected void onPostExecute(String result) {
                    applyResults(result);
                }

                // Empties the shared lists before the background work starts, so the counts read 0
                // until onPostExecute. A resume during loading therefore starts another load. The
                // dialog is also stored in activeDialog for onDestroy.
                @Override
                protected void onPreExecute() {
                    dismissProgress();

                    suraLabels = new ArrayList<>();
                    suraRows = new ArrayList<>();
                    paraRows = new ArrayList<>();
                    progressDialog = new ProgressDialog(HomeSuraListActivity.this);
                    activeDialog = progressDialog;
                    progressDialog.setMessage("Loading Sura ...");
                    showProgress();
                }

            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the toolbar, finds the views, prepares fonts and the 30 para labels, then wires the
     * listeners. A failure inside the try skips the remaining setup, but the swipe-back setup and
     * readIntentExtras still run. readIntentExtras can start the verse list straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.quran_home_screen);

            PrayerUtils.applyTranslucentStatusBar(this, findViewById(R.id.statusBarBackground));

            Toolbar toolbar = findViewById(R.id.app_bar);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_chevron_left);
            }
            toolbar.setNavigationOnClickListener(this::onNavigateBack);


            // context is used by the adapters and by every preference read or write here.
            this.context = this;
            shareRequested = false;
            suraRows = new ArrayList<>();
            paraRows = new ArrayList<>();
            titleView = findViewById(R.id.tvTitle);
            // A null typeface makes setTypeface(null, style) fall back to the default family. So
            // the list rows use the default font in both day and night mode, and only the Arabic
            // column uses the asset font.
            typeface = null;
            arabicTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/arabic/me_quran.ttf");
            suraListView = (ListView) findViewById(R.id.suraListView);
            paraListView = (ListView) findViewById(R.id.paraListView);
            suraLayout = (LinearLayout) findViewById(R.id.suraLayout);

            suraButton = (TextView) findViewById(R.id.sura_button);
            paraButton = (TextView) findViewById(R.id.para_button);
            suraButton.setTypeface(SalatTimeApplication.getInstance().getTypeface());
            paraButton.setTypeface(SalatTimeApplication.getInstance().getTypeface());
            suraButton.setText(AppConfig.currentReciter.getSurahList());
            paraButton.setText(AppConfig.currentReciter.getChapterList());

            searchList = (IndexableListView) findViewById(R.id.searchListView);
            paraTitles = new ArrayList<>();
            paraTitles.clear();
            // Builds labels 1 to 30 as "chapter - n" with localized digits. For i = 3, that is the
            // chapter word, " - ", and the localized 3.
            for (int i = 1; i <= 30; i++) {
                paraTitles.add(AppConfig.currentReciter.getChapter() + " - " + AppUtils.localizeNumber(i));
            }
            setupListeners();

            titleView.setText(AppConfig.currentReciter.getLocalizedQuranSharif());

        } catch (Exception e) {
            e.printStackTrace();
        }
        // 1 = swipe back from the left edge
        getSwipeBackLayout().setEdgeOrientation(1);
        setEdgeMode(EdgeMode.MAX);
        readIntentExtras();

    }

    /**
     * Saves each list's first visible position and the pixel offset of its top child from the
     * list's padding. For example, a child at top -30 with padding 0 saves -30, so the row comes
     * back partly scrolled off. With no children the offset stays 0.
     */
    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
        System.out.println("json activity deactive");
        int index = 0, top = 0;
        index = suraListView.getFirstVisiblePosition();
        View v = suraListView.getChildAt(0);
        if (v != null) {
            top = (v.getTop() - suraListView.getPaddingTop());
        }
        AppUtils.commitInt(context, "SURALISTVIEW", index);
        AppUtils.commitInt(context, "SURALISTVIEWTOP", top);
        suraListView.setSelectionFromTop(index, top);


        index = 0;
        top = 0;
        index = paraListView.getFirstVisiblePosition();
        v = paraListView.getChildAt(0);
        if (v != null) {
            top = (v.getTop() - paraListView.getPaddingTop());
        }
        AppUtils.commitInt(context, "CHAPTERLISTVIEW", index);
        AppUtils.commitInt(context, "CHAPTERLISTVIEWTOP", top);
        paraListView.setSelectionFromTop(index, top);
    }

    /**
     * Only request code 0, sent from onSuraItemClicked, is handled. An empty result array counts
     * as a denial and shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    openSura(pendingSuraIndex);

                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * When either row list is empty, this initialises the database and starts the async load,
     * which also restores positions. Otherwise it rebuilds both adapters from the rows already
     * held.
     */
    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
        Log.d("HomeActivityonResume", "sura size: " + suraRows.size());
        Log.d("HomeActivityonResume", "chapter size: " + paraRows.size());
        System.out.println("json onresum 1");
        if (suraRows.size() == 0 || paraRows.size() == 0) {
            try {
                DatabaseManager.initDatabaseByName(this, "files_database");
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println("json onresum 2");
            paraRows.clear();
            suraRows.clear();
            loadSuraData();
        } else {
            suraAdapter = new SuraListAdapter(HomeSuraListActivity.this);
            suraListView.setAdapter(suraAdapter);
            // Last_Index_Sura is 1-based, as the adapter compares it with position + 1.
            // Subtracting 2 puts the row above the last-read sura at the top. For 10, position 8
            // (sura 9) is first and sura 10 is second.
            int lastIndex = AppUtils.getIntPreference(context, "Last_Index_Sura") - 2;
            suraListView.setSelection(lastIndex);
            paraAdapter = new ParaListAdapter(HomeSuraListActivity.this);
            paraListView.setAdapter(paraAdapter);
            paraListView.setSelectionFromTop(AppUtils.getIntPreference(context, "CHAPTERLISTVIEW"),
                    AppUtils.getIntPreference(context, "CHAPTERLISTVIEWTOP"));
        }
    }

    /**
     * cancel(false) does not interrupt a query already running, but AsyncTask then skips
     * onPostExecute. The dialog is dismissed so it does not outlive the activity window.
     */
    @Override
    protected void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(false);
        }
        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Reads the activity's suraRows directly instead of holding a copy. After suraRows is
     * reassigned, a new adapter is built, as applyResults and onResume do.
     */
    public class SuraListAdapter extends BaseAdapter {
        Context context;
        private LayoutInflater inflater;


        public SuraListAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return suraRows.size();

        }

        @Override
        public Object getItem(int position) {
            return suraRows != null && suraRows.size() > position ? suraRows.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. Click handlers use the position argument, not the id.
            return 0;
        }


        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            try {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.quran_sura_list_content_home, null);
                    holder = new ViewHolder();
                    holder.container = convertView.findViewById(R.id.main_container);
                    holder.indexView = (TextView) convertView.findViewById(R.id.view_sura_index);
                    holder.lastReadIcon = (AppCompatImageView) convertView.findViewById(R.id.ivLastRead);
                    holder.banglaName = (TextView) convertView.findViewById(R.id.view_sura_name_bng);
                    holder.meaningView = (TextView) convertView.findViewById(R.id.view_meaning);
                    holder.lastIndexView = convertView.findViewById(R.id.last_sura_index);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.indexView.setTypeface(SalatTimeApplication.getInstance().getTypeface());

                int index = position + 1;
                // Zero-pads to two digits with a dot, then localizes the digits. Position 4 gives
                // "05." before localization.
                holder.indexView.setText(TextPassthrough.passText(AppUtils.localizeDigits(String.format("%02d.", (position + 1)).trim())).trim());

                String banglaNameStr = suraRows.get(position)[2];
                String menaningStr = "[" + suraRows.get(position)[3] + "]";
                banglaNameStr = banglaNameStr.trim();

                // Day mode passes text through TextPassthrough. Night mode sets it directly.
                // Because the typeface field is null, both branches use the default font in bold.
                if (!AppConfig.isNightMode) {
                    holder.banglaName.setTypeface(HomeSuraListActivity.this.typeface, Typeface.BOLD);
                    holder.meaningView.setTypeface(HomeSuraListActivity.this.typeface);

                    holder.banglaName.setText(TextPassthrough.passText(banglaNameStr.trim()).trim());
                    holder.meaningView.setText(TextPassthrough.passText(menaningStr.trim()).trim());
                } else {
                    holder.banglaName.setTypeface(null, Typeface.BOLD);
                    holder.banglaName.setText(banglaNameStr.trim());
                    holder.meaningView.setText(menaningStr.trim());
                }


                holder.lastReadIcon.setVisibility(View.VISIBLE);
                holder.banglaName.setVisibility(View.VISIBLE);
                // Tests the raw meaning column, not the bracketed string, which is never empty. A
                // blank meaning hides the view instead of showing "[]".
                if (!suraRows.get(position)[3].trim().isEmpty()) {
                    holder.meaningView.setVisibility(View.VISIBLE);
                } else {
                    holder.meaningView.setVisibility(View.GONE);
                }
                // The last-read icon stays only on the row whose 1-based index equals the saved
                // Last_Index_Sura. It is hidden on every other row, including recycled ones.
                if (index == AppUtils.getIntPreference(context, "Last_Index_Sura")) {
                    Log.e("jdoe", AppUtils.getIntPreference(context, "Last_Index_Sura") + "");
                    holder.lastReadIcon.setVisibility(View.VISIBLE);

                }
                else
                {
                    Log.e("jdoe","Invisible");
                    holder.lastReadIcon.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Caches the child lookups for one inflated sura row.
         */
        class ViewHolder {
            public View container;
            public TextView indexView;
            public TextView banglaName;
            public TextView meaningView;
            public TextView lastIndexView;
            public AppCompatImageView lastReadIcon;
        }

    }

    /**
     * Like SuraListAdapter, but backed by paraRows, with labels taken from paraTitles by position.
     */
    public class ParaListAdapter extends BaseAdapter {
        Context context;
        private LayoutInflater inflater;


        public ParaListAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return paraRows.size();

        }

        @Override
        public Object getItem(int position) {
            return paraRows != null && paraRows.size() > position ? paraRows.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            try {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.quran_paralist_content_home, null);
                    holder = new ViewHolder();
                    holder.container = convertView.findViewById(R.id.main_container);
                    holder.indexView = (TextView) convertView.findViewById(R.id.view_sura_index);
                    holder.arabicName = (TextView) convertView.findViewById(R.id.view_sura_name_ara);
                    holder.banglaName = (TextView) convertView.findViewById(R.id.view_sura_name_bng);
                    holder.meaningView = (TextView) convertView.findViewById(R.id.view_meaning);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.arabicName.setTypeface(HomeSuraListActivity.this.arabicTypeface);
                holder.arabicName.setText(paraRows.get(position)[0].trim());

                String banglaNameStr = paraRows.get(position)[2];
                String menaningStr = "[" + paraRows.get(position)[3] + "]";
                banglaNameStr = banglaNameStr.trim();

                if (!AppConfig.isNightMode) {
                    holder.indexView.setTypeface(HomeSuraListActivity.this.typeface, Typeface.BOLD);
                    // The label comes from paraTitles, not from the row, so the row at position p
                    // always shows number p + 1.
                    holder.indexView.setText(TextPassthrough.passText(paraTitles.get(position)));

                    holder.banglaName.setTypeface(HomeSuraListActivity.this.typeface, Typeface.BOLD);
                    holder.meaningView.setTypeface(HomeSuraListActivity.this.typeface);

                    holder.banglaName.setText(TextPassthrough.passText(banglaNameStr.trim()).trim());
                    holder.meaningView.setText(TextPassthrough.passText(menaningStr.trim()).trim());
                } else {
                    holder.indexView.setTypeface(null, Typeface.BOLD);
                    holder.indexView.setText(paraTitles.get(position));

                    holder.banglaName.setTypeface(null, Typeface.BOLD);
                    holder.banglaName.setText(banglaNameStr.trim());
                    holder.meaningView.setText(menaningStr.trim());
                }


                // These visibility settings run on every bind, so only the index label and Arabic
                // text are ever visible in a para row.
                holder.arabicName.setVisibility(View.VISIBLE);
                holder.banglaName.setVisibility(View.GONE);
                holder.meaningView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Caches the child lookups for one inflated para row.
         */
        class ViewHolder {
            public View container;
            public TextView indexView;
            public TextView arabicName;
            public TextView banglaName;
            public TextView meaningView;
        }

    }

}
