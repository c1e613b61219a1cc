/*
 * Lists the Quran verses that match AppConfig.searchKey, with the match highlighted, and lets the
 * user play, bookmark or share each verse. onResume calls loadResults while the verse list is
 * empty. loadResults queries DatabaseManager off the main thread, then installs a VerseAdapter and
 * builds the highlighted result title. Playback goes through playVerse, or through
 * AudioDownloadTask when the audio file is not stored locally. Both paths share mediaPlayer,
 * downloadTask, isStopped and playingPosition, and every start or cancel calls stopPlayer first so
 * that only one player exists at a time.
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

public class ArabicSearchDetailsActivity extends BaseActivity
{

    /**
     * Holds this activity itself, so that anonymous listeners and tasks can use it as a Context.
     */
    private Activity activity;
    private String searchKey = "";
    private IndexableListView listView;
    private MediaPlayer mediaPlayer;
    /**
     * True when no verse is in the playing state; the play button flips it on every click.
     */
    private boolean isStopped = true;
    /**
     * Each row is a column array from DatabaseManager.searchPlainVerses. Column 0 is the verse id,
     * 1 the Arabic text, 5 the sura id, 6 the translation, and 7, 8 and 9 are used for the sura
     * label and the audio check.
     */
    private List<String[]> verses;
    private VerseAdapter adapter;
    private Typeface arabicTypeface, banglaTypeface;
    private ShareHelper shareHelper;
    private ArrayList<String> sectionNumbers;
    private String titleTemplate;
    private AudioDownloadTask downloadTask;
    /**
     * Adapter position of the verse whose row shows the pause icon; -1 when none does.
     */
    private int playingPosition = -1;
    private TextView titleView;
    /**
     * Static flag that is true between onResume and onPause, so other code can check whether this
     * screen is in the foreground.
     */
    public static boolean isActive = false;

    @Override
    public void onBackPressed()
    {
        // The interstitial is shown only while AppConfig.showTranslation is set, and the flag is
        // cleared right after, so a later back press skips the ad until something sets the flag
        // again.
        if (AppConfig.showTranslation)
        {
            Log.e("alex", "Add Load-----------------------");

            Constants.shapingEnabled = true;
            AppUtils.loadInterstitialAdWithAutoShow(ArabicSearchDetailsActivity.this );
            AppConfig.showTranslation = false;
        }

        Log.i("DREG", "Back Pressed");
        // Audio is stopped and any running download is cancelled before finish, so neither keeps
        // running after the screen closes.
        stopPlayer();


        if(downloadTask!=null)
        {
            downloadTask.cancel(true);
        }
        finish();
    }

    /**
     * Turns a list row into a local file path and a reciter URL, then plays the file or starts a
     * download. The file index is the verse's place within its sura: verse id 10 in a sura whose
     * first verse id is 8 gives 10 - 8 + 1 = 3.
     */
    private void playVerse(final int position, final ImageView playButton)
    {
        int previousVerses = DatabaseManager.getSuraVersesStart(verses.get(position)[5]);
        int fileIndex = Integer.parseInt(verses.get(position)[0]) - previousVerses + 1;
        String fileFolder = AppUtils.formatThreeDigits(Integer.parseInt(verses.get(position)[5]));
        String fileName = AppUtils.formatThreeDigits(fileIndex) + ".mp3";

        // The URL is the reciter base key followed by the sura folder and then the file name.
        String url = AppConfig.reciterUrlKey + fileFolder + fileName;

        Log.i("DREG", "Sura ID =" + fileFolder + " File name =" + fileName);
        Log.i("DREG", "Url =" + url);


        File file = TranslationFiles.quranFile(fileFolder, fileName, false, AppConfig.reciterFolderKey);
        // Plays at once only when a regular file already exists; otherwise it falls through to the
        // download branch.
        if (file.exists() && file.isFile())
        {
            mediaPlayer = AudioPlayer.play(activity, file, new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer)
                {
                    // When the track finishes, the row goes back to the play icon and the flag
                    // flips back to stopped, so the next click starts playback again.
                    playButton.setImageResource(R.drawable.quran_play);
                    isStopped = !isStopped;
                    playingPosition = -1;
                    stopPlayer();
                }
            });
        } else
        {
            // Only one download may run at a time, so an earlier one is cancelled and any current
            // audio is stopped before the new task starts.
            if (downloadTask != null)
            {
                downloadTask.cancel(true);
                downloadTask = null;
                stopPlayer();
            }

            Log.i("DREG", "File Name =" + fileName +"Url ="+url);

            downloadTask = new AudioDownloadTask(fileFolder, fileName, url, playButton);
            downloadTask.execute();
        }
    }

    /**
     * Binds verses to rows and serves the section index used by IndexableListView. It reads the
     * activity's verses, sectionNumbers and playback fields directly, so it must be created after
     * those are filled.
     */
    public class VerseAdapter extends BaseAdapter implements android.widget.SectionIndexer
    {

        private LayoutInflater inflater;
        private Activity context;

        public VerseAdapter(Activity context)
        {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            // Reads the outer list without a null check; onCreate sets it to an empty list before
            // any adapter exists.
            return verses.size();
        }

        @Override
        public Object getItem(int i)
        {
            return (verses != null && verses.size() > i) ? verses.get(i) : null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        @SuppressLint("InflateParams")
        public View getView(final int i, View view, ViewGroup parent)
        {
            View v = view;
            try
            {


                ViewHolder holder;
                // Recycled rows reuse the ViewHolder stored in their tag; only new rows are
                // inflated and have their views looked up.
                if (view != null)
                {
                    holder = (ViewHolder) v.getTag();
                } else
                {
                    v = inflater.inflate(R.layout.quran_verses_list_content, null);
                    holder = new ViewHolder();
                    holder.container = v.findViewById(R.id.main_container);
                    holder.arabicText = (TextView) v.findViewById(R.id.view_verses_ara);
                    // Adds half the current text size as extra line spacing, which gives the
                    // Arabic script room between lines.
                    holder.arabicText.setLineSpacing(holder.arabicText.getPaint().getTextSize() * .5f, 1);
                    holder.translationText = (TextView) v.findViewById(R.id.view_verses_others);
                    holder.translationText.setLineSpacing(holder.translationText.getPaint().getTextSize() * 0.5f, 1);
                    holder.suraText = (TextView) v.findViewById(R.id.suraView);
                    holder.playView = (ImageView) v.findViewById(R.id.playView);
                    holder.shareView = (ImageView) v.findViewById(R.id.shareView);
                    holder.bookmarkView = (ImageView) v.findViewById(R.id.bookmarkView);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    {
                    }
                    v.setTag(holder);
                }

                holder.suraText.setVisibility(View.VISIBLE);

                // The label number is column 0 minus column 8 plus one, e.g. 10 and 8 give 3. It
                // is localized before display.
                int versesStart = Integer.parseInt(verses.get(i)[8]);
                int versesEnd = Integer.parseInt(verses.get(i)[0]);

                // When AppConfig.isPlayingVerse is false, text goes through TextPassthrough and
                // uses the Bangla typeface; otherwise it is shown as is.
                if (AppConfig.isPlayingVerse)
                {
                    holder.suraText.setText(("(" + verses.get(i)[7] + " - " + AppUtils.localizeNumber((versesEnd - versesStart + 1)) + ")").trim());
                } else
                {
                    holder.suraText.setTypeface(banglaTypeface);
                    holder.suraText.setText(TextPassthrough.passText(("(" + verses.get(i)[7] + " - " + AppUtils.localizeNumber((versesEnd - versesStart + 1)) + ")")).trim());
                }

                String meaning = verses.get(i)[1].trim();
                // The index lookup is used only for the log messages below; the highlighting does
                // not depend on it.
                int index = meaning.indexOf(searchKey);
                if (index == -1)
                {
                    System.out.println("json meaning " + " not found");

                } else
                {
                    System.out.println("json Found meaning at index " + index);
                }

                // Every occurrence of the search key is wrapped in bold, enlarged red markup.
                // Html.fromHtml then parses that markup into styled spans.
                meaning = meaning.replace(searchKey, "<b><big><font color='red'>" + searchKey + "</font></big></b>").trim();
                holder.arabicText.setText(Html.fromHtml(meaning), TextView.BufferType.SPANNABLE);
                holder.arabicText.setTypeface(arabicTypeface);
                if (AppConfig.isPlayingVerse)
                {
                    holder.translationText.setText(verses.get(i)[6]);
                } else
                {
                    holder.translationText.setText(TextPassthrough.passText(verses.get(i)[6]));
                    holder.translationText.setTypeface(banglaTypeface);
                }


                final String verseId = verses.get(i)[0];
                // A verse counts as bookmarked when its "bookmark"+id preference is non-empty; the
                // icon shows minus to remove it and plus to add it.
                if (AppUtils.getStringPreference(context, "bookmark" + verseId).equals(""))
                {
                    holder.bookmarkView.setImageBitmap(AppUtils.loadRawBitmap(context, R.drawable.quran_bookmark_plus));
                } else
                {
                    holder.bookmarkView.setImageBitmap(AppUtils.loadRawBitmap(context, R.drawable.quran_bookmark_minus));
                }

                final ViewHolder finalHolder = holder;
                holder.bookmarkView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (AppUtils.getStringPreference(context, "bookmark" + verseId).equals(""))
                        {
                            // Toggling stores the verse id as the value to add a bookmark and an
                            // empty string to remove it, so the same emptiness test works the next
                            // time.
                            AppUtils.commitString(context, "bookmark" + verseId, verseId);
                            finalHolder.bookmarkView.setImageBitmap(AppUtils.loadRawBitmap(context, R.drawable.quran_bookmark_minus));
                            Toast.makeText(getApplicationContext(), AppConfig.currentReciter.getAddedToBookmark(), Toast.LENGTH_SHORT).show();
                        } else
                        {

                            AppUtils.commitString(context, "bookmark" + verseId, "");
                            finalHolder.bookmarkView.setImageBitmap(AppUtils.loadRawBitmap(context, R.drawable.quran_bookmark_plus));
                            Toast.makeText(getApplicationContext(), AppConfig.currentReciter.getRemovedFromBookmark(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });


                // Rows that are not the one playing show either the play icon or the
                // download-and-play icon, depending on AppUtils.isAudioDownloaded; only the
                // playing row shows pause.
                if (isStopped || playingPosition != i)
                {
                    Log.d("DREGDREG",verses.get(i)[7] +" "+ verses.get(i)[9]);
                    if (AppUtils.isAudioDownloaded(versesEnd - versesStart, false, Integer.parseInt(verses.get(i)[9])))
                    {
                        holder.playView.setImageBitmap(AppUtils.loadRawBitmap(context, R.drawable.quran_play));
                    } else
                    {
                        holder.playView.setImageBitmap(AppUtils.loadRawBitmap(context, R.drawable.quran_download_and_play));
                    }

                } else
                {
                    holder.playView.setImageResource(R.drawable.quran_pause);
                }

                // While the "quran_play" preference is 0, the icon is forced to play and the
                // preference is set to 1. Only the first row bound under that condition is
                // affected.
                if (AppUtils.getIntPreference(context, "quran_play") == 0)
                {
                    holder.playView.setImageResource(R.drawable.quran_play);
                    AppUtils.commitInt(context, "quran_play", 1);
                }

                final ViewHolder finalHolder1 = holder;

                holder.playView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // When stopped, this row becomes the playing one, any old player is
                        // released, and playback or a download starts. When playing, everything is
                        // stopped and a pending download is cancelled.
                        if (isStopped)
                        {
                            isStopped = !isStopped;
                            playingPosition = i;
                            stopPlayer();
                            playVerse(i, finalHolder1.playView);
                        } else
                        {
                            isStopped = !isStopped;
                            playingPosition = -1;
                            stopPlayer();
                            if (downloadTask != null)
                            {
                                downloadTask.cancel(true);
                                downloadTask = null;
                            }
                        }

                        // Redraws every visible row so the pause icon moves to the new
                        // playingPosition and leaves the old row.
                        adapter.notifyDataSetChanged();
                    }
                });

                holder.shareView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {

                        // Recomputes the same label as the row shows, so the shared text is the
                        // Arabic, the label and the translation, one per line.
                        int versesStart = Integer.parseInt(verses.get(i)[8]);
                        int versesEnd = Integer.parseInt(verses.get(i)[0]);

                        String title = "(" + verses.get(i)[7] + " - " + AppUtils.localizeNumber((versesEnd - versesStart + 1)) + ")";

                        shareHelper.shareText(context, verses.get(i)[1] + "\n" + title + "\n" + verses.get(i)[6]);
                    }
                });

            } catch (Exception ignored)
            {
                ignored.printStackTrace();
            }
            return v;
        }

        @Override
        public int getPositionForSection(int section)
        {
            // Section entries hold numbers as strings, and positions are zero-based: entry "5"
            // maps to position 4, while an entry of 0 or below is returned unchanged.
            int pos = Integer.parseInt(sectionNumbers.get(section));
            if (pos > 0)
            {
                pos = pos - 1;
            }
            return pos;
        }

        @Override
        public int getSectionForPosition(int position)
        {
            Log.i("DREG", "Selection = " + position);
            // Looks up the section list by list position, so position 4 returns whatever number is
            // stored at index 4.
            return Integer.parseInt(sectionNumbers.get(position));
        }

        @Override
        public Object[] getSections()
        {
            return sectionNumbers.toArray(new String[sectionNumbers.size()]);
        }

        /**
         * Caches the row's child views in the row tag, so rebinding skips repeated findViewById
         * calls.
         */
        class ViewHolder
        {
            TextView suraText;
            TextView arabicText;
            TextView translationText;
            ImageView playView;
            ImageView bookmarkView;
            ImageView shareView;
            View container;
        }
    }

    /**
     * Downloads one verse file on a background thread behind a progress dialog and then tries to
     * play it. It writes the outer mediaPlayer and playback state, so it must run on an instance
     * of this activity.
     */
    class AudioDownloadTask extends AsyncTask<String, Void, String>
    {
        ProgressDialog progressDialog;
        String url;
        String folder;
        String fileName;
        ImageView playButton;

        public AudioDownloadTask(String folder, String filename, String url, ImageView playButton)
        {
            this.folder = folder;
            this.fileName = filename;
            this.url = url;
            this.playButton = playButton;
        }

        @Override
        protected void onPreExecute()
        {
            // Any current audio is stopped and any leftover dialog is dismissed before a new
            // dialog is created and shown.
            stopPlayer();
            hideProgress();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(AppConfig.currentReciter.getDownloading());
            showProgress();
        }

        @Override
        protected String doInBackground(String... strings)
        {
            try
            {
                // Download errors are only printed; success is judged later by whether the file
                // exists, because this method always returns null.
                TranslationFiles.downloadFile(folder, fileName, url, activity, false, AppConfig.reciterFolderKey);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            playDownloaded(s);
        }

        void showProgress()
        {
            try
            {
                // Dismissing before show keeps the same dialog from being shown twice; any error
                // from a window that is already gone is ignored.
                if (progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                progressDialog.show();
            } catch (Exception ignored)
            {

            } finally
            {

            }
        }

        void hideProgress()
        {
            try
            {
                if (progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
            } catch (Exception ignored)
            {

            } finally
            {

            }
        }

        /**
         * Its parameter is unused. Whether the file now exists decides the outcome.
         */
        protected void playDownloaded(String s)
        {
            hideProgress();
            File file = TranslationFiles.quranFile(folder, fileName, false, AppConfig.reciterFolderKey);
            if (file.exists() && file.isFile())
            {
                mediaPlayer = AudioPlayer.play(activity, file, new MediaPlayer.OnCompletionListener()
                {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer)
                    {
                        playButton.setImageResource(R.drawable.quran_play);
                        isStopped = !isStopped;
                        playingPosition = -1;
                        stopPlayer();
                    }
                });
            } else
            {
                // On failure the shared state is reset to stopped and the list is redrawn, so the
                // row loses its pause icon before the toast appears.
                isStopped = true;
                playingPosition = -1;
                adapter.notifyDataSetChanged();
                Toast.makeText(activity, "Download failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs the search as an anonymous AsyncTask. The query runs in doInBackground, and the
     * adapter, section list and title are set in onPostExecute on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadResults()
    {
        try
        {
            new AsyncTask<String, Integer, String>()
            {
                private ProgressDialog loadingDialog;

                @Override
                protected void onPreExecute()
                {
                    super.onPreExecute();
                    sectionNumbers = new ArrayList<>();
                    loadingDialog = new ProgressDialog(activity);
                    loadingDialog.setMessage("Loading...");
                    loadingDialog.show();
                }

                @Override
                protected String doInBackground(String... params)
                {
                    try
                    {
                        // Uses the translation table chosen in preferences. If the query throws,
                        // verses keeps its previous value, so the adapter is built from the empty
                        // list made in onCreate.
                        verses = DatabaseManager.searchPlainVerses(searchKey, AppUtils.getStringPreference(getApplicationContext(), AppConfig.translationTablePrefKey));
                        Log.i("DREG", "Size =" + verses.size());
                    } catch (Exception ignored)
                    {
                        ignored.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String s)
                {
                    try
                    {
                        // Builds the section entries from the result count, and they must exist
                        // before the adapter is installed, because the list asks for sections on
                        // install.
                        sectionNumbers = AppUtils.buildNumberList(verses.size());
                        adapter = new VerseAdapter(activity);
                        listView.setAdapter(adapter);

                        String result_number = AppUtils.localizeNumber(verses.size());
                        // Fills the %result_count% placeholder with the localized count and
                        // %topic_name% with the search key, then highlights the key in red.
                        titleTemplate = titleTemplate.replace("%result_count%", result_number).replace("%topic_name%", searchKey);

                        System.out.println("json search result " + titleTemplate);

                        // The red markup added here contains no digits, so it adds nothing to the
                        // digit string taken on the next line.
                        titleTemplate = titleTemplate.replace(searchKey, "<b><big><font color='red'>" + searchKey + "</font></big></b>");

                        // Keeps only the digits of the title, Bangla ones too. That string is then
                        // highlighted wherever it occurs.
                        String result_number_only = titleTemplate.replaceAll("(?U)\\D+", "");
                        System.out.println("json number value " + result_number_only);

                        // The digit string, which matches the localized count, is wrapped in bold
                        // yellow markup wherever it appears in the title.
                        titleTemplate = titleTemplate.replace(result_number_only, "<b><big><font color='#ffff00'>" + result_number_only + "</font></big></b>");
                        titleView.setText(Html.fromHtml(titleTemplate), TextView.BufferType.SPANNABLE);

                    } catch (Exception ignored)
                    {
                        ignored.printStackTrace();
                    }
                    // The loading dialog is dismissed even if building the results failed, since
                    // the catch above lets execution continue.
                    loadingDialog.dismiss();
                }
            }.execute();
        } catch (Exception ignored)
        {
            ignored.printStackTrace();
        }
    }

    private void stopPlayer()
    {
        try
        {
            // stop runs in its own try, so release and clearing the field still happen when stop
            // throws. After that, later calls do nothing until a new player is set.
            if (mediaPlayer != null)
            {
                try
                {
                    mediaPlayer.stop();
                } catch (Exception ignored)
                {
                    ignored.printStackTrace();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception ignored)
        {
            ignored.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quran_layout_search_details);
        // The title starts as a template with placeholders; loadResults fills them once the result
        // count is known.
        titleTemplate = AppConfig.currentReciter.getTopicSearchResultTitle();

        activity = this;

        titleView = (TextView) findViewById(R.id.titleView);

        // Starting with an empty list makes onResume run the first search and lets getCount work
        // before any result arrives.
        verses = new ArrayList<>();
        try
        {
            // The Bangla typeface is loaded only for the "bn" translation; for any other, the
            // field is null.
            if (AppConfig.translationId.equals("bn"))
                banglaTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/bangla/bensen_handwriting.ttf");
            else
                banglaTypeface = null;
            arabicTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/arabic/me_quran.ttf");

            // The search key is trimmed, so leading or trailing spaces from input do not stop
            // matches or highlighting.
            searchKey = AppConfig.searchKey.trim();

            System.out.println("json search key " + searchKey);

            titleView.setText("");
            Log.i("DREG", "Search KEY = " + searchKey);
            shareHelper = new ShareHelper(this);
            listView = (IndexableListView) findViewById(R.id.listView);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        isActive = false;

        System.out.println("json activity deactive");
    }

    @Override
    protected void onDestroy()
    {
        // Releases the player and cancels a pending download when the activity is destroyed by any
        // path, not only through onBackPressed.
        stopPlayer();
        if (downloadTask != null)
        {
            downloadTask.cancel(true);
            downloadTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        isActive = true;
        // A search runs only while no verses are held. A search with zero results therefore runs
        // again on every resume, and the database is opened by name before each run.
        if (verses.size() == 0)
        {
            try
            {
                DatabaseManager.initDatabaseByName(this, "files_database");
            } catch (Exception ignored)
            {
                ignored.printStackTrace();
            }
            loadResults();
        }
    }
}
