/*
 * Shows the user's bookmarked Quran verses in an indexed list where each verse can be played,
 * shared or removed from the bookmarks. Bookmarks are read from string preferences named
 * "bookmark" plus the verse id. A background task turns them into a database filter, and the rows
 * it loads replace the verse list and a fresh adapter. Playback is tracked by the shared isStopped
 * and playingPosition fields: a row's play button either plays a local audio file or starts a
 * PlayTask that downloads it first. The release of the single MediaPlayer is handled by stopAudio
 * before any new verse starts, on pause, on back and on removing a bookmark.
 */
package com.melvolio.my_quran.tos.quran;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.SalatTimeApplication;
import com.melvolio.database.DatabaseManager;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.helpers.AppUtils;
import com.melvolio.my_quran.helpers.AudioPlayer;
import com.melvolio.my_quran.helpers.ShareHelper;
import com.melvolio.my_quran.helpers.TextPassthrough;
import com.melvolio.my_quran.helpers.TranslationFiles;
import com.melvolio.my_quran.woozzu.android.widget.IndexableListView;
import com.melvolio.salattime.india.R;
import com.utils.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BookMarkListActivity extends BaseActivity {
    /**
     * Static flag set true in onResume and false in onPause, so other code can check whether this
     * screen is in the foreground.
     */
    public static boolean isResumed = false;
    private Activity activity;
    private List<String[]> verses;
    private ArrayList<String> sections;
    private IndexableListView listView;
    private VersesAdapter adapter;
    private ShareHelper shareManager;
    private boolean hideTranslation;
    private Typeface banglaTypeface;
    private Typeface arabicTypeface;
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
    private SharedPreferences preferences;
    /**
     * Together with playingPosition this is the playback state the adapter reads to pick each
     * row's icon; true with position -1 means nothing is playing.
     */
    private boolean isStopped = true;
    private int playingPosition = -1;
    private MediaPlayer mediaPlayer;
    private PlayTask playTask;
    TextView noItemView;
    TextView titleView;

    /**
     * Binds each verse row array to a row view and also serves as the section indexer for the
     * fast-scroll list. Field 0 is read as the verse id, 1 as Arabic text, 3 as translation, 5 as
     * sura id, 6 as sura name and 7 as the sura's first verse id.
     */
    public class VersesAdapter extends BaseAdapter implements SectionIndexer {
        private LayoutInflater inflater;

        VersesAdapter() {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return verses.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range or missing data returns null instead of throwing, unlike getCount and
            // getView which read verses directly.
            if (verses == null || verses.size() <= position) {
                return null;
            }
            return verses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder holder = null;
            try {
                if (v != null) {
                    holder = (ViewHolder) v.getTag();
                } else {
                    // A row is inflated only when no recycled view is given; the ViewHolder stored
                    // as its tag lets later calls skip the findViewById lookups.
                    v = inflater.inflate(R.layout.quran_verses_list_content_bookmark, null);
                    holder = new ViewHolder();
                    holder.mainContainer = v.findViewById(R.id.main_container);
                    holder.arabicText = (TextView) v.findViewById(R.id.view_verses_ara);
                    // Extra line spacing scales with the font size: a 40px Arabic font gets 24px
                    // added between lines.
                    holder.arabicText.setLineSpacing(holder.arabicText.getPaint().getTextSize() * 0.6f, 1);

                    holder.translationText = (TextView) v.findViewById(R.id.view_verses_others);
                    // The translation spacing is also based on the Arabic text size, not its own,
                    // at half of it.
                    holder.translationText.setLineSpacing(holder.arabicText.getPaint().getTextSize() * 0.5f, 1);
                    holder.playButton = (ImageView) v.findViewById(R.id.playView);
                    holder.shareButton = (ImageView) v.findViewById(R.id.shareView);
                    holder.bookmarkButton = (ImageView) v.findViewById(R.id.bookmarkView);
                    holder.suraName = (TextView) v.findViewById(R.id.suraView);
                    int apiLevel = Build.VERSION.SDK_INT;

                    // Translation visibility is set only when the row is inflated, so a recycled
                    // row keeps whatever visibility it was created with.
                    if (hideTranslation) {
                        holder.translationText.setVisibility(View.GONE);
                    } else {
                        holder.translationText.setVisibility(View.VISIBLE);
                    }
                    v.setTag(holder);
                }
                String ara = verses.get(position)[1]; //Arabic text
                // Removes every parenthesised span and one space after it, so "abc (1) def"
                // becomes "abc def".
                ara = ara.replaceAll("\\(.*?\\) ?","");
                holder.arabicText.setText(ara.trim());
                holder.arabicText.setTypeface(arabicTypeface);
                holder.suraName.setVisibility(View.VISIBLE);
                int startVerseNo = Integer.parseInt(verses.get(position)[7]);
                int verseNo = Integer.parseInt(verses.get(position)[0]);

                String suraText = verses.get(position)[6];
                // The shown ayah number is relative to the sura: verse id 10 in a sura whose field
                // 7 is 8 gives ayat 2 and the label shows 3, localised by AppUtils.localizeDigits.
                int ayat = verseNo - startVerseNo;
                String suranString = "(" + suraText + "-" + AppUtils.localizeDigits(Integer.toString(ayat + 1)) + ")";
                String translation = verses.get(position)[3]; // translation text
                // While a verse is playing (per AppConfig), the text is set without
                // TextPassthrough and without changing the typeface.
                if (!AppConfig.isPlayingVerse) {
                    holder.translationText.setTypeface(banglaTypeface);
                    holder.translationText.setText(TextPassthrough.passText(translation.trim()).trim());
                    holder.suraName.setTypeface(banglaTypeface);
                    holder.suraName.setText(TextPassthrough.passText(suranString.trim()).trim());
                } else {
                    holder.translationText.setText(translation.trim());
                    holder.suraName.setText(suranString.trim());
                }
                // Only the row matching playingPosition during playback shows the pause icon; the
                // rest show play or download-and-play depending on whether AppUtils reports the
                // audio file for field 9 as already on disk.
                if (!isStopped && playingPosition == position) {
                    holder.playButton.setImageResource(R.drawable.quran_pause);
                } else {
                    Log.d("DREGDREG", verses.get(position)[7] + " " + verses.get(position)[9]);
                    Log.d("DREGDREG", AppUtils.isAudioDownloaded(ayat, false, Integer.parseInt(verses.get(position)[9])) + "");
                    if (AppUtils.isAudioDownloaded(ayat, false, Integer.parseInt(verses.get(position)[9]))) {
                        holder.playButton.setImageBitmap(AppUtils.loadRawBitmap(activity, R.drawable.quran_play));
                    } else {
                        holder.playButton.setImageBitmap(AppUtils.loadRawBitmap(activity, R.drawable.quran_download_and_play));
                    }
                }
                // While the "quran_play" preference is 0, the first row drawn is forced to the
                // plain play icon and the preference is set to 1, so this override runs once.
                if (AppUtils.getIntPreferenceOrZero(activity, "quran_play") == 0) {
                    holder.playButton.setImageResource(R.drawable.quran_play);
                    AppUtils.commitInt(activity, "quran_play", 1);
                }
                final ViewHolder finalHolder = holder;
                holder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starting: the state is flipped before stopAudio and playVerse so the
                        // redraw below already shows this row as playing.
                        if (isStopped) {
                            isStopped = !isStopped;
                            playingPosition = position;
                            stopAudio();
                            playVerse(position, true, finalHolder.playButton);
                        } else {
                            isStopped = !isStopped;
                            playingPosition = -1;
                            stopAudio();
                            if (playTask != null) {
                                playTask.cancel(true);
                                playTask = null;
                            }
                        }
                        // Redrawing every row is what resets the icon of a previously playing row
                        // to play.
                        adapter.notifyDataSetChanged();
                    }
                });
                holder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shares the Arabic text, a "[ sura - verse ]" line built from fields 6
                        // and 8, then the translation.
                        String shareText = verses.get(position)[1]  + "\n" +
                                " [ " + verses.get(position)[6] + " - " + AppUtils.localizeDigits(verses.get(position)[8]) + " ]" + "\n\n" +
                                verses.get(position)[3];
                        shareManager.shareText(activity, shareText);
                    }
                });
                holder.bookmarkButton.setImageBitmap(AppUtils.loadRawBitmap(activity, R.drawable.quran_bookmark_minus));
                final String verseId = verses.get(position)[0];
                // verseId is captured now because the row view may be recycled for another
                // position before the click.
                holder.bookmarkButton.setOnClickListener(v1 -> removeBookmark(verseId, v1));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }

        @Override
        public int getPositionForSection(int section) {
            // Turns a section label into a zero-based list position: label "3" gives 2, and "0"
            // stays 0.
            int i = Integer.parseInt(sections.get(section));
            if (i > 0) {
                i -= 1;
            }
            return i;
        }

        @Override
        public int getSectionForPosition(int position) {
            Log.i("DREG", "Selection = " + position);
            // Returns the section label stored at this index parsed as a number, so it assumes a
            // label for every position.
            return Integer.parseInt(sections.get(position));
        }

        @Override
        public Object[] getSections() {
            return sections.toArray(new String[sections.size()]);
        }

        class ViewHolder {
            TextView arabicText;
            TextView translationText;
            ImageView playButton;
            ImageView shareButton;
            ImageView bookmarkButton;
            TextView suraName;
            View mainContainer;
        }

        /**
         * Stops playback first, because the reload below rebuilds the list and the playing
         * position would no longer match a row.
         */
        private void removeBookmark(String verseId, View v) {
            stopAudio();
            isStopped = true;
            playingPosition = -1;
            // Writing an empty string, rather than deleting the key, is enough: the loader only
            // counts a key whose value equals its own id.
            AppUtils.commitString(activity, "bookmark" + verseId, "");
            Toast.makeText(getApplicationContext(), AppConfig.currentReciter.getRemovedFromBookmark(), Toast.LENGTH_SHORT).show();
            loadBookmarks(true);
        }
    }

    /**
     * This task downloads one verse file and then plays it if the file exists. If the download
     * fails, the error is logged, nothing plays and the row returns to its stopped state.
     */
    class PlayTask extends AsyncTask {
        String suraId;
        String fileName;
        String audioPath;
        boolean showProgress;
        ProgressDialog progressDialog;
        ImageView playButton;
        boolean playWhenReady;

        public PlayTask(String suraId, String fileName, String audioPath,
                 boolean showProgress, boolean playWhenReady,ImageView playButton) {
            this.suraId = suraId;
            this.fileName = fileName;
            this.audioPath = audioPath;
            this.showProgress = showProgress;
            this.playWhenReady = playWhenReady;
            this.playButton = playButton;
        }

        @Override
        protected void onPreExecute() {
            // Stops any current audio before the download; the dialog is always created but shown
            // only when showProgress is set, and onPostExecute checks the same flag before
            // dismissing it.
            stopAudio();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(AppConfig.currentReciter.getDownloading());
            if (showProgress) {
                progressDialog.show();
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                // Download errors are only logged; onPostExecute then decides what to do by
                // checking whether the file now exists.
                TranslationFiles.downloadFile(suraId, fileName, audioPath, activity, false, AppConfig.reciterFolderKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            if (showProgress) {
                progressDialog.dismiss();
            }

            File file = TranslationFiles.quranFile(suraId, fileName, false, AppConfig.reciterFolderKey);
            if (file.exists() && file.isFile()) {
                mediaPlayer = AudioPlayer.play(activity, file, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playButton.setImageResource(R.drawable.quran_play);
                        // Playback began with isStopped false, so the flip returns it to true; the
                        // button image is set directly here rather than by redrawing the list.
                        isStopped = !isStopped;
                        playingPosition = -1;
                        stopAudio();
                    }
                });
            } else {
                // No file after the download: playback state is cleared and the list is redrawn so
                // the row leaves its pause icon.
                isStopped = true;
                playingPosition = -1;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Resolves a row to its sura folder and audio file name, then plays a local copy or downloads
     * it through a PlayTask.
     */
    private void playVerse(int position, boolean showProgress, ImageView playButton) {
        String suraId = AppUtils.formatThreeDigits(Integer.parseInt(verses.get(position)[5]));
        int startVerseNo = DatabaseManager.getSuraVersesStart(suraId);
        // The file number counts from the sura start taken from the database plus one: row id 10
        // with a start of 8 gives verseNo 11 and file number 3, passed through
        // AppUtils.formatThreeDigits before ".mp3" is appended.
        int verseNo = (Integer.parseInt(verses.get(position)[0])) + 1;
        Log.i("DREG", "Sura ID=" + suraId + " Verse ID =" + verseNo);
        String fileName = AppUtils.formatThreeDigits((verseNo - startVerseNo)) + ".mp3";
        // The download URL is the reciter base, the sura id and the file name joined with nothing
        // in between.
        String audioPath = AppConfig.reciterUrlKey + suraId + fileName;
        File file = TranslationFiles.quranFile(suraId, fileName, false, AppConfig.reciterFolderKey);
        if (file.exists() && file.isFile()) {
            mediaPlayer = AudioPlayer.play(activity, file, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playButton.setImageResource(R.drawable.quran_play);
                    isStopped = !isStopped;
                    playingPosition = -1;
                    stopAudio();
                }
            });
        } else {
            // Only one download task is kept; an older one is cancelled so two tasks cannot both
            // start a player.
            if (playTask != null) {
                playTask.cancel(true);
                playTask = null;
                stopAudio();
            }
            playTask = new PlayTask(suraId, fileName, audioPath, showProgress, false,playButton);
            playTask.execute(new String[0]);
        }
    }

    /**
     * Reloads the bookmarked verses off the main thread and rebuilds the list; showProgress
     * controls the loading dialog.
     */
    private void loadBookmarks(final boolean showProgress) {
        try {
            new AsyncTask() {

                private ProgressDialog progressDialog;
                private List<String[]> loadedVerses;

                @Override
                protected void onPreExecute() {
                    // Sections are emptied before loading and rebuilt in showVerses from the new
                    // verse count.
                    sections = new ArrayList<String>();
                    if (showProgress) {
                        progressDialog = new ProgressDialog(activity);
                        progressDialog.setMessage("Loading ...");
                        progressDialog.show();
                    }
                }

                // Builds an SQL filter from the bookmarked verse ids and loads those verses
                protected String buildFilter(String... params){
                    String idlist = "";
                    try {

                        // Scans verse ids 1 to 6236, so each reload does one preference read per
                        // id.
                        for (int i = 1; i <= 6236; i++) {
                            String value = AppUtils.getStringPreference(activity, "bookmark" + i);
                            // A verse counts as bookmarked only when its preference holds its own
                            // id as text; an empty or other value is ignored.
                            if (value.equals("" + i)) {
                                // The first match sets the base clause and the same id is also
                                // appended as an OR term, so bookmarks 2 and 5 give " verses.id =
                                // '2'  or verses.id ='2' or verses.id ='5'", which selects the
                                // same rows.
                                if (idlist.equals("")) {
                                    idlist = " verses.id = '" + i + "' ";
                                }
                                idlist += " or verses.id ='" + i + "'";
                            }
                        }
                        if (!idlist.equals("")) {
                            // The filter is wrapped in parentheses and ends with "and" so the
                            // database query can append its own conditions; with no bookmarks it
                            // stays empty.
                            idlist = "(" + idlist + ") and ";
                        }
                        // If the query throws, loadedVerses stays null and showVerses keeps the
                        // previous list.
                        loadedVerses = DatabaseManager.getVersesWithTranslation(idlist);
                        Log.i("DREG", "versesInfos SIZE=" + loadedVerses.size());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return idlist;
                }

                @Override
                protected Object doInBackground(Object[] params) {
                   return buildFilter((String[]) params);
                }
                protected void showVerses(String idlist){
                    try {
                        // verses is only replaced on a successful load, so a failed load redraws
                        // the old rows.
                        if (loadedVerses != null) {
                            verses = loadedVerses;
                        }
                        listView = (IndexableListView) findViewById(R.id.list_view);
                        sections = AppUtils.buildNumberList(verses.size());
                        adapter = new VersesAdapter();
                        listView.setAdapter(adapter);
                        // An empty filter means no bookmarks, so the "not found" text replaces the
                        // list.
                        if (idlist.equals("")) {
                            listView.setVisibility(View.GONE);
                            noItemView.setVisibility(View.VISIBLE);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            noItemView.setVisibility(View.GONE);
                        }
                        if (showProgress) {
                            progressDialog.dismiss();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                protected void onPostExecute(Object o) {
                   showVerses((String) o);
                }
            }.execute(new String[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the single shared player and clears the field, so calling this again, or with
     * nothing playing, does nothing.
     */
    private void stopAudio() {
        try {
            if (mediaPlayer != null) {
                // stop() can throw when the player is in the wrong state; catching it here still
                // lets release() run.
                try {
                    mediaPlayer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        Log.i("DREG","Back Pressed");
        stopAudio();
        // The download task is cancelled so it cannot start playback after the screen is closed.
        if(playTask!=null){
            playTask.cancel(true);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quran_layout_bookmark);
        activity = this;
        sections = new ArrayList<String>();
        verses = new ArrayList<>();
        shareManager = new ShareHelper(this);
        noItemView = (TextView) findViewById(R.id.no_item_view);
        titleView = (TextView) findViewById(R.id.titleView);
        noItemView.setTypeface(SalatTimeApplication.getInstance().getTypeface());
        noItemView.setText(AppConfig.currentReciter.getSearchResultNotFound());
        // The Bangla font is loaded only for the "bn" translation; otherwise the field is null and
        // rows get the default typeface.
        banglaTypeface = (AppConfig.translationId.equals("bn")) ?
                Typeface.createFromAsset(activity.getAssets(), "fonts/bangla/bensen_handwriting.ttf")
                : null;
        arabicTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/arabic/me_quran.ttf");
        verses = new ArrayList<>();
        preferences = PreferenceManager
                .getDefaultSharedPreferences(activity);
        // The listener is held in a field because SharedPreferences keeps only a weak reference to
        // registered listeners.
        preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(
                    SharedPreferences sharedPreferences, String key) {
                // A bookmark change made elsewhere reloads the list without a dialog; a tab click
                // only stops playback.
                if ("BOOKMARK_CHANGED_CODE".equals(key)) {
                    loadBookmarks(false);
                } else if ("key_tab_clicked".equals(key)) {
                    stopAudio();
                }
            }
        };
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
        titleView.setText(AppConfig.currentReciter.getSavedAyats());
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        System.out.println("home quran_pause abstractact called");
        // Audio keeps playing in the background only when the "key_continuous_play" preference is
        // true.
        if (!AppUtils.getBooleanPreferenceOrFalse(activity,
                "key_continuous_play")) {
            stopAudio();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // Loading runs only while the list is empty, so returning with bookmarks shown keeps the
        // current list, while an empty list is reloaded on each resume.
        if (verses.size() == 0) {
            try {
                // Database setup errors are only logged, and the load still runs.
                DatabaseManager.initDatabaseByName(this,"files_database");
            }catch (Exception e){
                e.printStackTrace();
            }
            loadBookmarks(true);
        }
    }


}
