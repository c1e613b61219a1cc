/*
 * Lists the suras with an indexed scroll bar and opens QuranPageActivity at a chosen sura's page
 * range. loadSuraData pairs each database row from DatabaseManager.getAllSuras with the entry at
 * the same position in json_files/sura_list.json. Each SuraItem gets a start index (the json
 * "integer") and an end index one before the next entry's start. It also scans the pictures folder
 * for downloaded page images. When the device is offline and at least two page ids were found,
 * matchedSuras keeps only the suras whose range holds a downloaded page; otherwise it keeps all of
 * them. refreshList rebuilds the adapter over matchedSuras, and onResume repeats both steps each
 * time the screen returns.
 */
package com.melvolio.my_quran.tos.quran;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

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

public class SuraTalikaActivity extends ActivityBase {

    private Context context;
    private IndexableListView listView;
    private ArrayList<Object> items;
    private SuraListAdapter adapter;
    /**
     * Number strings from AppUtils.buildNumberList that back the SectionIndexer of the list
     * adapter.
     */
    private ArrayList<String> sectionIndex;
    private TextView titleView;
    private Typeface banglaFont;
    /**
     * Every sura built by loadSuraData; matchedSuras is the subset that is shown.
     */
    ArrayList<SuraItem> suraList;
    private List<String[]> suraNames;
    ArrayList<String> displayNames = new ArrayList<String>();

