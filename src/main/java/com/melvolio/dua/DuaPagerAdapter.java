/*
 * Builds one ViewPager page per Dua in the list. Each page fills its title, Arabic text,
 * translation, explanation, source and reference views and hides each one whose value is empty.
 * Text sizes live in static fields shared by every page: the constructor loads them from
 * preferences, and a page's plus and minus buttons change them all together, apply them to that
 * page's views and write them back. The share button opens a dialog whose OK builds a plain-text
 * copy of the page, puts it on the clipboard and opens a send chooser. The play button checks
 * storage permission, then plays a bundled audio resource or a stored mp3, starting an AsyncTask
 * download when the file is absent and a network is connected.
 */
package com.melvolio.dua;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melvolio.dua.model.Dua;
import com.melvolio.model.LocalizedStrings;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.salattime.FileDownloader;
import com.melvolio.salattime.india.R;
import com.utils.ArabicShaper;
import com.utils.Constants;
import com.utils.DuaStorage;
import com.utils.PassThroughText;
import com.utils.PrayerUtils;

import java.util.ArrayList;

public class DuaPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * Rebuilt by buildCopyText just before shareDua reads it, so it only holds the text of the
     * page shared last.
     */
    private String copyText = "";

    /** The play button of the page whose audio was started last. */
    ImageView playIcon;
    private ScrollView scrollView2;
    private RelativeLayout duaLayout;
    /**
     * Assigned in instantiateItem from AppConfig.currentReciter; the dialog, chooser and progress
     * messages read it, and they can only be triggered from a page that has already been built.
     */
    private LocalizedStrings labels;

    private ArrayList<Dua> duaList;

    /**
     * Static, so every adapter instance and every page share one set of sizes; the constructor
     * reloads them from preferences and the plus and minus buttons change them in step.
     */
    public static float titleTextSize;
    public static float duaTextSize;
    public static float transTextSize;
    public static float meaningTextSize;
    public static float sourceTextSize;
    public static float detailsNameTextSize;
    public static float detailsTextSize;
    /**
     * These view fields are overwritten by each instantiateItem call, so they point at the page
     * built last, which need not be the visible one because ViewPager also builds neighbouring
     * pages.
     */
    private TextView meaningText, duaText, titleText, sourceText;
    /**
     * Static and overwritten per page; the click listener receives the clicked icon as its own
     * argument instead of reading this field.
     */
    public static ImageView playImageView;
    /**
     * Created in onPreExecute and dismissed in showResult of the same download task; a second
     * download replaces the reference.
     */
    public static ProgressDialog progressDialog;
    private TextView transText;
    private TextView detailsText;
    private TextView detailsNameText;

    public DuaPagerAdapter(Context context, ArrayList<Dua> duaList) {
        this.context = context;
        this.duaList = duaList;

        // Sizes must be loaded before any page is built, because the button handlers change these
        // fields relative to their current values.
        loadTextSizes(context);
    }

    /**
     * Must run after instantiateItem has assigned the view fields for this page. It tags each view
     * with its name plus the position, e.g. page 3's title gets "tvPagerTitle3", so the handlers
     * can later find this page's views through the pager even after the fields point elsewhere.
     */
    private void setupItemViews(View view, final int position) {

        ImageView incbtn, decbtn, shareBtn;

        detailsText.setTag("duaFojilot" + position);
        detailsNameText.setTag("duaFojilotName" + position);
        titleText.setTag("tvPagerTitle" + position);
        duaText.setTag("tvPagerDua" + position);
        transText.setTag("tvPagerTrans" + position);
        meaningText.setTag("tvPagerMeaning" + position);
        sourceText.setTag("tvPagerSource" + position);
        playImageView.setTag("imgPlay" + position);

        // Sizes are read from preferences here; since the buttons always write the static fields
        // and the preferences together, both sources hold the same values.
        titleText.setTextSize(PrayerUtils.getFloatPreferenceDefault25(context, "TITLE_TEXT_SIZE"));
        duaText.setTextSize(PrayerUtils.getFloatPreferenceByVersion(context, "DUA_TEXT_SIZE"));
        transText.setTextSize(PrayerUtils.getFloatPreferenceDefault17(context, "TRANS_TEXT_SIZE"));
        meaningText.setTextSize(PrayerUtils.getFloatPreferenceDefault19(context, "MEANING_TEXT_SIZE"));
        sourceText.setTextSize(PrayerUtils.getFloatPreferenceDefault15(context, "SOURCE_TEXT_SIZE"));
        detailsNameText.setTextSize(PrayerUtils.getFloatPreferenceDefault24(context, "DETAILS_NAME_TEXT_SIZE"));
        detailsText.setTextSize(PrayerUtils.getFloatPreferenceDefault18(context, "DETAILS_TEXT_SIZE"));

        incbtn = (ImageView) view.findViewById(R.id.imgPlus);
        decbtn = (ImageView) view.findViewById(R.id.imgMinus);
        shareBtn = (ImageView) view.findViewById(R.id.imgShare);

        duaLayout = (RelativeLayout) view.findViewById(R.id.relDua);

        // The upper limit is checked only against the stored meaning size, and every other size
        // moves with it. For example, if the meaning size is 19, eleven presses take it to 30,
        // after which only the limit message appears.
        incbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Views are looked up by tag on the fragment's pager because the adapter's view
                // fields may by now belong to another page.
                TextView duaFojilot = (TextView) DuaPagerFragment.pager.findViewWithTag("duaFojilot" + position);
                TextView duaFojilotName = (TextView) DuaPagerFragment.pager.findViewWithTag("duaFojilotName" + position);
                TextView tvPagerTitle = (TextView) DuaPagerFragment.pager.findViewWithTag("tvPagerTitle" + position);
                TextView tvPagerDua = (TextView) DuaPagerFragment.pager.findViewWithTag("tvPagerDua" + position);
                TextView tvPagerTrans = (TextView) DuaPagerFragment.pager.findViewWithTag("tvPagerTrans" + position);
                TextView tvPagerMeaning = (TextView) DuaPagerFragment.pager.findViewWithTag("tvPagerMeaning" + position);
                TextView tvPagerSource = (TextView) DuaPagerFragment.pager.findViewWithTag("tvPagerSource" + position);

                if (PrayerUtils.getFloatPreferenceDefault19(context, "MEANING_TEXT_SIZE") < 30) {
                    titleTextSize++;
                    // Both conditions reduce to API level 17 or higher, where the Arabic size
                    // moves by 1; on older levels it moves by 2.
                    if ((Build.VERSION.SDK_INT >= 18) || (Build.VERSION.SDK_INT >= 17)) {
                        duaTextSize++;
                    } else {
                        duaTextSize += 2;
                    }

                    transTextSize++;
                    meaningTextSize++;
                    sourceTextSize++;

                    detailsNameTextSize++;
                    detailsTextSize++;

                    // Only this page's views are resized at once; other pages pick up the new
                    // sizes from preferences when setupItemViews runs for them.
                    tvPagerTitle.setTextSize(titleTextSize);
                    tvPagerDua.setTextSize(duaTextSize);
                    tvPagerTrans.setTextSize(transTextSize);
                    tvPagerMeaning.setTextSize(meaningTextSize);
                    tvPagerSource.setTextSize(sourceTextSize);

                    duaFojilot.setTextSize(detailsTextSize);
                    duaFojilotName.setTextSize(detailsNameTextSize);

                    // Persisting every size keeps later pages and the next constructor in line
                    // with what the user just chose.
                    PrayerUtils.setFloatPreference(context, "TITLE_TEXT_SIZE", titleTextSize);
                    PrayerUtils.setFloatPreference(context, "DUA_TEXT_SIZE", duaTextSize);
                    PrayerUtils.setFloatPreference(context, "TRANS_TEXT_SIZE", transTextSize);
                    PrayerUtils.setFloatPreference(context, "MEANING_TEXT_SIZE", meaningTextSize);
                    PrayerUtils.setFloatPreference(context, "SOURCE_TEXT_SIZE", sourceTextSize);
                    PrayerUtils.setFloatPreference(context, "DETAILS_NAME_TEXT_SIZE", detailsNameTextSize);
                    PrayerUtils.setFloatPreference(context, "DETAILS_TEXT_SIZE", detailsTextSize);
                } else {
                    Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
                    toast.cancel();
                    Toast.makeText(context, "\u09ab\u09a8\u09cd\u099f \u09b8\u09ac\u099a\u09c7\u09df\u09c7 \u09ac\u09dc \u09b8\u09be\u0987\u099c\u09c7 \u0986\u099b\u09c7\u0964", Toast.LENGTH_SHORT).show();
                }
            }
        });
        decbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView duaFojilot = (TextView) DuaPagerFragment.pager.findViewWithTag("duaFojilot" + position);
                TextView duaFojilotName = (TextView) DuaPagerFragment.pager.findViewWithTag("duaFojilotName" + position);
                TextView tvPagerTitle = (TextView) DuaPagerFragment.pager.findViewWithTag("tvPagerTitle" + position);
                TextView tvPagerDua = (TextView) DuaPagerFragment.pager.findViewWithTag("tvPagerDua" + position);
                TextView tvPagerTrans = (TextView) DuaPagerFragment.pager.findViewWithTag("tvPagerTrans" + position);
                TextView tvPagerMeaning = (TextView) DuaPagerFragment.pager.findViewWithTag("tvPagerMeaning" + position);
                TextView tvPagerSource = (TextView) DuaPagerFragment.pager.findViewWithTag("tvPagerSource" + position);

                // Lower limit, again checked on the meaning size only: from 19, nine presses take
                // it to 10, and the next press shows the limit message.
                if (PrayerUtils.getFloatPreferenceDefault19(context, "MEANING_TEXT_SIZE") > 10) {
                    titleTextSize--;

                    if ((Build.VERSION.SDK_INT >= 18) || (Build.VERSION.SDK_INT >= 17)) {
                        duaTextSize--;
                    } else {
                        duaTextSize -= 2;
                    }

                    transTextSize--;
                    meaningTextSize--;
                    sourceTextSize--;

                    detailsNameTextSize--;
                    detailsTextSize--;

                    tvPagerTitle.setTextSize(titleTextSize);
                    tvPagerDua.setTextSize(duaTextSize);
                    tvPagerTrans.setTextSize(transTextSize);
                    tvPagerMeaning.setTextSize(meaningTextSize);
                    tvPagerSource.setTextSize(sourceTextSize);

                    duaFojilot.setTextSize(detailsTextSize);
                    duaFojilotName.setTextSize(detailsNameTextSize);

                    PrayerUtils.setFloatPreference(context, "TITLE_TEXT_SIZE", titleTextSize);
                    PrayerUtils.setFloatPreference(context, "DUA_TEXT_SIZE", duaTextSize);
                    PrayerUtils.setFloatPreference(context, "TRANS_TEXT_SIZE", transTextSize);
                    PrayerUtils.setFloatPreference(context, "MEANING_TEXT_SIZE", meaningTextSize);
                    PrayerUtils.setFloatPreference(context, "SOURCE_TEXT_SIZE", sourceTextSize);
                    PrayerUtils.setFloatPreference(context, "DETAILS_NAME_TEXT_SIZE", detailsNameTextSize);
                    PrayerUtils.setFloatPreference(context, "DETAILS_TEXT_SIZE", detailsTextSize);
                } else {
                    Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
                    toast.cancel();
                    Toast.makeText(context, "\u09ab\u09a8\u09cd\u099f \u09b8\u09ac\u099a\u09c7\u09df\u09c7 \u099b\u09cb\u099f \u09b8\u09be\u0987\u099c\u09c7 \u0986\u099b\u09c7\u0964", Toast.LENGTH_SHORT).show();
                }
            }
        });

        shareBtn.setOnClickListener((View v) -> {
            // The share button only opens the dialog; sharing itself happens when the dialog's OK
            // is tapped.
            showCopyDialog(position, v);
        });
    }

    /**
     * Each size comes from its own preference key through a separate PrayerUtils getter, and the
     * dua size uses a version-dependent getter.
     */
    private void loadTextSizes(Context context) {
        titleTextSize = PrayerUtils.getFloatPreferenceDefault25(context, "TITLE_TEXT_SIZE");
        duaTextSize = PrayerUtils.getFloatPreferenceByVersion(context, "DUA_TEXT_SIZE");
        transTextSize = PrayerUtils.getFloatPreferenceDefault17(context, "TRANS_TEXT_SIZE");
        meaningTextSize = PrayerUtils.getFloatPreferenceDefault19(context, "MEANING_TEXT_SIZE");
        sourceTextSize = PrayerUtils.getFloatPreferenceDefault15(context, "SOURCE_TEXT_SIZE");
        detailsNameTextSize = PrayerUtils.getFloatPreferenceDefault24(context, "DETAILS_NAME_TEXT_SIZE");
        detailsTextSize = PrayerUtils.getFloatPreferenceDefault18(context, "DETAILS_TEXT_SIZE");
    }

    /**
     * Order matters: the text is built first so that both the clipboard and the share intent
     * receive the current page's text, and the dialog is dismissed only after the chooser has been
     * started.
     */
    private void shareDua(int position, Dialog dialog, View v) {
        buildCopyText(context, position);


        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard step is skipped when no clipboard service is returned, and the share still
        // goes ahead.
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText("article", copyText);
            clipboard.setPrimaryClip(clip);
        }


        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        shareIntent.putExtra(Intent.EXTRA_TEXT, this.copyText);
        // The chooser title comes from labels, so instantiateItem must have set labels before this
        // runs.
        context.startActivity(Intent.createChooser(shareIntent, labels.getShareWith()));

        dialog.dismiss();
    }

    /**
     * Casts the context to Activity, so the adapter must be created with an Activity context or
     * this cast throws. Only the OK view gets a click handler; the other view just shows the
     * copy-paste message.
     */
    private void showCopyDialog(final int position, View v) {
        TextView txtFB;
        TextView txtOK;
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dua_dialog_others);
        dialog.setTitle("Copy Paste Options");
        txtFB = (TextView) dialog.findViewById(R.id.txtFacebook);
        txtOK = (TextView) dialog.findViewById(R.id.txtOK);

        PrayerUtils.setLocalizedText((Activity) context, txtFB, labels.getCopyPasteMessage());
        PrayerUtils.setLocalizedText((Activity) context, txtOK, labels.getOk());


        // This is the same view as txtOK, looked up a second time.
        TextView txtOKHere = (TextView) dialog.findViewById(R.id.txtOK);
        txtOKHere.setOnClickListener(v1 -> {
            shareDua(position, dialog, v1);
        });

        dialog.show();
    }

    /**
     * Reads the text the page views currently display, i.e. after PassThroughText and shaping, not
     * the raw Dua fields. Parts are joined by blank lines in a fixed order and empty ones are
     * skipped: a title "A", dua "B " and empty meaning, source and details give "A\n\nB\n\n"
     * followed by the store link. The details label is never included.
     */
    private void buildCopyText(Context context, int position) {
        TextView duaFojilot = (TextView) DuaPagerFragment.pager.findViewWithTag("duaFojilot" + position);
        TextView duaFojilotName = (TextView) DuaPagerFragment.pager.findViewWithTag("duaFojilotName" + position);
        TextView tvPagerTitle = (TextView) DuaPagerFragment.pager.findViewWithTag("tvPagerTitle" + position);
        TextView tvPagerDua = (TextView) DuaPagerFragment.pager.findViewWithTag("tvPagerDua" + position);
        TextView tvPagerTrans = (TextView) DuaPagerFragment.pager.findViewWithTag("tvPagerTrans" + position);
        TextView tvPagerMeaning = (TextView) DuaPagerFragment.pager.findViewWithTag("tvPagerMeaning" + position);
        TextView tvPagerSource = (TextView) DuaPagerFragment.pager.findViewWithTag("tvPagerSource" + position);

        // The title always starts the text, even when it is empty, and unlike the later parts it
        // is not trimmed.
        this.copyText
                = ""
                + tvPagerTitle.getText().toString();

        if (!TextUtils.isEmpty(tvPagerDua.getText().toString())) {
            copyText += "\n\n" + tvPagerDua.getText().toString().trim();
        }

        if (!TextUtils.isEmpty(tvPagerTrans.getText().toString())) {
            copyText += "\n\n" + tvPagerTrans.getText().toString().trim();
        }

        if (!TextUtils.isEmpty(tvPagerMeaning.getText().toString())) {
            copyText += "\n\n" + tvPagerMeaning.getText().toString().trim();
        }

        if (!TextUtils.isEmpty(tvPagerSource.getText().toString())) {
            copyText += "\n\n" + tvPagerSource.getText().toString().trim();
        }

        if (!TextUtils.isEmpty(duaFojilot.getText().toString())) {
            copyText += "\n\n" + duaFojilot.getText().toString().trim();
        }

        // The store link is built from the running app's package name, so it follows whatever
        // package the app is installed under.
        copyText +=  "\n\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName();

    }

    /**
     * Scrolls the outer scroll view down to the bottom edge of the dua layout and resets the inner
     * one to its top. The work is posted so it runs after any pending layout; a bottom of 0 means
     * no scroll position is known yet, so nothing is done.
     */
    private void scrollToEnd(final ScrollView scrollView, View v) {
        final int bottom = ((RelativeLayout) v.findViewById(R.id.relDua)).getBottom();
        final ScrollView pageScrollView2 = (ScrollView) v.findViewById(R.id.scView2);
        if (bottom > 0) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, bottom);
                    pageScrollView2.scrollTo(0, 0);
                }
            });
        }
    }

    /**
     * The task is an anonymous inner class holding the adapter and its context, hence the lint
     * suppression.
     */
    @SuppressLint("StaticFieldLeak")
    private void downloadAudio(String fileName, View v, final int position) {
        try {
            AsyncTask<String, Void, String> downloadTask = new AsyncTask<String, Void, String>() {
                protected String doInBackground(String... ad) {
                    String ret = null;
                    try {
                        // The download address is the fixed audio base joined with the mp3 file
                        // name.
                        String url1 = "http://cdn.audio-host.example/dua/" + fileName;
                        Log.i("DREG", "File Name=" + fileName);
                        Log.i("DREG", "Url =" + url1);
                        // Runs off the main thread; any exception leaves the result null.
                        ret = FileDownloader.downloadFile("duatos", fileName, url1, context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return ret;
                }

                // Called from onPostExecute on the main thread. A non-null result is reported as a
                // failure, while a null one is reported as complete, after which playback starts.
                protected void showResult(String response) {
                    progressDialog.dismiss();
                    if (response != null) {
                        Toast.makeText(context, "Download Failed", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, "Download Complete", Toast.LENGTH_LONG).show();
                        String dir = String.valueOf(Environment.getExternalStorageDirectory()) + "/duatos/";

                        // playIcon is the icon of the page whose play button was pressed last, set
                        // in playAudio before the download starts.
                        playIcon.setBackgroundResource(R.drawable.play);

                        String fullPath = duaList.get(position).getAudioName().trim() + ".mp3";

                        // Playback starts only while the file name still matches the audio name of
                        // the page at this position.
                        if (fullPath.equals(fileName)) {
                            AudioPlayer.playUrl(context, dir + fileName, playIcon);
                        }
                    }
                }

                // Runs on the main thread before doInBackground; the bar's maximum of 100 lets
                // progress be set as a percentage.
                protected void onPreExecute() {
                    try {
                        progressDialog = new ProgressDialog(context);
                        // FileDownloader moves the bar of the salattime adapter's dialog, so this
                        // dialog is handed to it.
                        com.melvolio.salattime.DuaPagerAdapter.progressDialog = progressDialog;
                        progressDialog.setMessage(labels.getDownloading());
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setMax(100);
                        progressDialog.setCancelable(true);
                        progressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected void onPostExecute(String result) {
                    showResult(result);
                }
            };
            downloadTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * d is the bundled resource id from getAudioResId: any non-zero value is played directly, and
     * 0 means the mp3 is looked for in the duatos folder on external storage.
     */
    private void playAudio(int position, int d, View v) {
        try {
            playIcon = (ImageView) v.findViewById(R.id.imgPlay);

            if (d != 0) {
                AudioPlayer.play(context, d, playIcon);
            } else {
                String fullPath = duaList.get(position).getAudioName().trim() + ".mp3";

                // The stored-file check goes through DuaStorage.ensureFolderExists with the mp3
                // name; when it returns false, a download starts if a network is connected,
                // otherwise a message is shown.
                if (!DuaStorage.ensureFolderExists(fullPath)) {
                    if (PrayerUtils.isInternetConnected(context)) {
                        downloadAudio(fullPath, v, position);
                    } else {
                        Toast.makeText(
                                context,
                                "Network Connection Disabled. Please Check Your Connection.",
                                Toast.LENGTH_LONG).show();
                    }
                }

                // Whatever the check above returned, the path on external storage is passed to
                // AudioPlayer.playUrl.
                String dir = String.valueOf(Environment.getExternalStorageDirectory()) + "/duatos/";
                AudioPlayer.playUrl(context, dir + fullPath, playIcon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Playback happens only when PrayerUtils.requestPermissions returns true for the storage
     * permissions, using request code 11; otherwise this click does nothing more.
     */
    private void checkStoragePermissionAndPlay(int position, int d, View v) {
        if (PrayerUtils.requestPermissions((Activity) context, Constants.storagePermissions, 11)) {
            playAudio(position, d, v);
        }
    }

    /**
     * Returning null means the ViewPager keeps no state from this adapter across a restore.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dua_pager_container_all, container, false);
        labels = AppConfig.currentReciter;
        ScrollView scrollView = (ScrollView) v.findViewById(R.id.scView);
        scrollView2 = (ScrollView) v.findViewById(R.id.scView2);

        duaLayout = (RelativeLayout) v.findViewById(R.id.relDua);
        titleText = (TextView) v.findViewById(R.id.tvPagerTitle);
        duaText = (TextView) v.findViewById(R.id.tvPagerDua);
        transText = (TextView) v.findViewById(R.id.tvPagerTrans);
        meaningText = (TextView) v.findViewById(R.id.tvPagerMeaning);
        sourceText = (TextView) v.findViewById(R.id.tvPagerSource);
        detailsNameText = (TextView) v.findViewById(R.id.tv_dua_fojilot_name);
        detailsText = (TextView) v.findViewById(R.id.tv_dua_fojilot);

        playImageView = (ImageView) v.findViewById(R.id.imgPlay);
        ImageView detailsTextImageView = (ImageView) v.findViewById(R.id.imgDetails);

        setupItemViews(v, position);


        titleText.setTypeface(DuaActivity.getInstance().getTextTypeface());
        // The title view shows the Dua's Arabic text through PassThroughText, in the activity's
        // text typeface.
        titleText.setText(PassThroughText.forStorage(duaList.get(position).getArabicText().trim()));
        // When premiumUnlocked is false, the text views get extra line spacing of 1.5 and a
        // multiplier of 1.5.
        if (!Constants.premiumUnlocked) {
            titleText.setLineSpacing(1.5f, 1.5f);
        }

        duaText.setTypeface(DuaActivity.getInstance().getArabicTypeface(), Typeface.NORMAL);
        // The dua view shows the transliteration and is hidden when it is empty.
        if (TextUtils.isEmpty(duaList.get(position).getTransliteration())) {
            duaText.setVisibility(View.GONE);
        } else {
            duaText.setVisibility(View.VISIBLE);
            // When shaping is disabled the raw text is shown, with three code-point substitutions
            // on API 18 and above; otherwise ArabicShaper prepares the text.
            if (Constants.shapingDisabled) {
                String transComposed = duaList.get(position).getTransliteration().trim();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    transComposed = transComposed
                            .replace("\u06df", "\u0652") //06df->0652
                            .replace("\u06ed", "\u06e2")//06ed->06e2
                            .replace("\u060c", "'");//060C->0027
                }
                duaText.setText(transComposed);  // no shaping formatted for disabled case
            } else {
                duaText.setText(ArabicShaper.shapeUnlessDisabled(duaList.get(position).getTransliteration().trim()));  //shaping
            }
        }

        if (TextUtils.isEmpty(duaList.get(position).getTranslation())) {
            transText.setVisibility(View.GONE);
        } else {
            transText.setTypeface(DuaActivity.getInstance().getTextTypeface());
            transText.setText(PassThroughText.forStorage(duaList.get(position).getTranslation().trim()));
            if (!Constants.premiumUnlocked) {
                transText.setLineSpacing(1.5f, 1.5f);
            }
        }

        if (TextUtils.isEmpty(duaList.get(position).getExplanation())) {
            meaningText.setVisibility(View.GONE);
        } else {
            meaningText.setTypeface(DuaActivity.getInstance().getTextTypeface());
            meaningText.setText(PassThroughText.forStorage(duaList.get(position).getExplanation().trim()));
            if (!Constants.premiumUnlocked) {
                meaningText.setLineSpacing(1.5f, 1.5f);
            }
        }

        if (TextUtils.isEmpty(duaList.get(position).getSource())) {
            sourceText.setVisibility(View.GONE);
        } else {
            sourceText.setTypeface(DuaActivity.getInstance().getTextTypeface());
            sourceText.setText(PassThroughText.forStorage(duaList.get(position).getSource().trim()));
            if (!Constants.premiumUnlocked) {
                sourceText.setLineSpacing(1.5f, 1.5f);
            }
        }

        // A reference controls three views together: the icon, the label and the text are all
        // shown or all hidden.
        if (TextUtils.isEmpty(duaList.get(position).getReference())) {
            detailsTextImageView.setVisibility(View.GONE);
            detailsNameText.setVisibility(View.GONE);
            detailsText.setVisibility(View.GONE);
        } else {
            detailsTextImageView.setVisibility(View.VISIBLE);
            detailsNameText.setVisibility(View.VISIBLE);
            detailsText.setVisibility(View.VISIBLE);

            detailsNameText.setTypeface(DuaActivity.getInstance().getTextTypeface());
            // The label is chosen by translationId: one fixed string for "bn" and "Details" for
            // any other id.
            if (AppConfig.translationId.equals("bn")) {
                this.detailsNameText.setText("\u09ac\u09bf\u09b8\u09cd\u09a4\u09be\u09b0\u09bf\u09a4");
            } else {
                this.detailsNameText.setText("Details");
            }
            detailsText.setTypeface(DuaActivity.getInstance().getTextTypeface());
            final String fojilot = duaList.get(position).getReference().trim();
            // When premiumUnlocked is true the reference is shown as is; otherwise it goes through
            // PassThroughText and gets the wider line spacing.
            if (Constants.premiumUnlocked) {
                detailsText.setText(fojilot);
            } else {
                detailsText.setText(PassThroughText.forStorage(fojilot));
                detailsText.setLineSpacing(1.5f, 1.5f);
            }

        }

        // The details icon scrolls this page's outer scroll view down to the end of the dua
        // layout.
        detailsTextImageView.setOnClickListener(view -> {
            scrollToEnd(scrollView, v);
        });

        final int pos = position;
        // A result of 0 means no bundled audio resource exists for this name, so playback depends
        // on a stored mp3.
        final int d = DuaActivity.getInstance().getAudioResId(duaList.get(position).getAudioName());
        if (TextUtils.isEmpty(duaList.get(position).getAudioName())) {
            playImageView.setVisibility(View.GONE);
        } else {
            // The icon shows download when there is neither a bundled resource nor a stored file,
            // and play otherwise; it is hidden when the Dua has no audio name.
            if ((d == 0) && (!DuaStorage.ensureFolderExists(duaList.get(position).getAudioName().trim() + ".mp3"))) {
                playImageView.setBackgroundResource(R.drawable.download);
            } else {
                playImageView.setBackgroundResource(R.drawable.play);
            }
        }

        // t is the clicked play icon itself; playAudio's findViewById(R.id.imgPlay) on it returns
        // the same icon, because a view matches its own id.
        playImageView.setOnClickListener((View t) -> {
            checkStoragePermissionAndPlay(pos, d, t);
        });

        // The inflated page view is both added to the container and returned as the page key,
        // which isViewFromObject compares by identity.
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Pages match only when the view is the very object that instantiateItem returned.
        return arg0 == arg1;
    }

    @Override
    public int getCount() {
        // One page per list entry; the list is held by reference, not copied.
        return this.duaList.size();
    }
}
