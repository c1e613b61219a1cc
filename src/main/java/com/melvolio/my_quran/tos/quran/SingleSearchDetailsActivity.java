/*
 * Shows the verses that match a search key in an indexable list, where each row can play, bookmark
 * or share its verse. onResume opens the database and, while the result list is empty, starts a
 * background query. When the query finishes, the results feed ResultAdapter, and the title
 * template is filled with the match count and the key, both highlighted. Row play buttons share
 * the isIdle and playingPosition state: playVerse either plays a local recitation file or starts
 * AudioDownloadTask, which downloads the file and then plays it. The single mediaPlayer and
 * audioTask fields are released or cancelled through stopPlayback on a new play, on back and on
 * destroy.
 */
package com.melvolio.my_quran.tos.quran;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.melvolio.database.DatabaseManager;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.helpers.AppUtils;
import com.melvolio.my_quran.helpers.AudioPlayer;
import com.melvolio.my_quran.helpers.ShareHelper;
import com.melvolio.my_quran.helpers.TextPassthrough;
import com.melvolio.my_quran.helpers.TranslationFiles;
import com.melvolio.my_quran.woozzu.android.widget.IndexableListView;
import com.melvolio.salattime.india.R;
import com.utils.Constants;
import com.utils.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SingleSearchDetailsActivity extends BaseActivity {
    /**
     * Loaded only when the translation id is "bn" and null otherwise; applied to the sura label
     * when AppConfig.isPlayingVerse is false.
     */
    private Typeface banglaTypeface;
    /**
     * One label per search result; the SectionIndexer methods parse each label as an integer, so
     * every entry must be numeric.
     */
    private ArrayList<String> sectionLabels;
    private Typeface arabicTypeface;
    /**
     * Each row is a String array. Index 0 is a verse number that gives the verse within its sura
     * once the sura's start number is subtracted and one added; 1 is Arabic text, 5 the sura id, 6
     * the translation, 7 the sura label, 8 the sura's start number.
     */
    private List<String[]> searchResults;
    private AudioDownloadTask audioTask;
    private MediaPlayer mediaPlayer;
    private Activity activity;
    /**
     * True when no row is playing or downloading; together with playingPosition it decides which
     * row shows the pause icon.
     */
    private boolean isIdle = true;
    /**
     * Index of the row whose audio is active, or -1 for none.
     */
    private int playingPosition = -1;
    private String searchKey = "";
    private ResultAdapter resultAdapter;
    private IndexableListView listView;
    private ShareHelper shareHelper;
    /**
     * Title template holding the %result_count% and %topic_name% placeholders; it is rewritten in
     * place once results load.
     */
    private String htmlTemplate;
    private TextView titleView;

    /**
     * Builds folder and file names from the sura id and the verse within the sura. For example,
     * row value 300 with a sura start of 294 gives verse 300 - 294 + 1 = 7, which is passed
     * through formatThreeDigits and given an .mp3 suffix.
     */
    private void playVerse(final int position, final ImageView playButton) {
        final int versesStart = DatabaseManager.getSuraVersesStart(searchResults.get(position)[5]);
        final int verseNumber = Integer.parseInt(searchResults.get(position)[0]) - versesStart + 1;
        final String folderName = AppUtils.formatThreeDigits(Integer.parseInt(searchResults.get(position)[5]));
        final String fileName = AppUtils.formatThreeDigits(verseNumber) + ".mp3";
        // Concatenated with no separator added here, so the reciter URL key must supply its own.
        String fileUrl = AppConfig.reciterUrlKey + folderName + fileName;
        final File qFile;
        Log.i("DREG", "Sura ID =" + folderName + " File name =" + fileName);
        Log.i("DREG", "Url =" + fileUrl);
        qFile = TranslationFiles.quranFile(folderName, fileName, false,AppConfig.reciterFolderKey);
        // A file already on disk plays at once. On completion the row icon resets, isIdle flips
        // back, the position clears and the player is released.
        if (qFile.exists() && qFile.isFile()) {
            mediaPlayer = AudioPlayer.play(activity, qFile, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playButton.setImageResource(R.drawable.quran_play);
                    isIdle = !isIdle;
                    playingPosition = -1;
                    stopPlayback();
                }
            });
        } else {
            // An earlier download is cancelled and the player released before a new task starts,
            // so only the newest download reaches its play step.
            if (audioTask != null) {
                audioTask.cancel(true);
                audioTask = null;
                stopPlayback();
            }
            Log.i("DREG", "File Name =" + fileName + "Url =" + fileUrl);
            audioTask = new AudioDownloadTask(folderName, fileName, fileUrl, playButton);
            audioTask.execute(new String[0]);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void loadSearchResults() {
        try {
            AsyncTask<String, Void, String> loadTask = new AsyncTask<String, Void, String>() {
                private ProgressDialog progressDialog;

                @Override
                protected String doInBackground(String... args) {
                    try {
                        searchResults = DatabaseManager.searchVersesInTable(searchKey, AppUtils.getStringPreference(getApplicationContext(), AppConfig.translationTablePrefKey));
                        Log.i("DREG", "Size =" + searchResults.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    try {
                        // Labels are sized to the result count because getSectionForPosition
                        // indexes them by row position.
                        sectionLabels = AppUtils.buildNumberList(searchResults.size());
                        resultAdapter = new ResultAdapter(activity);
                        listView.setAdapter(resultAdapter);

                        String numberCount = AppUtils.localizeNumber(searchResults.size());
                        htmlTemplate = htmlTemplate .replace("%result_count%",numberCount) .replace("%topic_name%",searchKey);
                        System.out.println("json search result "+htmlTemplate);

                        String searchText = searchKey;
                        // String.replace wraps every literal occurrence of the key in the title,
                        // not just the first.
                        htmlTemplate = htmlTemplate .replace(searchText,"<b><big><font color='red'>"+searchText+"</font></big></b>");

                        // Removes every non-digit, and with the (?U) flag localized digits count
                        // as digits and survive. For example, a title reading "12 verses about
                        // light" leaves "12", which the next step then highlights.
                        String numberValue =htmlTemplate.replaceAll("(?U)\\D+","");
                        System.out.println("json number value " + numberValue);

                        htmlTemplate = htmlTemplate .replace(numberValue, "<b><big><font color='#ffff00'>"+numberValue+"</font></big></b>");

                        titleView.setText(Html.fromHtml(htmlTemplate), TextView.BufferType.SPANNABLE);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Kept outside the try, so the dialog closes even when building the list or
                    // title fails.
                    progressDialog.dismiss();
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    sectionLabels = new ArrayList();
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                }
            };
            loadTask.execute(new String[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * stop() sits in its own try because MediaPlayer throws when stopped in some states; release()
     * must still run.
     */
    private void stopPlayback() {
        try {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mediaPlayer.release();
                // Cleared so that later calls, and the null check above, treat playback as already
                // stopped.
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The shaping flag, the interstitial ad and the flag reset run only when showTranslation
        // is set, and the reset keeps them from repeating.
        if (AppConfig.showTranslation) {
            Constants.shapingEnabled = true;
            AppUtils.loadInterstitialAdWithAutoShow(this);
            AppConfig.showTranslation = false;
        }
        Log.i("DREG", "Back Pressed");
        // Audio is stopped and any download cancelled before finishing, so neither outlives the
        // screen.
        stopPlayback();
        if (audioTask != null) audioTask.cancel(true);
        finish();
    }

    @Override
    public void onDestroy() {
        // Repeats the back-press cleanup for exits that skip onBackPressed.
        stopPlayback();
        if (audioTask != null) audioTask.cancel(true);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quran_layout_search_details);

        // Read before the query runs because onPostExecute fills its placeholders in place.
        htmlTemplate = AppConfig.currentReciter.getTopicSearchResultTitle();

        activity = this;
        titleView = (TextView) findViewById(R.id.titleView);
        // An empty list lets onResume's size check and the adapter's getCount run before any query
        // result exists.
        searchResults = new ArrayList();
        try {
            if (AppConfig.translationId.equals("bn")) {
                banglaTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/bangla/bensen_handwriting.ttf");
            } else {
                banglaTypeface = null;
            }
            arabicTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/arabic/me_quran.ttf");
            // The trimmed key is used both for the database search and for highlighting.
            searchKey = AppConfig.searchKey.trim();

            System.out.println("json search key "+searchKey);

            titleView.setText("");
            Log.i("DREG", "Search KEY = " + searchKey);
            shareHelper = new ShareHelper(this);
            listView = (IndexableListView) findViewById(R.id.listView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isActivityVisible; // Whether this activity is currently in the foreground

    @Override
    public void onPause() {
        super.onPause();
        isActivityVisible = false;
        System.out.println("json activity deactive");
    }

    @Override
    public void onResume() {
        super.onResume();
        isActivityVisible = true;

        // The query reruns only while the list is empty, so a search with no matches queries again
        // on every resume.
        if (searchResults.size() == 0) {
            try {
                // The database must be open before loadSearchResults queries it.
                DatabaseManager.initDatabaseByName(this, "files_database");
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadSearchResults();
        }
    }

    /**
     * Downloads one verse file in the background behind a progress dialog, then plays it in
     * onPostExecute if the file now exists.
     */
    class AudioDownloadTask extends AsyncTask<String, Void, String> {
        String fileName;
        String suraFolder;
        ProgressDialog progressDialog;
        String fileUrl;
        ImageView playButton;

        public AudioDownloadTask(String suraFolder, String fileName, String fileUrl,ImageView playButton) {
            this.suraFolder = suraFolder;
            this.fileName = fileName;
            this.fileUrl = fileUrl;
            this.playButton = playButton;
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                TranslationFiles.downloadFile(suraFolder, fileName, fileUrl, activity, false,AppConfig.reciterFolderKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * The first call from onPreExecute runs while progressDialog is still null; the resulting
         * exception is swallowed.
         */
        void hideProgress() {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {

            }
        }

        /**
         * Dismissing first keeps the dialog from being shown twice.
         */
        void showProgress() {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog.show();
            } catch (Exception e) {

            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress dialog closes before the file check, whether or not the download
            // succeeded.
            hideProgress();
            File qFile = TranslationFiles.quranFile(suraFolder, fileName, false, AppConfig.reciterFolderKey);
            // The file is played only if it exists after the download. If the download threw, it
            // was already logged, nothing plays here and the row returns to idle.
            if (qFile.exists() && qFile.isFile()) {
                mediaPlayer = AudioPlayer.play(activity, qFile, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playButton.setImageResource(R.drawable.quran_play);
                        isIdle = !isIdle;
                        playingPosition = -1;
                        stopPlayback();
                    }
                });
            } else {
                // The refresh redraws the row that showed the pause icon as idle again.
                isIdle = true;
                playingPosition = -1;
                resultAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onPreExecute() {
            // Any playing verse is released before the download dialog appears.
            stopPlayback();
            hideProgress();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(AppConfig.currentReciter.getDownloading());
            showProgress();

        }
    }

    /**
     * Binds each search result to a row and serves the numeric section labels to the fast-scroll
     * index.
     */
    public class ResultAdapter extends BaseAdapter implements SectionIndexer {
        private LayoutInflater inflater;
        private Activity activity;

        public ResultAdapter(Activity activity) {
            this.activity = activity;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return searchResults.size();
        }

        @Override
        public Object getItem(int position) {
            if (searchResults != null && searchResults.size() > position) {
                return searchResults.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are addressed by position only.
            return 0;
        }

        @Override
        public int getPositionForSection(int selection) {
            // The label is read as a position and lowered by one when positive. For example, label
            // "5" gives position 4, while "0" stays 0.
            int mCurrentSectionIndex = Integer.parseInt(sectionLabels.get(selection));
            if (mCurrentSectionIndex > 0) {
                mCurrentSectionIndex--;
            }
            return mCurrentSectionIndex;
        }

        @Override
        public int getSectionForPosition(int position) {
            Log.i("DREG", "Selection = " + position);
            // The position must be below the label count, which matches the result count.
            return Integer.parseInt(sectionLabels.get(position));
        }

        @Override
        public Object[] getSections() {
            return sectionLabels.toArray(new String[sectionLabels.size()]);
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the ViewHolder stored in their tag, and only new rows are
            // inflated and looked up.
            View v = convertView;
            final ViewHolder holderRef;
            try {
                ViewHolder holder;
                if (v != null) {
                    // re-use the already inflated view
                    holder = (ViewHolder) v.getTag();
                } else {
                    v = inflater.inflate(R.layout.quran_verses_list_content, null);
                    // set up the ViewHolder
                    holder = new ViewHolder();
                    holder.container = (View) v.findViewById(R.id.main_container);
                    holder.arabicText = (TextView) v.findViewById(R.id.view_verses_ara);
                    // Adds half the text size as extra line spacing; for example, 40px text gets
                    // 20px between lines.
                    holder.arabicText.setLineSpacing(holder.arabicText.getPaint().getTextSize() * 0.5f, 1.0f);
                    holder.translationText = (TextView) v.findViewById(R.id.view_verses_others);
                    holder.translationText.setLineSpacing(holder.translationText.getPaint().getTextSize() * 0.5f, 1.0f);
                    holder.suraView = (TextView) v.findViewById(R.id.suraView);
                    holder.playView = (ImageView) v.findViewById(R.id.playView);
                    holder.shareView = (ImageView) v.findViewById(R.id.shareView);
                    holder.bookmarkView = (ImageView) v.findViewById(R.id.bookmarkView);

                    // cache view fields into the holder
                    v.setTag(holder);
                }
                holder.suraView.setVisibility(View.VISIBLE);
                // Both values feed the "label - verse" text, where the verse within the sura is
                // sura_tag - versesStart + 1.
                int versesStart = Integer.parseInt(searchResults.get(position)[8]);
                int sura_tag = Integer.parseInt(searchResults.get(position)[0]);
                // When isPlayingVerse is false, the label uses the Bangla typeface and goes
                // through TextPassthrough.
                if (AppConfig.isPlayingVerse) {
                    holder.suraView.setText(("(" + searchResults.get(position)[7] + " - " + AppUtils.localizeNumber(sura_tag - versesStart + 1) + ")").trim());

                } else {
                    holder.suraView.setTypeface(banglaTypeface);
                    holder.suraView.setText(TextPassthrough.passText("(" + searchResults.get(position)[7] + " - " + AppUtils.localizeNumber(sura_tag - versesStart + 1) + ")").trim());
                }
                holder.arabicText.setText(searchResults.get(position)[1].trim());
                holder.arabicText.setTypeface(arabicTypeface);
                // highlight every case-insensitive occurrence of the search key
                String translationText = searchResults.get(position)[6].trim();
                // Pattern.quote makes the key match literally, and $1 keeps each match's original
                // casing. API 24 and above get a yellow background span; older versions get red
                // bold text only.
                translationText = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N? translationText.replaceAll("(?i)(" + Pattern.quote(searchKey) + ")", "<span style=\"background-color:#FCFF48;\"><b><big><font color='#a10901'>$1</font></big></b></span>") :
                        translationText.replaceAll("(?i)(" + Pattern.quote(searchKey) + ")", "<b><big><font color='red'>$1</font></big></b>");
                holder.translationText.setText(AppUtils.fromHtmlCompat(translationText));
                final String verseKey = searchResults.get(position)[0];
                // A bookmark is a string preference named "bookmark" plus the verse key. An empty
                // value means not bookmarked, and the value is the key itself when set.
                if (AppUtils.getStringPreference(activity, "bookmark" + verseKey).equals("")) {
                    holder.bookmarkView.setImageBitmap(AppUtils.loadRawBitmap(activity, R.drawable.quran_bookmark_plus));
                } else {
                    holder.bookmarkView.setImageBitmap(AppUtils.loadRawBitmap(activity, R.drawable.quran_bookmark_minus));

                }
                // A final copy of the holder, so the click listeners can update this row's icons.
                holderRef = holder;
                holder.bookmarkView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The preference is read again at click time, so the toggle follows the
                        // stored state rather than the icon.
                        if (AppUtils.getStringPreference(activity, "bookmark" + verseKey).equals("")) {
                            AppUtils.commitString(activity, "bookmark" + verseKey, verseKey);
                            holderRef.bookmarkView.setImageBitmap(AppUtils.loadRawBitmap(activity, R.drawable.quran_bookmark_minus));
                            Toast.makeText(getApplicationContext(), AppConfig.currentReciter.getAddedToBookmark(), Toast.LENGTH_SHORT).show();
                        } else {
                            AppUtils.commitString(activity, "bookmark" + verseKey, "");
                            holderRef.bookmarkView.setImageBitmap(AppUtils.loadRawBitmap(activity, R.drawable.quran_bookmark_plus));
                            Toast.makeText(getApplicationContext(), AppConfig.currentReciter.getRemovedFromBookmark(), Toast.LENGTH_SHORT).show();

                        }
                    }
                });

                // Only the active row shows pause; other rows show play or download-and-play,
                // depending on whether the file is on disk.
                if (!isIdle && playingPosition == position) {
                    holder.playView.setImageResource(R.drawable.quran_pause);
                } else {
                    Log.d("DREGDREG", searchResults.get(position)[7] + " " + searchResults.get(position)[9]);

                    if (AppUtils.isAudioDownloaded(sura_tag - versesStart, false, Integer.parseInt(searchResults.get(position)[9]))){
                        holderRef.playView.setImageBitmap(AppUtils.loadRawBitmap(activity, R.drawable.quran_play));
                    } else {
                        holderRef.playView.setImageBitmap(AppUtils.loadRawBitmap(activity, R.drawable.quran_download_and_play));
                    }
                }

                // While the int preference quran_play is 0, this row's icon is forced to play, and
                // 1 is then stored so it happens only once.
                if (AppUtils.getIntPreference(activity, "quran_play") == 0) {
                    holderRef.playView.setImageResource(R.drawable.quran_play);
                    AppUtils.commitInt(activity, "quran_play", 1);
                }

                holderRef.playView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // When idle, the tap claims this row and starts playVerse. Otherwise it
                        // stops playback and cancels any download, so tapping another row during
                        // playback only stops it.
                        if (isIdle) {
                            isIdle = !isIdle;
                            playingPosition = position;
                            stopPlayback();
                            playVerse(position, holderRef.playView);
                        } else {
                            isIdle = !isIdle;
                            playingPosition = -1;
                            stopPlayback();
                            if (audioTask != null) {
                                audioTask.cancel(true);
                                audioTask = null;
                            }
                        }
                        // The refresh redraws every visible row so that only the active row shows
                        // pause.
                        resultAdapter.notifyDataSetChanged();
                    }
                });

                holder.shareView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // The label is recomputed from the row at click time rather than taken
                        // from the view.
                        int versesStart = Integer.parseInt(searchResults.get(position)[8]);
                        int sura_tag = Integer.parseInt(searchResults.get(position)[0]);
                        String sura = "(" + searchResults.get(position)[7] + " - " + AppUtils.localizeNumber(sura_tag - versesStart + 1) + ")";

                        // Shares the Arabic text, the label and the translation on separate lines.
                        shareHelper.shareText(activity, searchResults.get(position)[1] + "\n" + sura + "\n" + searchResults.get(position)[6]);
                    }
                });


            } catch (Exception e) {
                // If any bind step fails, the row is still returned, with only the fields set
                // before the failure.
                e.printStackTrace();
            }
            return v;
        }

        /**
         * Caches a row's child views in its tag so that recycled rows skip findViewById.
         */
        class ViewHolder {
            View container;
            TextView arabicText;
            TextView translationText;
            ImageView playView;
            TextView suraView;
            ImageView bookmarkView;
            ImageView shareView;
        }
    }
}