    /**
     * Numbers extracted from the file names in imagesPath, used to tell which suras have
     * downloaded pages.
     */
    ArrayList<Integer> pageIds;
    ArrayList<SuraItem> matchedSuras;
    ArrayList<String> imageNames;
    public static String imageFolderName = "BanglaQuranImages";
    String picturesDir = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES).toString();
    /**
     * imagesPath is used by onBackPressed and by loadImageIds.
     */
    String imagesPath = picturesDir+"/"+imageFolderName;

    /**
     * The page activity gets startIndex + 1 as its start and endIndex unchanged.
     * AppConfig.maxVerseCount is set to 613 - startIndex - 2, so a start index of 10 sends 11 and
     * sets 601. CLEAR_TOP and the zero animations replace an existing page screen without a
     * transition.
     */
    private void openSura(int startIndex, int endIndex, int state) {
        Intent intent = new Intent(SuraTalikaActivity.this, QuranPageActivity.class);
        AppConfig.maxVerseCount = 613 - startIndex - 2;
        intent.putExtra("key_start_index", startIndex+1);
        intent.putExtra("key_end_index", endIndex);
        intent.putExtra("key_state", state);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * The lists are created here because loadSuraData clears them before refilling, and context
     * must be set before the adapter's inflater is built.
     */
    private void setupViews() {
        context = this;
        pageIds = new ArrayList<>();
        suraList = new ArrayList<SuraItem>();
        matchedSuras = new ArrayList<SuraItem>();
        imageNames = new ArrayList<>();
        items = new ArrayList<Object>();
        listView = (IndexableListView) findViewById(R.id.suraListView);
        titleView = (TextView) findViewById(R.id.titleView);
        // With isPlayingVerse the title is shown as is in the default bold typeface; otherwise it
        // goes through TextPassthrough.passText and uses banglaFont.
        if(AppConfig.isPlayingVerse) {
            titleView.setText("সূরার তালিকা");
            titleView.setTypeface(null, Typeface.BOLD);
        }
        else {
            titleView.setText(TextPassthrough.passText("সূরার তালিকা"));
            titleView.setTypeface(banglaFont, Typeface.BOLD);
        }
        loadSuraData();
        refreshList();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked sura's start and end indexes become AppConfig.currentVerse and
                // lastVerse, and the page activity is opened in state 1.
                SuraItem item = (SuraItem) adapter.getItem(position);
                AppConfig.currentVerse = item.getNumber();
                AppConfig.lastVerse = item.getVerseCount();
                QuranPageActivity.openFromStart = false;
                openSura(item.getNumber(), item.getVerseCount(), 1);
            }
        });
    }

    /**
     * Any exception is printed and swallowed, so a failed load leaves the previous adapter in
     * place.
     */
    private void refreshList() {
        try {
            loadSuraData();
            // Sets the same localized title as setupViews on every refresh.
            titleView.setText(AppConfig.isPlayingVerse ? "সূরার তালিকা" : TextPassthrough.passText("সূরার তালিকা"));
            // The section list is sized to matchedSuras, so offline filtering also shortens the
            // index bar.
            sectionIndex = AppUtils.buildNumberList(matchedSuras.size());
            adapter = new SuraListAdapter();
            listView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both sources are read by the same position i, so the database rows must come in the same
     * order as the json entries and number at least as many.
     */
    private void loadSuraData() {
        // start from empty lists so repeated loads do not duplicate entries
        suraList.clear();
        matchedSuras.clear();
        displayNames.clear();
        pageIds.clear();
        imageNames.clear();
        try {
            List<String[]> userList = DatabaseManager.getAllSuras();
            suraNames = userList;
            byte[] data = AppUtils.readAssetBytes(context, "json_files/sura_list.json");
            JSONArray jsonArray = new JSONArray(new String(data));
            // k gives each item a running page number 1, 2, 3…, which the offline branch later
            // matches against database column 0.
            int k = 1;
            for (int i = 0, j = 1; i < jsonArray.length(); i++, j++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                SuraItem item = new SuraItem();
                String sura_b_name = userList.get(i)[2];
                String verseMeaning = userList.get(i)[3];
                String sura_name = obj.getJSONArray("string").getString(2);
                int number = obj.getInt("integer");
                item.setAudioUrl(sura_name);
                item.setTranslator(verseMeaning);
                item.setName(sura_b_name);
                item.setNumber(number);
                item.setPageNumber(k++);
                // the last index of a sura is the one before the next sura's start
                if (j < jsonArray.length()) {
                    item.setVerseCount(jsonArray.getJSONObject(j).getInt("integer") - 1);
                } else {
                    item.setVerseCount(number);
                }
                suraList.add(item);
            }
            suraNames = new ArrayList<>();
            suraNames = DatabaseManager.getAllSuras();
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadImageIds();
        // The full list is used when online or when fewer than two page images exist; the names
        // then come from column 1 of every database row.
        if (isOnline() || pageIds.size() < 2) {
            for (int i = 0; i < suraNames.size(); i++) {
                displayNames.add(suraNames.get(i)[1]);
            }
            matchedSuras = (ArrayList<SuraItem>) suraList.clone();
        } else {
            // offline: only suras with at least one downloaded page image
            for (int i = 0; i < suraList.size(); i++) {
                SuraItem item = suraList.get(i);
                System.out.println("compare Sura first start " + item.getNumber() + " last index " + item.getVerseCount());
                boolean found = false;
                for (int j = 0; j < pageIds.size(); j++) {
                    int pageid = (int) pageIds.get(j);
                    System.out.println("compare page id " + pageid);
                    if (pageid >= item.getNumber() && pageid <= item.getVerseCount()) {
                        System.out.println("compare sura name " + item.getName());
                        found = true;
                    }
                }
                if (found) {
                    matchedSuras.add(item);
                }
            }
            // Display names for the kept suras are found by matching database column 0 against
            // each item's page number; the first match wins.
            for(int i=0;i<matchedSuras.size();i++){
                int pageNumber = matchedSuras.get(i).getPageNumber();
                for(int j=0;j<suraNames.size();j++){
                    if(suraNames.get(j)[0].equals(String.valueOf(pageNumber))){
                        displayNames.add(suraNames.get(j)[1]);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Counts as online only when an active network exists and reports connected.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    @SuppressLint("SdCardPath")
    public void loadImageIds(){
        System.out.println("Found read file called ");
        try {
            File dir = new File(imagesPath);
            File[] directoryListing = dir.listFiles();

            int imagesCount = dir.listFiles().length;
            for (int i = 0; i < imagesCount; i++) {
                String path = directoryListing[i].getName();
                imageNames.add(path);
                String filename = path;
                filename = filename.replaceAll("\\D+","");
                if (!filename.isEmpty()) {
                    pageIds.add(Integer.parseInt(filename));
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // For currentVerse 8 the file checked is "qm8.png" in imagesPath.
        String qm_image_name = String.format("qm%d.png",AppConfig.currentVerse);
        String filepath = imagesPath+"/"+qm_image_name;
        File f = new File(filepath);
        if (f.exists()) {
            finish();
        } else {
            // Without that page image, the screen closes and reopens the first listed sura, so
            // matchedSuras must hold at least one item here.
            finish();
            SuraItem item = (SuraItem) adapter.getItem(0);
            AppConfig.currentVerse = item.getNumber();
            AppConfig.lastVerse = item.getVerseCount();
            QuranPageActivity.openFromStart = false;
            openSura(item.getNumber(), item.getVerseCount(), 1);
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quran_layout_sura_talika);
        System.out.println("sura talika onpause ");
        // The Bangla handwriting font is loaded only for translation "bn"; otherwise it stays null
        // and the views fall back to the default typeface.
        banglaFont = AppConfig.translationId.equals("bn") ? Typeface.createFromAsset(getAssets(), "fonts/bangla/bensen_handwriting.ttf") : null;
        setupViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("sura talika onpause ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // loadSuraData runs here and again inside refreshList, so the list reflects the image
        // folder as it is when the screen returns.
        loadSuraData();
        refreshList();
    }

    /**
     * Backs the IndexableListView with matchedSuras and answers its section queries from the outer
     * sectionIndex list.
     */
    public class SuraListAdapter extends BaseAdapter implements SectionIndexer {

        /**
         * Built from the outer context, so an adapter can only be created after setupViews has set
         * it.
         */
        private LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return matchedSuras.size();
        }

        @Override
        public Object getItem(int position) {
            return matchedSuras.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // Parses the section's number string and shifts positive values down by one to a
            // 0-based row: "5" gives row 4 and "0" stays 0.
            int position = Integer.parseInt(SuraTalikaActivity.this.sectionIndex.get(sectionIndex));
            return (position > 0) ? position - 1 : position;
        }

        @Override
        public int getSectionForPosition(int position) {
            Log.i("DREG", "Selection = " + position);
            // Reads the outer sectionIndex entry at the row position and returns it parsed as the
            // section.
            return Integer.parseInt(sectionIndex.get(position));
        }

        @Override
        public Object[] getSections() {
            return sectionIndex.toArray(new String[sectionIndex.size()]);
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View v, ViewGroup parent) {
            try {
                SuraItem item = (SuraItem) getItem(position);
                // Recycled rows carry their ViewHolder as the tag, so findViewById runs only when
                // a row is first inflated.
                ViewHolder holder;
                if (v != null) {
                    holder = (ViewHolder) v.getTag();
                } else {
                    v = inflater.inflate(R.layout.quran_sura_list_content, null);
                    holder = new ViewHolder();
                    holder.container = v.findViewById(R.id.main_container);
                    holder.indexView = (TextView) v.findViewById(R.id.view_sura_index);
                    holder.arabicName = (TextView) v.findViewById(R.id.view_sura_name_ara);
                    holder.banglaName = (TextView) v.findViewById(R.id.view_sura_name_bng);
                    holder.meaning = (TextView) v.findViewById(R.id.view_meaning);
                    v.setTag(holder);
                }
                // The index shows the list position, not the sura number: row 0 shows "01.". After
                // offline filtering the numbers are therefore consecutive even where suras are
                // skipped.
                holder.indexView.setText(String.format("%02d.", position + 1));
                // The json name stored through setAudioUrl is what appears in the Arabic name
                // view.
                holder.arabicName.setText(item.getAudioUrl());
                String banglaSuraName = item.getName();
                if(AppConfig.isPlayingVerse) {
                    holder.banglaName.setText(banglaSuraName.trim());
                    holder.meaning.setText(item.getTranslator()
                            .trim());
                    holder.banglaName.setTypeface(null, Typeface.BOLD);
                }
                else {
                    holder.banglaName.setTypeface(banglaFont, Typeface.BOLD);
                    holder.banglaName.setText(TextPassthrough.passText(banglaSuraName.trim()).trim());
                    holder.meaning.setTypeface(banglaFont);
                    holder.meaning.setText(TextPassthrough.passText(item.getTranslator().trim()).trim());
                }
                holder.arabicName.setVisibility(View.VISIBLE);
                holder.arabicName.setTypeface(null, Typeface.BOLD);
                holder.banglaName.setVisibility(View.VISIBLE);
                holder.meaning.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }

        class ViewHolder {
            View container;
            TextView indexView;
            TextView arabicName;
            TextView banglaName;
            TextView meaning;
        }
    }
}
