/*
 * Lists the verses that match AppConfig.searchKey in the selected translation, with highlighted
 * matches, bookmarking, sharing and recitation playback for each row. onResume opens the database
 * and starts a background query whose String[] rows fill results; when that finishes,
 * VersesAdapter is built and the HTML title is drawn. A row's play button calls playVerse, which
 * either plays a stored MP3 or starts AudioDownloadTask to fetch the file and then play it. The
 * adapter, the player callbacks and the download task all share mediaPlayer, isStopped,
 * playingPosition and downloadTask, and stopPlayer releases the one player before a new one
 * starts.
 */
package com.melvolio.my_quran.tos.quran;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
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
import com.melvolio.my_quran.helpers.TranslationFiles;
import com.melvolio.my_quran.woozzu.android.widget.IndexableListView;
import com.melvolio.salattime.india.R;
import com.utils.ArabicShaper;
import com.utils.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SearchDetailsActivity extends BaseActivity
{
    private IndexableListView listView;
    private ArrayList<String> sectionLabels;
    private ShareHelper shareHelper;
    /**
     * Query rows as String arrays read by fixed column. Column 0 is the verse number, 1 the Arabic
     * text, 5 the sura number used for audio paths and 6 the translation. Column 8 is subtracted
     * from column 0, column 9 goes to the download check, and columns 7 and 10 appear in labels.
     */
    private List<String[]> results;
    private String searchKey="";
    private Typeface arabicTypeface, quranTypeface;
    private VersesAdapter adapter;
    private TextView translatorName,titleText;
    private MediaPlayer mediaPlayer;
    /**
     * Together with playingPosition, marks the row whose button shows pause. Playback counts as
     * active only while this is false, and playingPosition is reset to -1 each time playback ends
     * or is stopped.
     */
    private boolean isStopped=true;
    private int playingPosition=-1;
    private Activity activity;
    /**
     * playVerse and the stop branch of the play button each cancel a previous task before
     * replacing or clearing this reference.
     */
    private AudioDownloadTask downloadTask;
    /**
     * Title pattern with %result_count% and %topic_name% placeholders. onPostExecute overwrites it
     * with the filled-in HTML, so the placeholders are gone after the first load.
     */
    private String searchTemplate;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quran_search_details_2);
        searchTemplate=AppConfig.currentReciter.getTopicSearchResultTitle();
        activity=this;
        titleText=(TextView)findViewById(R.id.titleView);


        results = new ArrayList<String[]>();
        // An exception anywhere in this block skips every later assignment in it.
        try{
            arabicTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/arabic/DroidNaskhRegular.ttf");
            quranTypeface=Typeface.createFromAsset(activity.getAssets(), "fonts/arabic/me_quran.ttf");
            searchKey=AppConfig.searchKey;
            titleText.setText("");
            Log.i("DREG","Search KEY = "+searchKey);
            shareHelper=new ShareHelper(activity);
            listView = (IndexableListView) findViewById(R.id.listView);
            translatorName=(TextView)findViewById(R.id.translator_name);
            translatorName.setText(AppConfig.selectedTranslationName);
        }catch (Exception e){
            e.printStackTrace();
        }




    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("json activity deactive");
    }

    @Override
    public void onDestroy() {
        stopPlayer();
        if (downloadTask!=null){
            downloadTask.cancel(true);
        }
        super.onDestroy();
    }




    @Override
    public void onResume() {
        super.onResume();
        // The query runs only while no rows are held, so coming back to the screen reuses the
        // loaded list. A search that found nothing is run again on every resume.
        if (results.size()==0){
            try {
                DatabaseManager.initDatabaseByName(this, "files_database");
            }catch (Exception e){
                e.printStackTrace();
            }
            loadSearchResults();
        }

    }


    /**
     * Runs the search off the UI thread behind a progress dialog, then builds the adapter and the
     * title on the UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadSearchResults(){
        try {
            new AsyncTask<String, Void, String>() {
                private ProgressDialog progressDialog;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    sectionLabels = new ArrayList<String>();
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                }

                @Override
                protected String doInBackground(String... params) {
                    try {
                        // Replaces results on the worker thread. If the query throws, the earlier
                        // empty list stays and the adapter shows no rows.
                        results=DatabaseManager.searchVersesInTable(searchKey, AppConfig.translationKey);
                        Log.i("DREG","Size ="+results.size());
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    return null;
                }


                @Override
                protected void onPostExecute(String response) {
                    try {
                        // One label per result row; the SectionIndexer methods of VersesAdapter
                        // parse these labels for the index bar.
                        sectionLabels= AppUtils.buildNumberList(results.size());
                        adapter = new VersesAdapter(activity);
                        listView.setAdapter(adapter);
                        String result_count = AppUtils.localizeNumber(results.size());
                        // Fills in the count and the topic, then highlights both. For a key of
                        // patience, a count rendered as 12 and a template such as "%result_count%
                        // results for %topic_name%", the text becomes "12 results for patience".
                        // The key is then wrapped in red bold, and the digits 12, found by
                        // deleting every non-digit, are wrapped in yellow.
                        searchTemplate = searchTemplate.replace("%result_count%", result_count).replace("%topic_name%", searchKey);
                        System.out.println("json search result " + searchTemplate);
                        searchTemplate = searchTemplate.replace(searchKey, "<b><big><font color='red'>" + searchKey + "</font></big></b>");
                        String json_template = searchTemplate;
                        String json_number_value = json_template.replaceAll("\\D+", "");
                        System.out.println("json number value " + json_number_value);
                        // Skipped when the title holds no ASCII digits, because replacing an empty
                        // string would insert the markup between every character.
                        if (!json_number_value.isEmpty())
                            searchTemplate = searchTemplate.replace(json_number_value, "<b><font color='#ffff00'>" + json_number_value + "</font></b>");
                        titleText.setText(Html.fromHtml(searchTemplate), TextView.BufferType.SPANNABLE);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Dismissed outside the try, so the dialog closes even when building the list
                    // or the title fails.
                    progressDialog.dismiss();

                }


            }.execute();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Binds each results row to a recycled row view. It reads results, sectionLabels and the
     * activity's playback fields directly.
     */
    public class VersesAdapter extends BaseAdapter implements SectionIndexer {
        private LayoutInflater inflater;
        private Context context;

        VersesAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Child views cached in the row's tag, so a recycled row skips the findViewById lookups.
         */
        class VerseViewHolder{
            View container;
            TextView arabicText;
            TextView translationText;
            ImageView playButton;
            ImageView shareButton;
            ImageView bookmarkButton;
            TextView suraText;
        }

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for a position past the end instead of throwing.
            return (results != null && results.size() > position)
                    ? results.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            VerseViewHolder holder = null;
            View v = convertView;
            try {
                // A row is inflated only when no recycled view is passed in. Otherwise the holder
                // saved in the view's tag is reused.
                if (v == null) {
                    v = inflater.inflate(R.layout.quran_verses_list_content, null);
                    holder=new VerseViewHolder();
                    holder.container=v.findViewById(R.id.main_container);
                    holder.arabicText=(TextView)v.findViewById(R.id.view_verses_ara);
                    // Adds extra line spacing of half the current text size, with a multiplier of
                    // 1.
                    holder.arabicText.setLineSpacing(holder.arabicText.getPaint().getTextSize()*.5f,1f);
                    holder.translationText=(TextView)v.findViewById(R.id.view_verses_others);
                    holder.translationText.setLineSpacing(holder.translationText.getPaint().getTextSize()*.5f,1f);
                    holder.suraText=(TextView)v.findViewById(R.id.suraView);
                    holder.playButton=(ImageView)v.findViewById(R.id.playView);
                    holder.shareButton=(ImageView)v.findViewById(R.id.shareView);
                    holder.bookmarkButton=(ImageView)v.findViewById(R.id.bookmarkView);
                    v.setTag(holder);
                }else{
                    holder=(VerseViewHolder)v.getTag();
                }


                holder.suraText.setVisibility(View.VISIBLE);

                // Converts the overall verse number to its number within the sura. With column 0
                // at 10 and column 8 at 8, the label shows 10 - 8 + 1 = 3 after the column 7 text.
                int sura_first_verse_number = Integer.parseInt(results.get(position)[8]);
                int verse_number = Integer.parseInt(results.get(position)[0]);
                holder.suraText.setText(("("+results.get(position)[7] + " - "
                        + AppUtils.localizeNumber(verse_number - sura_first_verse_number+1) + ")").trim());


                // With autoPlay set, the raw Arabic text is shown in the Quran font. Otherwise
                // ArabicShaper shapes it and it is drawn in the Naskh font at size 22.
                if(AppConfig.autoPlay){
                    holder.arabicText.setText(results.get(position)[1].trim());
                    holder.arabicText.setTypeface(quranTypeface);
                }else {
                    holder.arabicText.setTextSize(22f);
                    holder.arabicText.setTypeface(arabicTypeface);
                    holder.arabicText.setText(ArabicShaper.shapeUnlessDisabled(results.get(position)[1].trim()).trim());
                }
                String translation=results.get(position)[6].trim();
                // The search key is matched literally, case-insensitive
                String quotedKey = Pattern.quote(String.valueOf(searchKey));
                // Each match is wrapped through $1, so the translation keeps its own letter case.
                // From Android N on, the markup adds a highlighted background span; older versions
                // get red bold text only.
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
                    translation = translation.replaceAll("(?i)(" + quotedKey + ")", "<span style=\"background-color:#FCFF48;\"><b><big><font color='#a10901'>$1</font></big></b></span>");
                }else {
                    translation = translation.replaceAll("(?i)(" + quotedKey + ")", "<b><big><font color='red'>$1</font></big></b>");
                }
                holder.translationText.setText(AppUtils.fromHtmlCompat(translation));
                final String verseId=results.get(position)[0];

                // Bookmarks live in string preferences keyed by "bookmark" plus the verse number.
                // The stored value is the verse number when set and an empty string when cleared,
                // and that value picks the minus or plus icon.
                if(AppUtils.getStringPreference(context,"bookmark"+verseId).equals("")){
                    holder.bookmarkButton.setImageBitmap(AppUtils.loadRawBitmap(context, R.drawable.quran_bookmark_plus));
                }else {
                    holder.bookmarkButton.setImageBitmap(AppUtils.loadRawBitmap(context, R.drawable.quran_bookmark_minus));
                }


                final VerseViewHolder finalHolder = holder;
                // Toggles that preference on each click and swaps the icon on the bound holder
                // directly, without redrawing the list.
                holder.bookmarkButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if(AppUtils.getStringPreference(SearchDetailsActivity.VersesAdapter.this.context,"bookmark"+verseId).equals("")){
                            AppUtils.commitString(SearchDetailsActivity.VersesAdapter.this.context,"bookmark"+verseId, verseId);
                            finalHolder.bookmarkButton.setImageBitmap(AppUtils.loadRawBitmap(SearchDetailsActivity.VersesAdapter.this.context, R.drawable.quran_bookmark_minus));
                            Toast.makeText(getApplicationContext(), AppConfig.currentReciter.getAddedToBookmark(), Toast.LENGTH_SHORT).show();
                        }else {
                            AppUtils.commitString(SearchDetailsActivity.VersesAdapter.this.context,"bookmark"+verseId, "");
                            finalHolder.bookmarkButton.setImageBitmap(AppUtils.loadRawBitmap(SearchDetailsActivity.VersesAdapter.this.context, R.drawable.quran_bookmark_plus));
                            Toast.makeText(getApplicationContext(), AppConfig.currentReciter.getRemovedFromBookmark(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });


                // During playback, only the row equal to playingPosition shows pause. Other rows
                // show play or download-and-play, depending on whether audio is stored for the
                // in-sura offset (one less than the shown number) and column 9.
                if (!isStopped&& playingPosition==position){
                    finalHolder.playButton.setImageResource(R.drawable.quran_pause);
                }else {

                    Log.d("DREGDREG", results.get(position)[7] + " " + results.get(position)[10]);

                    if (AppUtils.isAudioDownloaded(verse_number - sura_first_verse_number, false, Integer.parseInt(results.get(position)[9]))){
                        holder.playButton.setImageBitmap(AppUtils.loadRawBitmap(context, R.drawable.quran_play));
                    }else {
                        holder.playButton.setImageBitmap(AppUtils.loadRawBitmap(context, R.drawable.quran_download_and_play));
                    }
                }



                // While the play preference is 0, this row's button is forced to the play icon and
                // the preference is set to 1. Rows bound after that keep the icon chosen above.
                if(AppUtils.getIntPreference(context, "play") == 0){
                    finalHolder.playButton.setImageResource(R.drawable.quran_play);
                    AppUtils.commitInt(context, "play", 1);

                }



                // When stopped, a tap records this row, releases any old player and calls
                // playVerse. While playing, a tap on any row stops playback and cancels a pending
                // download. Either way the list is redrawn so the pause icon moves.
                finalHolder.playButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        if (isStopped) {
                            isStopped = !isStopped;
                            playingPosition = position;
                            stopPlayer();
                            playVerse(position, finalHolder.playButton);
                        } else {
                            isStopped = !isStopped;
                            playingPosition = -1;
                            stopPlayer();
                            if (downloadTask!=null){
                                downloadTask.cancel(true);
                                downloadTask=null;
                            }
                        }
                        adapter.notifyDataSetChanged();

                    }
                });

                holder.shareButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // Shares columns 1 and 6, with columns 7 and 10 in brackets between them.
                        String content_to_share=(results.get(position)[1]
                                +"[ "+results.get(position)[7]+" - " + "" +results.get(position)[10] +" ]\n"+results.get(position)[6]);

                        shareHelper.shareText(SearchDetailsActivity.this,content_to_share);
                    }
                });


            }catch (Exception e){
                e.printStackTrace();
            }

            return v;
        }

        /**
         * Maps an index-bar section to a list position by parsing its label and subtracting one,
         * so label 5 jumps to row 4. A label of 0 or less is returned as parsed.
         */
        @Override
        public int getPositionForSection(int section) {
            int a=Integer.parseInt(sectionLabels.get(section));
            return (a>0?a-1:a);
        }

        @Override
        public int getSectionForPosition(int position) {
            Log.i("DREG","Selection = "+position);
            return Integer.parseInt(sectionLabels.get(position));
        }

        @Override
        public Object[] getSections() {
            return sectionLabels.toArray(new String[sectionLabels.size()]);
        }
    }

    /**
     * stop is tried in its own block, so release still runs when stop throws in the player's
     * current state. Nulling the field makes repeated calls do nothing.
     */
    private void stopPlayer(){
        try {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mediaPlayer.release();
                mediaPlayer = null;

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed(){
        Log.i("DREG", "Back Pressed");
        stopPlayer();
        if (downloadTask!=null){
            downloadTask.cancel(true);
        }
        finish();
    }

    /**
     * Builds the file name from the verse's one-based position in its sura. With column 0 at 10
     * and the sura starting at verse 8, verseId is 10 - 8 + 1 = 3. The sura number from column 5
     * and that index go through AppUtils.formatThreeDigits; the results are appended to
     * reciterUrlKey for the URL and passed to TranslationFiles.quranFile for the local path.
     */
    private void playVerse(final int position, final ImageView playButton){
        int suraFirstVerse=DatabaseManager.getSuraVersesStart(results.get(position)[5]);
        final int verseId=(Integer.parseInt(results.get(position)[0])-suraFirstVerse)+1;
        
        final String suraName= AppUtils.formatThreeDigits(Integer.parseInt(results.get(position)[5]));
        final String fileName= AppUtils.formatThreeDigits(verseId) +".mp3";
        final String url= AppConfig.reciterUrlKey+suraName+fileName;
        Log.i("DREG","Sura ID ="+suraName+" File name ="+fileName);
        Log.i("DREG","Url ="+url);
        File file=TranslationFiles.quranFile(suraName, fileName, false, AppConfig.reciterFolderKey);

        // A stored file plays at once. Its completion listener restores the play icon, flips
        // isStopped back, clears playingPosition and releases the player.
        if (file.exists() && file.isFile()){
            mediaPlayer= AudioPlayer.play(activity, file, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playButton.setImageResource(R.drawable.quran_play);
                    isStopped = !isStopped;
                    playingPosition = -1;
                    stopPlayer();
                }
            });

        }else {
            // Any unfinished download is cancelled first, so its onPostExecute cannot start a
            // player for an earlier verse.
            if (downloadTask!=null){
                downloadTask.cancel(true);
                downloadTask=null;
                stopPlayer();
            }
            Log.i("DREG","File Name ="+fileName+"Url ="+url);
            downloadTask = new AudioDownloadTask(suraName, fileName, url, playButton);
            downloadTask.execute();
        }


    }

    /**
     * Downloads one verse file in the background behind a progress dialog, then plays it if the
     * file is now on disk.
     */
    class AudioDownloadTask extends AsyncTask<String,Void,String>{
        String suraName;
        String fileName;
        String url;
        ImageView playButton;
        ProgressDialog progressDialog;

        public AudioDownloadTask(String suraName,String fileName,String url,ImageView playButton){
            this.suraName=suraName;
            this.fileName=fileName;
            this.url =url;
            this.playButton=playButton;
        }

        @Override
        protected void onPreExecute() {
            // Silences any current audio before the download begins.
            stopPlayer();
            hideProgress();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(AppConfig.currentReciter.getDownloading());
            showProgress();
        }

        @Override
        protected String doInBackground(String... strings) {
            try{
                // Download failures are only logged; playDownloadedFile checks the disk afterwards
                // to decide whether to play.
                TranslationFiles.downloadFile(suraName, fileName, url, activity, false, AppConfig.reciterFolderKey);
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // doInBackground returns null, so the file is found again by sura and file name rather
            // than taken from this result.
            playDownloadedFile(result);
        }

        /**
         * Dismisses a dialog that is already visible before showing it again.
         */
        void showProgress() {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog.show();
            } catch (Exception e) {
                // failures are ignored silently
            }
        }

        void hideProgress() {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                // the dialog may not exist yet
            }
        }
        protected void playDownloadedFile(String file) {
            hideProgress();

            File deviceFile=TranslationFiles.quranFile(suraName, fileName, false, AppConfig.reciterFolderKey);

            // Plays the file and resets the playback state on completion, the same way as a file
            // that was already stored.
            if (deviceFile.exists() && deviceFile.isFile()){
                mediaPlayer= AudioPlayer.play(activity, deviceFile, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playButton.setImageResource(R.drawable.quran_play);
                        isStopped = !isStopped;
                        playingPosition = -1;
                        stopPlayer();
                    }
                });
            } else {
                // With no file on disk, the playback flags are reset and the list is redrawn, so
                // the row drops its pause icon and shows the download icon again.
                isStopped = true;
                playingPosition = -1;
                adapter.notifyDataSetChanged();
            }
        }

    }
}
