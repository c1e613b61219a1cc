/*
 * Shows how many times the keyword in AppConfig.searchKey occurs in each translation, and opens a
 * details screen for the row the user picks. On resume, if nothing has been loaded and no load is
 * running, it opens the "files_database" database and starts a background task. That task reads
 * the word counts and the translator list, and builds one TextRecord for each translator with a
 * nonzero count. When it finishes, the task attaches the adapter. Tapping a row copies that row's
 * key, count and translator name into static AppConfig fields before starting
 * SearchDetailsActivity; the intent itself carries no extras.
 */
package com.melvolio.my_quran.tos.quran;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.helpers.AppUtils;
import com.melvolio.my_quran.helpers.TextRecord;
import com.melvolio.my_quran.tos.quran.model.QuranTranslation;
import com.melvolio.database.DatabaseManager;
import com.utils.base.BaseActivity;
import com.melvolio.salattime.india.R;

import java.util.ArrayList;
import java.util.List;

public class SearchCountingActivity extends BaseActivity {

    /**
     * Static flag set true in onResume and false in onCreate and onPause.
     */
    public static boolean isActive;
    private Context context;
    private ListView listView;
    private TextView noItemView;
    /**
     * Filled on the background thread and read by position by both the adapter and the click
     * listener, so list index equals row position.
     */
    private ArrayList<TextRecord> resultItems;
    private SearchAdapter adapter;
    /**
     * Replaced by the background query; onResume treats an empty list as "not loaded yet", so a
     * query that yields no rows runs again on the next resume.
     */
    private List<String[]> searchResults;
    private List<String> pendingKeywords = new ArrayList<>();
    private TextView headerTitle;
    private String searchKeyword = "";
    /**
     * Set in onPreExecute and cleared in onPostExecute, so a resume during a running load does not
     * start a second task.
     */
    private boolean isLoading;
    /**
     * Holds the running task's dialog so onDestroy can dismiss it if the activity goes away
     * mid-load.
     */
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quran_search_counting_activity);
        context = this;

        isActive = false;
        resultItems = new ArrayList<>();
        searchResults = new ArrayList<>();

        listView = (ListView) findViewById(R.id.searchListView);
        headerTitle = (TextView) findViewById(R.id.header_title);
        noItemView = (TextView) findViewById(R.id.no_item_found);
        // The header shows the raw keyword that the search also uses.
        headerTitle.setText(AppConfig.searchKey);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setItemClickListener();

    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
        System.out.println("json activity deactive");
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        isActive = true;
        System.out.println("json activity active");
        // Loads only once per activity instance unless the previous result list came back empty.
        if (searchResults.size() == 0 && !isLoading) {

            try {
                // A failure here is only logged; the load still runs and may fail inside the task
                // instead.
                DatabaseManager.initDatabaseByName(this, "files_database");
            } catch (Exception e) {
                e.printStackTrace();
            }

            loadSearchResults();
        }
    }

    private void setItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // These static fields must be set before openDetails, because the details screen
                // is started with no extras.
                AppConfig.translationKey = resultItems.get(position).getTranslationKey();
                AppConfig.searchCount = resultItems.get(position).getCount();
                AppConfig.selectedTranslationName = resultItems.get(position).getTranslatorName();

                openDetails();

            }
        });
    }

    private void openDetails() {
        Intent localIntent = new Intent(context, SearchDetailsActivity.class);
        startActivity(localIntent);
    }

    @SuppressLint("StaticFieldLeak")
    private void loadSearchResults() {
        try {
            new AsyncTask<String, String, String>() {

                private ProgressDialog progressDialog;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    isLoading = true;
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                    loadingDialog = progressDialog;
                }

                @Override
                protected String doInBackground(String... params) {
                    try {
                        System.out.println("json search keyword " + AppConfig.searchKey);
                        // Only the first row is used: column j+1 holds the count for translator j,
                        // so the translator list order must match the column order.
                        searchResults = DatabaseManager.getWordDetails(AppConfig.searchKey);

                        ArrayList<QuranTranslation> translatorList = DatabaseManager.buildTranslatorList(AppConfig.currentReciter.getTableAyatMeaning());
                        for (int j = 0; j < translatorList.size(); j++) {
                            String translatorName = translatorList.get(j).getTranslator();

                            TextRecord record = new TextRecord();
                            record.setTranslatorName(translatorName);
                            // Column 0 of the first row is skipped; counts start at index 1
                            record.setCount(searchResults.get(0)[j + 1]);
                            record.setTranslationKey(translatorList.get(j).getLanguage());
                            // Pads single digits for display, for example "7" becomes "07" while
                            // "12" stays "12"; a non-numeric value throws, ending the loop with
                            // earlier records kept.
                            int authorCount = Integer.parseInt(searchResults.get(0)[j + 1]);
                            String count = authorCount < 10 ? "0" + searchResults.get(0)[j + 1] : searchResults.get(0)[j + 1];
                            record.setDisplayCount(count);

                            // Zero counts are dropped, so a row's position need not equal its
                            // translator's index.
                            if (!searchResults.get(0)[j + 1].equals("0")) {
                                resultItems.add(record);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Any exception is swallowed here; onPostExecute still runs and shows the
                    // empty message if no records were added.
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {

                    try {

                        // The adapter is created only after the records are built, and it reads
                        // resultItems directly rather than a copy.
                        adapter = new SearchAdapter(context);
                        listView.setAdapter(adapter);
                        // The empty message is only ever made visible, never hidden again.
                        if (resultItems.size() == 0) {
                            noItemView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isLoading = false;
                    // Clears isLoading before dismissing, so a resume after this point may load
                    // again if searchResults stayed empty.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("InflateParams")
    public class SearchAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;

        SearchAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            return resultItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for a position past the end instead of throwing.
            return (resultItems != null && resultItems.size() > position) ? resultItems.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click listener relies on position instead.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            ViewHolder holder;
            try {
                // A recycled view brings its ViewHolder back through its tag, so the findViewById
                // lookups happen only at inflation.
                if (view != null) {
                    holder = (ViewHolder) view.getTag();
                } else {
                    view = inflater.inflate(R.layout.quran_search_couning_content, null);
                    holder = new ViewHolder();

                    holder.titleView = (TextView) view.findViewById(R.id.translator_name);
                    holder.countView = (TextView) view.findViewById(R.id.count_number);
                    holder.timesView = (TextView) view.findViewById(R.id.times);
                    holder.iconView = (ImageView) view.findViewById(R.id.details_page_icon);
                    // Stores the inflated text size in pixels so a recycled row can be reset after
                    // an earlier row resized it.
                    holder.defaultCountSize = holder.countView.getTextSize();
                    view.setTag(holder);
                }
                String times = AppConfig.currentReciter.getTimesLabel();
                holder.titleView.setText(resultItems.get(position).getTranslatorName());
                // Parsing the padded string drops the leading zero, so "07" shows as a localized
                // 7, while the size check below still measures the padded length.
                holder.countView.setText(AppUtils.localizeNumber(Integer.parseInt(resultItems.get(position).getDisplayCount())));
                holder.timesView.setText(Html.fromHtml(times), TextView.BufferType.SPANNABLE);

                // Four or more characters use size 30 and exactly three use size 40. Shorter
                // strings use the size the view had when it was inflated.
                if (resultItems.get(position).getDisplayCount().length() >= 4) {
                    // The one-argument setTextSize uses scaled-pixel units, whereas the fallback
                    // restores the stored size in raw pixels.
                    holder.countView.setTextSize(30);
                } else if (resultItems.get(position).getDisplayCount().length() == 3) {
                    holder.countView.setTextSize(40);
                } else {
                    // This reset is needed because a recycled view may still carry the 30 or 40
                    // set for a previous row.
                    holder.countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultCountSize);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        /**
         * Caches the row's child views and its original count text size for reuse.
         */
        class ViewHolder {
            TextView titleView;
            TextView countView;
            TextView timesView;
            ImageView iconView;
            float defaultCountSize;
        }
    }
}
