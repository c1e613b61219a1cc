/*
 * Shows one sura as a scrollable list of verses. Each row has Arabic text, an optional
 * transliteration, the translation, and buttons to play, share, bookmark or open details; when the
 * translation id is "bn" a side drawer of linked verse numbers is added. Audio runs along three
 * paths: a single row's file through the inner DownloadTask into mainPlayer, a verse range that
 * chains DownloadTask and playVerseFrom through rangeIndex, currentVerse, rangeStart and
 * verseCount, and whole-sura files handed to QuranPlayerPanel or QuranPlayerPanelAlt. Reciter
 * choices go to preferences and to static AppConfig folder and URL fields, which the download
 * paths read. A once-per-second CountdownHighlightTimer consumes scrollFlag to rebuild the adapter
 * and scroll to the verse being played, and back, stop, onPause and onDestroy stop the players,
 * cancel downloadTask and clear AppConfig.isRepeating.
 */
package com.melvolio.my_quran.tos.quran;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.SalatTimeApplication;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.melvolio.database.DatabaseManager;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.helpers.AppUtils;
import com.melvolio.my_quran.helpers.AudioPlayer;
import com.melvolio.my_quran.helpers.ShareHelper;
import com.melvolio.my_quran.helpers.TextPassthrough;
import com.melvolio.my_quran.helpers.TranslationFiles;
import com.melvolio.my_quran.tos.quran.model.QuranDetails;
import com.melvolio.my_quran.tos.quran.model.QuranTranslation;
import com.melvolio.my_quran.tos.quran.model.StringPair;
import com.melvolio.my_quran.woozzu.android.widget.IndexableListView;
import com.melvolio.salattime.india.R;
import com.utils.Constants;
import com.utils.PrayerUtils;
import com.utils.swipeback.SwipeBackActivity;
import com.utils.swipeback.SwipeBackLayout.EdgeMode;

import java.io.File;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Swipe-back is governed by setEdgeMode: audio starts call setEdgeMode(false) so a swipe cannot
 * close the screen mid-recitation, and completion or teardown calls setEdgeMode(true) to restore
 * it.
 */
public class VersesListActivity2 extends SwipeBackActivity {
    /**
     * Static row index used for highlighting and re-selection. The adapter paints a row
     * highlighted only when it equals this index, the adapter was built with selectable false, and
     * the index is below verseCount. Row play clicks, bookmark clicks and timer ticks all
     * overwrite it.
     */
    public static int lastSelectedPosition;
    /**
     * One-based sura number, copied from HomeSuraListActivity.currentSuraId in onCreate rather
     * than from the intent extra. Suras 1 and 9 are special-cased: no header row in the list and
     * no bismillah checkbox in the range dialog.
     */
    private int suraId = 0;
    /**
     * Rows returned by DatabaseManager.getSuraInfo; only column 2 of the first row is read, as the
     * sura name.
     */
    private List<String[]> list;
    private String suraName;
    /**
     * Points at the most recently created instance; set in onCreate and never cleared in the shown
     * code, so getInstance returns the last screen built.
     */
    private static VersesListActivity2 instance;

    private IndexableListView listView;
    private ImageView backwardButton, forwardButton, playButton, stopButton;

    /**
     * One-based verse number that range playback is on; playVerseFrom builds its file name from
     * this value and the timer scrolls to currentVerse - 1. Reset to 0 in onCreate.
     */
    private int currentVerse = 0;

    public static VersesListActivity2 getInstance() {
        return instance;
    }

    private MediaPlayer currentPlayer;
    /**
     * Verse rows backing the adapter. onCreate sets it to an empty list, loadVerses fills it on a
     * worker thread, and onTranslationChosen replaces it synchronously. getCount dereferences it,
     * so it must not be null once an adapter is attached.
     */
    private ArrayList<QuranDetails> verses;
    private TextView toolbarTitle;
    /**
     * The inner DownloadTask currently in flight. stopPlayback, stopSecondaryPlayer and
     * pausePlayback cancel it, and a cancelled AsyncTask skips onPostExecute, so cancelling also
     * ends the range download chain.
     */
    private DownloadTask downloadTask;

    private VerseAdapter adapter;
    private Activity activity, context;
    /**
     * Number strings used as fast-scroll sections; reset to an empty list in
     * loadVerses.onPreExecute and rebuilt from the verse count in onPostExecute.
     */
    private ArrayList<String> sectionList;
    /**
     * Holds the typeface from AppUtils.loadMushafTypeface; getView applies it to the Arabic verse
     * text despite the field name.
     */
    private Typeface banglaTypeface;
    /**
     * Set to null in onCreate and never reassigned in the shown code; setTypeface(null) and
     * setTypeface(null, style) fall back to the default family, so every use renders in the
     * default face with the given style.
     */
    private Typeface arabicTypeface;

    /**
     * Static play-control bar. showPlayControls and showLoader make it visible;
     * resetVersePlayback, hideLoader, the row play button and the offline branches hide it.
     */
    public static View playVersesLayout;

    /**
     * bismillahEnabled and repeatEnabled mirror the "check_bismillah" and "check_repeat"
     * preferences read and written by the range dialog. isAudioPlaying is only read and flipped by
     * play(View).
     */
    private boolean bismillahEnabled, repeatEnabled, isAudioPlaying = true;
    /**
     * rangeIndex starts at -1 and is the zero-based step of the download chain; onRangeConfirmed
     * sets it to the "from" value minus 1, and bookmarking or sharing sets it back to -1.
     * rangeStart is the one-based first verse of the range, used when repeat wraps; verseCount is
     * the last verse, or verses.size() after a load.
     */
    private int rangeIndex = -1, rangeStart, verseCount;

    /**
     * jaberCheckbox here holds the range dialog's R.id.check_bismillah view, not a reciter choice;
     * the reciter dialogs use local variables of the same name that shadow this field.
     */
    private CheckBox jaberCheckbox, repeatCheckbox;

    private DatabaseManager databaseManager;
    private ShareHelper shareHelper;
    private Bundle extras;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private LinearLayout drawerContent;
    private ActionBarDrawerToggle drawerToggle;

    private TextView namkoronTitle, suraShaneNujulTitle, ayatShaneNujulTitle, baykkhaTitle, tikaTitle, jogoshutroTitle, mulnitiTitle;
    private TextView ayatShaneNujulText, baykkhaText, tikaText, jogoshutroText, mulnitiText;

    /**
     * Filled by showTranslatorDialog and indexed by onTranslationChosen with the position the user
     * picked, so the two must see the same list.
     */
    private ArrayList<QuranTranslation> translationList = new ArrayList<>();

    /**
     * Builds a four-way reciter picker from quran_layout_reciter_choice_2. The saved reciterKey
     * preselects a box by case-insensitive match, and any other value, including an empty one,
     * preselects muaiqlyCheckbox. OK goes to applyReciter, which saves the choice and redraws the
     * list without starting audio. Opened from the change-reciter FAB.
     */
    public void showReciterDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.quran_layout_reciter_choice_2);
        // Outside taps do not dismiss, so the dialog closes only through OK or the back key.
        dialog.setCanceledOnTouchOutside(false);

        TextView textView = (TextView) dialog.findViewById(R.id.tvChangeKari);
        textView.setTypeface(SalatTimeApplication.getInstance().getTypeface());
        textView.setText(AppConfig.currentReciter.getChangeReciter());

        final CheckBox jaberCheckbox = (CheckBox) dialog.findViewById(R.id.jaberCheckbox);
        jaberCheckbox.setTypeface(SalatTimeApplication.getInstance().getTypeface());
        jaberCheckbox.setText(TextPassthrough.passText(getResources().getString(R.string.qari_jaber)));
        final CheckBox rahmanCheckbox = (CheckBox) dialog.findViewById(R.id.rahmanCheckbox);
        rahmanCheckbox.setTypeface(SalatTimeApplication.getInstance().getTypeface());
        rahmanCheckbox.setText(TextPassthrough.passText(getResources().getString(R.string.qari_sudais)));
        final CheckBox muaiqlyCheckbox = (CheckBox) dialog.findViewById(R.id.maherCheckbox);
        muaiqlyCheckbox.setTypeface(SalatTimeApplication.getInstance().getTypeface());
        muaiqlyCheckbox.setText(TextPassthrough.passText(getResources().getString(R.string.qari_muaikili)));

        final CheckBox misharCheckbox = (CheckBox) dialog.findViewById(R.id.misharCheckbox);
        misharCheckbox.setTypeface(SalatTimeApplication.getInstance().getTypeface());
        misharCheckbox.setText(TextPassthrough.passText(getResources().getString(R.string.qari_mishary_rashid_alafasy)));

        Button okButton = (Button) dialog.findViewById(R.id.buttonok);
        okButton.setTypeface(SalatTimeApplication.getInstance().getTypeface());
        okButton.setText(AppConfig.currentReciter.getOk());

        // The preference is re-read for each comparison; the first matching branch wins, so
        // exactly one box starts checked.
        if (AppUtils.getStringPreference(context, AppConfig.reciterKey).equalsIgnoreCase(AppConfig.reciterAli)) {
            jaberCheckbox.setChecked(true);
        } else if (AppUtils.getStringPreference(context, AppConfig.reciterKey).equalsIgnoreCase(AppConfig.reciterSudais)) {
            rahmanCheckbox.setChecked(true);
        } else if (AppUtils.getStringPreference(context, AppConfig.reciterKey).equalsIgnoreCase(AppConfig.reciterMuaiqly)) {
            muaiqlyCheckbox.setChecked(true);
        } else if (AppUtils.getStringPreference(context, AppConfig.reciterKey).equalsIgnoreCase(AppConfig.reciterAlafasy)) {
            misharCheckbox.setChecked(true);
        } else {
            muaiqlyCheckbox.setChecked(true);
        }
        // Click listeners run after the CheckBox has already toggled itself, and each handler
        // forces the clicked box back to checked. Tapping the already-checked box therefore keeps
        // it checked, and the four boxes act as a radio group that can never be empty.
        jaberCheckbox.setOnClickListener(v -> {
            selectEighthCheckbox(jaberCheckbox, muaiqlyCheckbox, rahmanCheckbox, misharCheckbox, v);
        });
        rahmanCheckbox.setOnClickListener(v -> {
            selectSeventhCheckbox(rahmanCheckbox, muaiqlyCheckbox, jaberCheckbox, misharCheckbox, v);
        });
        muaiqlyCheckbox.setOnClickListener(v -> {
            selectSixthCheckbox(muaiqlyCheckbox, jaberCheckbox, rahmanCheckbox, misharCheckbox, v);
        });
        misharCheckbox.setOnClickListener(v -> {
            selectFifthCheckbox(misharCheckbox, muaiqlyCheckbox, jaberCheckbox, rahmanCheckbox, v);
        });
        // The checked box decides which AppConfig folder and URL values are written; see
        // applyReciter.
        okButton.setOnClickListener(v -> {
            applyReciter(jaberCheckbox, context, rahmanCheckbox, muaiqlyCheckbox, misharCheckbox, dialog, v);
        });
        dialog.show();
    }

    /**
     * Radio-group step for jaberCheckbox: checks it and clears the other three boxes.
     */
    private static void selectEighthCheckbox(CheckBox jaberCheckbox, CheckBox muaiqlyCheckbox, CheckBox rahmanCheckbox, CheckBox misharCheckbox, View v) {
        jaberCheckbox.setChecked(true);
        muaiqlyCheckbox.setChecked(false);
        rahmanCheckbox.setChecked(false);
        misharCheckbox.setChecked(false);
    }

    /**
     * Radio-group step for rahmanCheckbox: checks it and clears the other three boxes.
     */
    private static void selectSeventhCheckbox(CheckBox rahmanCheckbox, CheckBox muaiqlyCheckbox, CheckBox jaberCheckbox, CheckBox misharCheckbox, View v) {
        rahmanCheckbox.setChecked(true);
        muaiqlyCheckbox.setChecked(false);
        jaberCheckbox.setChecked(false);
        misharCheckbox.setChecked(false);
    }

    /**
     * Radio-group step for muaiqlyCheckbox: checks it and clears the other three boxes.
     */
    private static void selectSixthCheckbox(CheckBox muaiqlyCheckbox, CheckBox jaberCheckbox, CheckBox rahmanCheckbox, CheckBox misharCheckbox, View v) {
        muaiqlyCheckbox.setChecked(true);
        jaberCheckbox.setChecked(false);
        rahmanCheckbox.setChecked(false);
        misharCheckbox.setChecked(false);
    }

    /**
     * Radio-group step for misharCheckbox: checks it and clears the other three boxes.
     */
    private static void selectFifthCheckbox(CheckBox misharCheckbox, CheckBox muaiqlyCheckbox, CheckBox jaberCheckbox, CheckBox rahmanCheckbox, View v) {
        misharCheckbox.setChecked(true);
        muaiqlyCheckbox.setChecked(false);
        jaberCheckbox.setChecked(false);
        rahmanCheckbox.setChecked(false);
    }

    /**
     * Saves the chosen reciter and then opens the range dialog; this is the OK handler of
     * showReciterDialogSimple, used when range playback was requested with no saved reciter. The
     * four AppConfig values form two pairs: reciterFolderKey with reciterUrlKey for per-verse
     * files, and reciterFolderWithoutTranslation with reciterUrlWithoutTranslationKey for
     * whole-sura files. The download paths combine each URL with a three-digit sura number and
     * file name.
     */
    private void applyReciterAndShowRange(CheckBox jaberCheckbox, Context context, CheckBox rahmanCheckbox, CheckBox muaiqlyCheckbox, CheckBox misharCheckbox, Dialog dialog, View v2) {
        if (jaberCheckbox.isChecked()) {
            AppUtils.commitString(context, AppConfig.reciterKey, AppConfig.reciterAli);
            AppConfig.reciterFolderKey = "JABER/";
            AppConfig.reciterUrlKey = "http://cdn.audio.example/quran-audio/reciters/jaber/ayat/";
            AppConfig.reciterFolderWithoutTranslation = "JABER_without_translation/";
            AppConfig.reciterUrlWithoutTranslationKey = "http://cdn.audio.example/quran-audio/reciters/jaber/sura/";
        } else if (rahmanCheckbox.isChecked()) {
            AppUtils.commitString(context, AppConfig.reciterKey, AppConfig.reciterSudais);
            AppConfig.reciterFolderKey = "RAHMAN/";
            AppConfig.reciterUrlKey = "http://cdn.audio.example/quran-audio/reciters/sudais/ayat/";
            AppConfig.reciterFolderWithoutTranslation = "RAHMAN_without_translation/";
            AppConfig.reciterUrlWithoutTranslationKey = "http://cdn.audio.example/quran-audio/reciters/sudais/sura/";
        } else if (muaiqlyCheckbox.isChecked()) {
            AppUtils.commitString(context, AppConfig.reciterKey, AppConfig.reciterMuaiqly);
            AppConfig.reciterFolderKey = "MAHER/";
            AppConfig.reciterUrlKey = "http://cdn.audio.example/quran-audio/reciters/maher/ayat/";
            AppConfig.reciterFolderWithoutTranslation = "MAHER_without_translation/";
            AppConfig.reciterUrlWithoutTranslationKey = "http://cdn.audio.example/quran-audio/reciters/maher/sura/";
        } else if (misharCheckbox.isChecked()) {
            AppUtils.commitString(context, AppConfig.reciterKey, AppConfig.reciterAlafasy);
            AppConfig.reciterFolderKey = "MISHAR/";
            AppConfig.reciterUrlKey = "http://cdn.audio.example/quran-audio/reciters/alafasy/ayat/";
            AppConfig.reciterFolderWithoutTranslation = "MISHAR_without_translation/";
            AppConfig.reciterUrlWithoutTranslationKey = "http://cdn.audio.example/quran-audio/reciters/alafasy/sura/";
        }

        // The reciter dialog is dismissed before the range dialog is built, so the two never
        // stack.
        dialog.dismiss();

        // The new AppConfig folder values are already in place here, so the range playback started
        // from the next dialog uses the reciter just picked.
        showRangeDialog();
    }

    /**
     * Stops both whole-sura panels before offering a range, so a sura file and verse-by-verse
     * audio do not overlap. Then it builds quran_number_dialog_2 with "from" and "to" fields, the
     * bismillah and repeat checkboxes prefilled from preferences, and an OK button that goes to
     * onRangeConfirmed.
     */
    private void showRangeDialog() {
        // stopAndHide failures on either panel are swallowed so that the dialog still opens.
        try {
            QuranPlayerPanel.stopAndHide();
        } catch (Exception e) {
        }
        try {
            QuranPlayerPanelAlt.stopAndHide();
        } catch (Exception e) {
        }
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.quran_number_dialog_2);
        dialog.setTitle("Select range");
        // Both flags are loaded from preferences before the checkboxes are bound, so the dialog
        // shows the user's last choice.
        bismillahEnabled = AppUtils.getBooleanPreferenceOrFalse(context, "check_bismillah");
        repeatEnabled = AppUtils.getBooleanPreferenceOrFalse(context, "check_repeat");
        TextView tvFrom = (TextView) dialog.findViewById(R.id.tv_from);
        TextView tvTo = (TextView) dialog.findViewById(R.id.tv_to);
        tvFrom.setTypeface(SalatTimeApplication.getInstance().getTypeface());
        tvTo.setTypeface(SalatTimeApplication.getInstance().getTypeface());
        tvFrom.setText(TextPassthrough.passText(AppConfig.currentReciter.getFrom()));
        tvTo.setText(TextPassthrough.passText(AppConfig.currentReciter.getTo()));
        final EditText editText = (EditText) dialog.findViewById(R.id.edittext);
        final EditText editTextTo = (EditText) dialog.findViewById(R.id.edittext_to);
        jaberCheckbox = (CheckBox) dialog.findViewById(R.id.check_bismillah);
        repeatCheckbox = (CheckBox) dialog.findViewById(R.id.check_repeat);

        // Sura 1 hides the bismillah checkbox but leaves its checked state as stored;
        // onRangeConfirmed separately skips the clip when HomeSuraListActivity.currentSuraId is 1.
        if (this.suraId == 1) {
            jaberCheckbox.setVisibility(View.GONE);
        } else {
            jaberCheckbox.setVisibility(View.VISIBLE);
        }

        jaberCheckbox.setTypeface(SalatTimeApplication.getInstance().getTypeface());
        repeatCheckbox.setTypeface(SalatTimeApplication.getInstance().getTypeface());
        jaberCheckbox.setText(AppConfig.currentReciter.getPlayWithBismillah());
        repeatCheckbox.setText(AppConfig.currentReciter.getRepeatVerses());
        jaberCheckbox.setChecked(this.bismillahEnabled);
        repeatCheckbox.setChecked(this.repeatEnabled);
        Button button = (Button) dialog.findViewById(R.id.button);

        // Sura 9 both hides and unchecks the box, so onRangeConfirmed reads false and never plays
        // the clip for it.
        if (suraId == 9) {
            jaberCheckbox.setChecked(false);
            jaberCheckbox.setVisibility(View.GONE);
        }

        button.setTypeface(SalatTimeApplication.getInstance().getTypeface());
        button.setText(TextPassthrough.passText(AppConfig.currentReciter.getOk()));
        // The "to" field defaults to the last verse, so entering only a start verse plays to the
        // end of the sura.
        editTextTo.setText(String.valueOf(verses.size()));
        button.setOnClickListener(v -> {
            onRangeConfirmed(editText, editTextTo, dialog, v);
        });
        // The back key closes the dialog and tears down any range playback: it resets the label,
        // stops both players, releases currentPlayer and clears isRepeating. Returning false lets
        // the dialog's default key handling continue.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog1.dismiss();

                AppConfig.verseByVerseLabel = AppConfig.isPlayingVerse ? AppConfig.currentReciter.getPlayVerseByVerse() : "Play verse by verse";
                hideProgressDialog();

                switchFlag = !switchFlag;

                stopPlayback();
                stopSecondaryPlayer();
                releaseCurrentPlayer();
                AppConfig.isRepeating = false;

            }
            return false;
        });
        dialog.show();
    }

    /**
     * Validates the two fields and starts range playback. For example, from "3" and to "7" on a
     * 10-verse sura gives currentVerse 3, rangeStart 3, rangeIndex 2 and verseCount 7, with
     * AppConfig.maxVerseCount 7. "to" above verses.size() shows "Limit exceded", and from greater
     * than to shows "Invalid range".
     */
    private void onRangeConfirmed(EditText editText, EditText editTextTo, Dialog dialog, View v) {
        String from = editText.getText().toString();
        String to = editTextTo.getText().toString();
        // Either field empty stops here with a toast, before any parsing.
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
            AppUtils.showToast(context, "Fill input", Toast.LENGTH_LONG);
            return;
        }

        // rangeIndex and currentVerse are set provisionally here so the range check below can
        // compare currentVerse with verseCount; they are recomputed when the range is accepted.
        rangeIndex = Integer.parseInt(from);
        currentVerse = rangeIndex;
        rangeIndex--;

        bismillahEnabled = jaberCheckbox.isChecked();
        repeatEnabled = repeatCheckbox.isChecked();
        verseCount = Integer.parseInt(to);
        if (from != null && to != null) {
            // The upper bound is the loaded verse count, so ranges cannot reach past the sura's
            // last verse.
            if (Integer.parseInt(to) > verses.size()) {
                AppUtils.showToast(context, "Limit exceded", Toast.LENGTH_LONG);
            } else if (currentVerse <= verseCount) {
                // A "from" of 0 makes rangeIndex -1. The clamp below turns that into rangeIndex 0,
                // currentVerse 1 and rangeStart 1, so playback starts at the first verse.
                rangeIndex = Integer.parseInt(from);
                currentVerse = rangeIndex;
                rangeStart = rangeIndex;

                rangeIndex--;
                if (rangeIndex < 0) {
                    rangeIndex = 0;
                    currentVerse = 1;
                    rangeStart = 1;
                }
                verseCount = Integer.parseInt(to);
                // maxVerseCount bounds the forward button and the completion check in
                // playVerseFrom.
                AppConfig.maxVerseCount = verseCount;
                dialog.dismiss();

                // The checkbox states are saved before playback, so the next range dialog shows
                // them again.
                AppUtils.commitBoolean(context, "check_bismillah", bismillahEnabled);
                AppUtils.commitBoolean(context, "check_repeat", repeatEnabled);
                // Bismillah path: the raw clip plays first, and verse playback starts only in
                // onBismillahComplete, so the return below skips the direct start.
                if (bismillahEnabled && HomeSuraListActivity.currentSuraId != 1) {
                    System.out.println("json check quran_bismillah " + bismillahEnabled);
                    AppConfig.isRepeating = true;

                    MediaPlayer bissMediaPlayer = MediaPlayer.create(this, R.raw.bismillah);

                    try {
                        bissMediaPlayer.setVolume(100, 100);
                        bissMediaPlayer.setLooping(false);
                        playVersesLayout.setVisibility(View.VISIBLE);
                        bissMediaPlayer.start();
                        // Swipe-back is disabled while the clip plays; onBismillahComplete
                        // restores it.
                        setEdgeMode(false);
                        showPlayControls();

                        bissMediaPlayer.setOnCompletionListener(mp -> {
                            onBismillahComplete(mp);
                        });
                    } catch (Exception e) {

                    }
                    // Kept in a field so that forward, stop and onPause can stop and release the
                    // clip early.
                    bismillahPlayer = bissMediaPlayer;
                    return;
                }

                // Direct start. Earlier players are stopped and released before playVerseInternal,
                // and playedFiles is cleared so the first playVerseFrom call, which passes
                // isPlaying false, clears its empty-list gate and starts the first verse.
                showPlayControls();
                AppConfig.verseByVerseLabel = AppConfig.currentReciter.getPause();
                hideProgressDialog();
                switchFlag = !switchFlag;

                releaseCurrentPlayer();

                stopPlayback();
                stopSecondaryPlayer();
                playFlag = true;
                playedFiles.clear();
                scrollFlag = true;
                AppConfig.isRepeating = true;
                // playFlag is true here and becomes the showProgress argument of the first
                // download.
                playVerseInternal(rangeIndex, playFlag, false);
                AppConfig.isOffline = false;
            } else {
                AppUtils.showToast(context, "Invalid range", Toast.LENGTH_LONG);
            }
        } else {
            AppUtils.showToast(context, "Fill input", Toast.LENGTH_LONG);
        }
    }

    /**
     * Completion listener of the bismillah clip: swipe-back is re-enabled, the clip's player is
     * released, and then the same start sequence as the direct path runs. The verse player that
     * starts next disables swipe-back again.
     */
    private void onBismillahComplete(MediaPlayer mp) {
        setEdgeMode(true);
        releasePlayer(mp);

        AppConfig.verseByVerseLabel = AppConfig.currentReciter.getPause();
        hideProgressDialog();

        switchFlag = !switchFlag;

        releaseCurrentPlayer();

        stopPlayback();
        stopSecondaryPlayer();
        playFlag = true;
        playedFiles.clear();
        scrollFlag = true;
        AppConfig.isRepeating = true;
        playVerseInternal(rangeIndex, playFlag, false);
        AppConfig.isOffline = false;
    }

    /**
     * Shows the control bar in its playing state and wires its four buttons. Each call replaces
     * the previous listeners, so calling it again does not add duplicates.
     */
    private void showPlayControls() {

        playVersesLayout.setVisibility(View.VISIBLE);
        // The pause icon marks audio as playing; togglePlayPause and the skip buttons keep the
        // icon in step with currentPlayer.
        playButton.setImageResource(R.mipmap.quran_ic_pause);
        playButton.setOnClickListener(v -> {
            togglePlayPause(v);
        });

        stopButton.setOnClickListener(v -> {
            onPlayAllClicked(v);
        });

        backwardButton.setOnClickListener(v -> {
            playPreviousVerse(v);
        });
        // Forward skips one verse while currentVerse is below maxVerseCount. The current player is
        // stopped and released first so two verses never overlap. playVerseFrom is called with
        // isPlaying true, which bypasses the playedFiles gate. For example, on range 3 to 7 at
        // verse 6, forward plays verse 7; at verse 7 the button does nothing.
        forwardButton.setOnClickListener(v -> {
            releaseBismillahPlayer();
            if (currentVerse < AppConfig.maxVerseCount) {

                if (currentPlayer != null && currentPlayer.isPlaying()) {
                    playButton.setImageResource(R.mipmap.quran_ic_play);
                    currentPlayer.stop();
                }
                releaseCurrentPlayer();
                scrollFlag = true;
                playIndex++;
                currentVerse++;
                System.out.println("json index start in media " + currentVerse);
                // Past verseCount, repeat jumps back to rangeStart; without repeat isRepeating is
                // cleared and playVerseFrom then skips any verse beyond verseCount.
                if (currentVerse > verseCount) {
                    if (repeatEnabled) {
                        currentVerse = rangeStart;
                    } else {
                        AppConfig.isRepeating = false;
                    }

                }
                System.out.println("json called from own ");
                playVerseFrom(playIndex, false, true);

                playButton.setImageResource(R.mipmap.quran_ic_pause);
            }

        });
    }

    /**
     * Pauses or resumes currentPlayer and swaps the icon to match. With no player yet,
     * currentPlayer.start() throws a NullPointerException, which is caught and shown as the "No
     * audio found..." toast.
     */
    private void togglePlayPause(View v) {
        try {
            if (currentPlayer != null && currentPlayer.isPlaying()) {
                playButton.setImageResource(R.mipmap.quran_ic_play);
                currentPlayer.pause();
            } else {
                currentPlayer.start();
                playButton.setImageResource(R.mipmap.quran_ic_pause);
            }
        } catch (Exception e) {
            Toast.makeText(context, "No audio found...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Steps back one verse when currentVerse is above 1, stopping and releasing the current player
     * first. For example, with rangeStart 3 at verse 3: with repeat on, the step to 2 is clamped
     * back to 3 and verse 3 restarts; with repeat off, isRepeating is cleared and verse 2 plays.
     */
    private void playPreviousVerse(View v) {
        if (currentVerse > 1) {

            if (currentPlayer != null && currentPlayer.isPlaying()) {
                playButton.setImageResource(R.mipmap.quran_ic_play);
                currentPlayer.stop();
            }
            releaseCurrentPlayer();
            scrollFlag = true;
            playIndex--;
            currentVerse--;
            System.out.println("json index start in media " + currentVerse);
            if (currentVerse < rangeStart) {
                if (repeatEnabled) {
                    currentVerse = rangeStart;
                } else {
                    AppConfig.isRepeating = false;
                }

            }
            System.out.println("json called from own ");
            playVerseFrom(playIndex, false, true);

            playButton.setImageResource(R.mipmap.quran_ic_pause);
        }
    }

    /**
     * Stop button. isRepeating is forced true first because resetVersePlayback acts only when that
     * flag is set, so the teardown always runs; the bismillah clip is then released and swipe-back
     * restored.
     */
    private void onPlayAllClicked(View v) {

        AppConfig.isRepeating = true;
        resetVersePlayback();

        releaseBismillahPlayer();

        setEdgeMode(true);
    }

    /**
     * Shared teardown for range playback, guarded by AppConfig.isRepeating. It hides the bar,
     * resets the verse-by-verse label, stops the main and secondary players (which also cancels
     * downloadTask), releases currentPlayer and clears the flag. Callers that need teardown
     * regardless of state set isRepeating to true before calling.
     */
    private void resetVersePlayback() {
        if (AppConfig.isRepeating) {
            playVersesLayout.setVisibility(View.GONE);

            AppConfig.verseByVerseLabel = (AppConfig.isPlayingVerse ? AppConfig.currentReciter.getPlayVerseByVerse() : "Play verse by verse");
            hideProgressDialog();

            switchFlag = !switchFlag;

            stopPlayback();
            stopSecondaryPlayer();

            releaseCurrentPlayer();
            AppConfig.isRepeating = false;

        }
    }

    /**
     * Started in onCreate and cancelled in onDestroy; its ticks perform the scroll-follow during
     * range playback.
     */
    private CountdownHighlightTimer timer;
    /**
     * Previous-sura button; shown on list touches and hidden 8 seconds after the last one, never
     * for sura 1.
     */
    private ImageView prevButton;

    /**
     * Builds the screen for the sura in HomeSuraListActivity.currentSuraId. The "key_sura_id"
     * extra only drives the previous-sura button and the info drawer; suraId itself comes from the
     * static field.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // activity, context and instance all point at this activity; the dialogs, adapters and
        // preference helpers read context.
        super.onCreate(savedInstanceState);
        instance = this;
        activity = this;
        context = this;
        // Before Lollipop the window goes fullscreen; from Lollipop on the status bar is coloured
        // further down instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // A null typeface makes later setTypeface calls use the default face.
        arabicTypeface = null;
        banglaTypeface = AppUtils.loadMushafTypeface(activity);


        // Setup runs inside one try block. If "key_sura_id" is absent, suraLocal stays "" and
        // Integer.parseInt throws, so the rest of this block is skipped, while the timer,
        // bindViews and the verse load after the block still run.
        try {

            this.extras = getIntent().getExtras();
            String suraLocal = "";

            if (VersesListActivity2.this.extras != null && VersesListActivity2.this.extras.containsKey("key_sura_id")) {
                suraLocal = VersesListActivity2.this.extras.getString("key_sura_id");
            }
            databaseManager = new DatabaseManager();
            setContentView(R.layout.quran_verseslist_2);
            // The status-bar background view must exist, so this runs after setContentView.
            PrayerUtils.applyTranslucentStatusBar(activity, findViewById(R.id.statusBarBackground));
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            int suraIndex = Integer.parseInt(suraLocal);
            Log.v("today9", "index: " + suraIndex);
            Log.v("today9", "HomeSuraListActivity: " + HomeSuraListActivity.currentSuraId);
            Log.v("today9", "suraId: " + suraId);
            prevButton = (ImageView) findViewById(R.id.imgPrev);
            // No previous sura exists for sura 1, so its button is hidden from the start.
            if (suraIndex == 1) {
                prevButton.setVisibility(View.GONE);
            }
            // The lambda captures suraIndex, the number from the intent extra, which may differ
            // from the static currentSuraId that sets suraId.
            prevButton.setOnClickListener(v -> {

                openPreviousSura(suraIndex, v);
            });


            readingLayout = (LinearLayout) findViewById(R.id.readingLayout);
            verses = new ArrayList<>();
            toolbar = (Toolbar) findViewById(R.id.app_bar);

            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_chevron_left);
            }
            // The toolbar's up arrow behaves exactly like the back key, including its layered
            // close order.
            toolbar.setNavigationOnClickListener(v -> onNavigationClicked(v));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
            }


            Log.d("DDDDDD Sura no", suraLocal);
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawerContent = (LinearLayout) findViewById(R.id.left_drawer);

            // The drawer is used only when the translation id is "bn"; it is unlocked when any of
            // the seven detail queries finds data for this sura, otherwise it stays locked closed.
            if (AppConfig.translationId.equals("bn")) {
                if (databaseManager.hasSuraDetailN(suraLocal) ||
                        databaseManager.hasSuraDetailS(suraLocal) || databaseManager.hasDetailLike(suraLocal, "S")
                        || databaseManager.hasDetailLike(suraLocal, "B") || databaseManager.hasDetailLike(suraLocal, "T")
                        || databaseManager.hasDetailLike(suraLocal, "J") || databaseManager.hasDetailLike(suraLocal, "M")) {

                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                } else {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }

                namkoronTitle = (TextView) findViewById(R.id.tvNamkoron);
                suraShaneNujulTitle = (TextView) findViewById(R.id.tvSuraShaneNujul);
                ayatShaneNujulTitle = (TextView) findViewById(R.id.tvAyatShaneNujulName);
                baykkhaTitle = (TextView) findViewById(R.id.tvBaykkhaName);
                tikaTitle = (TextView) findViewById(R.id.tvTikaName);
                jogoshutroTitle = (TextView) findViewById(R.id.tvJogoshutroName);
                mulnitiTitle = (TextView) findViewById(R.id.tvMulnitiName);

                ayatShaneNujulText = (TextView) findViewById(R.id.tvAyatShaneNujul);
                baykkhaText = (TextView) findViewById(R.id.tvBaykkha);
                tikaText = (TextView) findViewById(R.id.tvTika);
                jogoshutroText = (TextView) findViewById(R.id.tvJogoshutro);
                mulnitiText = (TextView) findViewById(R.id.tvMulniti);

                // When isPlayingVerse is false, each heading gets extra line spacing equal to half
                // its text size.
                if (!AppConfig.isPlayingVerse) {
                    namkoronTitle.setLineSpacing(namkoronTitle.getPaint().getTextSize() * 0.5f, 1.0f);
                    suraShaneNujulTitle.setLineSpacing(suraShaneNujulTitle.getPaint().getTextSize() * 0.5f, 1.0f);
                    ayatShaneNujulTitle.setLineSpacing(ayatShaneNujulTitle.getPaint().getTextSize() * 0.5f, 1.0f);
                    baykkhaTitle.setLineSpacing(baykkhaTitle.getPaint().getTextSize() * 0.5f, 1.0f);
                    tikaTitle.setLineSpacing(tikaTitle.getPaint().getTextSize() * 0.5f, 1.0f);
                    jogoshutroTitle.setLineSpacing(jogoshutroTitle.getPaint().getTextSize() * 0.5f, 1.0f);
                    mulnitiTitle.setLineSpacing(mulnitiTitle.getPaint().getTextSize() * 0.5f, 1.0f);
                }


                // A second DatabaseManager replaces the first; the same seven queries are repeated
                // to decide whether the drawer toggle is created.
                databaseManager = new DatabaseManager();
                if (databaseManager.hasSuraDetailN(suraLocal) ||
                        databaseManager.hasSuraDetailS(suraLocal) || databaseManager.hasDetailLike(suraLocal, "S")
                        || databaseManager.hasDetailLike(suraLocal, "B") || databaseManager.hasDetailLike(suraLocal, "T")
                        || databaseManager.hasDetailLike(suraLocal, "J") || databaseManager.hasDetailLike(suraLocal, "M")) {

                    Log.d("KIUKIU", "LOL");
                    getSupportActionBar().setDisplayShowHomeEnabled(true);
                    // The toggle ties the drawer to the toolbar's navigation icon. Its override
                    // closes the drawer as soon as a settle starts while the drawer is open.
                    drawerToggle = new ActionBarDrawerToggle(
                            this, drawerLayout, toolbar,
                            R.string.drawer_open, R.string.drawer_close) {
                        @Override
                        public void onDrawerStateChanged(int newState) {
                            // Close the drawer as soon as it starts settling while open
                            if (newState == DrawerLayout.STATE_SETTLING &&
                                    drawerLayout.isDrawerOpen(drawerContent)) {

                                drawerLayout.closeDrawer(drawerContent);

                            }
                        }
                    };

                    // syncState is posted so it runs after the drawer has laid out and restored
                    // its state.
                    drawerLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            drawerToggle.syncState();
                        }
                    });
                    // Only the drawer with detail data gets this listener; without data no toggle
                    // exists.
                    drawerLayout.addDrawerListener(drawerToggle);
                } else {
                    Log.d("KIUKIU", "KOK");
                }


                // Name section: a fixed bold heading followed by the sura description from the
                // database, parsed with Html.fromHtml. The non-isPlayingVerse path first passes
                // the markup through TextPassthrough.passText and sets the default typeface.
                if (databaseManager.hasSuraDetailN(suraLocal)) {
                    namkoronTitle.setVisibility(View.VISIBLE);

                    if (AppConfig.isPlayingVerse) {
                        namkoronTitle.setText(Html.fromHtml("<b><font color='#000000'>\u09b8\u09c2\u09b0\u09be\u09b0 \u09a8\u09be\u09ae\u0995\u09b0\u09a8\u0983 </font></b>" + "\n" + databaseManager.getSuraDescription(suraLocal).getValue()), TextView.BufferType.SPANNABLE);
                    } else {
                        namkoronTitle.setTypeface(arabicTypeface);
                        namkoronTitle.setText(Html.fromHtml(TextPassthrough.passText("<b><font color='#000000'>\u09b8\u09c2\u09b0\u09be\u09b0 \u09a8\u09be\u09ae\u0995\u09b0\u09a8\u0983 </font></b>" + "\n" + databaseManager.getSuraDescription(suraLocal).getValue())), TextView.BufferType.SPANNABLE);
                    }

                } else {
                    namkoronTitle.setVisibility(View.GONE);
                }
                // Background section, built the same way from getSuraBackground when
                // hasSuraDetailS finds data.
                if (databaseManager.hasSuraDetailS(suraLocal)) {
                    suraShaneNujulTitle.setVisibility(View.VISIBLE);
                    if (AppConfig.isPlayingVerse) {
                        suraShaneNujulTitle.setText(Html.fromHtml("<b><font color='#000000'>\u09b8\u09c2\u09b0\u09be\u09b0 \u09b6\u09be\u09a8\u09c7 \u09a8\u09c1\u099c\u09c1\u09b2\u0983 </font></b>"
                                + "\n" + databaseManager.getSuraBackground(suraLocal).getValue()), TextView.BufferType.SPANNABLE);
                    } else {
                        suraShaneNujulTitle.setTypeface(arabicTypeface);
                        suraShaneNujulTitle.setText(Html.fromHtml(TextPassthrough.passText("<b><font color='#000000'>\u09b8\u09c2\u09b0\u09be\u09b0 \u09b6\u09be\u09a8\u09c7 \u09a8\u09c1\u099c\u09c1\u09b2\u0983 </font></b>"
                                + "\n" + databaseManager.getSuraBackground(suraLocal).getValue())), TextView.BufferType.SPANNABLE);
                    }
                } else {
                    suraShaneNujulTitle.setVisibility(View.GONE);
                }

                // Collects the verse numbers of detail category "S" as "n, " pairs; values 3 and 7
                // give "3, 7, ". When the category is absent the builder stays empty and its view
                // is hidden, but the empty text is still set below.
                StringBuilder BoldTag_BuilderAyatShaneNujul = new StringBuilder();
                if (databaseManager.hasDetailLike(suraLocal, "S")) {
                    ayatShaneNujulTitle.setVisibility(View.VISIBLE);

                    if (AppConfig.isPlayingVerse) {
                        ayatShaneNujulTitle.setText("\u0986\u09df\u09be\u09a4\u09c7\u09b0 \u09b6\u09be\u09a8\u09c7-\u09a8\u09c1\u099c\u09c1\u09b2\u0983 ");
                    } else {
                        ayatShaneNujulTitle.setTypeface(arabicTypeface, Typeface.BOLD);
                        ayatShaneNujulTitle.setText(TextPassthrough.passText("\u0986\u09df\u09be\u09a4\u09c7\u09b0 \u09b6\u09be\u09a8\u09c7-\u09a8\u09c1\u099c\u09c1\u09b2\u0983 "));
                    }

                    ayatShaneNujulText.setVisibility(View.VISIBLE);
                    List<StringPair> list1 = databaseManager.getAyahNumbers(suraLocal, "S");
                    Log.d("OWAO: ", list1.size() + "");
                    for (int i = 0; i < list1.size(); i++) {
                        StringPair pairs = list1.get(i);
                        BoldTag_BuilderAyatShaneNujul.append(pairs.getValue() + ", ");
                    }

                } else {
                    ayatShaneNujulTitle.setVisibility(View.GONE);
                    ayatShaneNujulText.setVisibility(View.GONE);
                    Log.d("DDDDDDDDDDDShneNjl", "false");
                }
                ayatShaneNujulText.setMovementMethod(LinkMovementMethod.getInstance());
                ayatShaneNujulText.setText(BoldTag_BuilderAyatShaneNujul, TextView.BufferType.SPANNABLE);

                // Creating a BreakIterator for word boundaries of the TextView.
                Spannable tvContents = (Spannable) ayatShaneNujulText.getText();
                // The word iterator splits "3, 7, " into "3", ",", " ", "7", ",", " ", and only
                // segments starting with a letter or digit ("3" and "7") become links. An empty
                // builder makes next() return DONE at once, so no spans are added.
                BreakIterator boundary = BreakIterator.getWordInstance(Locale.US);
                boundary.setText(String.valueOf(BoldTag_BuilderAyatShaneNujul));
                int start = boundary.first();
                // Getting each word to make it clickable in the TextView.
                for (int end = boundary.next(); end != BreakIterator.DONE; start = end, end = boundary.next()) {
                    // Segments between two boundaries are never empty, so charAt(0) has a
                    // character to read.
                    String possibleWord = BoldTag_BuilderAyatShaneNujul.substring(start, end);
                    if (Character.isLetterOrDigit(possibleWord.charAt(0))) {
                        // Each link scrolls the list to that verse and opens its details; the same
                        // string offsets serve both the builder and the view's Spannable because
                        // the view holds the builder's text.
                        ClickableSpan clickSpan = createVerseLinkSpan(possibleWord);

                        // A clickable span and a colour span cover the same range; the colour span
                        // uses primaryColorDark, while the clickable span's own draw state sets
                        // primaryColor.
                        tvContents.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(getResources().getColor(R.color.primaryColorDark));
                        tvContents.setSpan(foregroundSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }


                // Same link list for detail category "B".
                StringBuilder BoldTag_BuilderBaykkha = new StringBuilder();
                if (databaseManager.hasDetailLike(suraLocal, "B")) {
                    baykkhaTitle.setVisibility(View.VISIBLE);

                    if (AppConfig.isPlayingVerse) {
                        baykkhaTitle.setText("\u0986\u09df\u09be\u09a4\u09c7\u09b0 \u09ac\u09cd\u09af\u09be\u0996\u09cd\u09af\u09be\u0983");
                    } else {
                        baykkhaTitle.setTypeface(arabicTypeface, Typeface.BOLD);
                        baykkhaTitle.setText(TextPassthrough.passText("\u0986\u09df\u09be\u09a4\u09c7\u09b0 \u09ac\u09cd\u09af\u09be\u0996\u09cd\u09af\u09be\u0983"));
                    }

                    baykkhaText.setVisibility(View.VISIBLE);
                    List<StringPair> list2 = databaseManager.getAyahNumbers(suraLocal, "B");
                    Log.d("OWAO: ", list2.size() + "");
                    for (int i = 0; i < list2.size(); i++) {
                        StringPair pairs = list2.get(i);
                        BoldTag_BuilderBaykkha.append(pairs.getValue() + ", ");
                    }

                } else {
                    baykkhaTitle.setVisibility(View.GONE);
                    baykkhaText.setVisibility(View.GONE);
                    Log.d("DDDDDDDDDDDShneNjl", "false");
                }

                baykkhaText.setMovementMethod(LinkMovementMethod.getInstance());
                baykkhaText.setText(BoldTag_BuilderBaykkha, TextView.BufferType.SPANNABLE);

                // Creating a BreakIterator for word boundaries of the TextView.
                Spannable TvContensBaykkha = (Spannable) baykkhaText.getText();
                BreakIterator boundaryBaykkha = BreakIterator.getWordInstance(Locale.US);
                boundaryBaykkha.setText(String.valueOf(BoldTag_BuilderBaykkha));
                int startBaykkha = boundaryBaykkha.first();
                // Getting each word to make it clickable in the TextView.
                for (int end = boundaryBaykkha.next(); end != BreakIterator.DONE; startBaykkha = end, end = boundaryBaykkha.next()) {
                    // Segments are taken from this section's own builder, so its offsets match
                    // baykkhaText.
                    String possibleWord = BoldTag_BuilderBaykkha.substring(startBaykkha, end);
                    if (Character.isLetterOrDigit(possibleWord.charAt(0))) {
                        ClickableSpan clickSpan = createVerseLinkSpan(possibleWord);

                        TvContensBaykkha.setSpan(clickSpan, startBaykkha, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(getResources().getColor(R.color.primaryColorDark));
                        TvContensBaykkha.setSpan(foregroundSpan, startBaykkha, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }


                // Same link list for detail category "T".
                StringBuilder BoldTag_BuilderTika = new StringBuilder();
                if (databaseManager.hasDetailLike(suraLocal, "T")) {
                    tikaTitle.setVisibility(View.VISIBLE);

                    if (AppConfig.isPlayingVerse) {
                        tikaTitle.setText("\u0986\u09df\u09be\u09a4\u09c7\u09b0 \u099f\u09c0\u0995\u09be\u0983 ");
                    } else {
                        tikaTitle.setTypeface(arabicTypeface, Typeface.BOLD);
                        tikaTitle.setText(TextPassthrough.passText("\u0986\u09df\u09be\u09a4\u09c7\u09b0 \u099f\u09c0\u0995\u09be\u0983 "));
                    }

                    tikaText.setVisibility(View.VISIBLE);
                    List<StringPair> list3 = databaseManager.getAyahNumbers(suraLocal, "T");
                    Log.d("OWAO: ", list3.size() + "");
                    for (int i = 0; i < list3.size(); i++) {
                        StringPair pairs = list3.get(i);
                        BoldTag_BuilderTika.append(pairs.getValue() + ", ");
                    }

                } else {
                    tikaTitle.setVisibility(View.GONE);
                    tikaText.setVisibility(View.GONE);
                    Log.d("DDDDDDDDDDDShneNjl", "false");
                }
                tikaText.setMovementMethod(LinkMovementMethod.getInstance());
                tikaText.setText(BoldTag_BuilderTika, TextView.BufferType.SPANNABLE);

                // Creating a BreakIterator for word boundaries of the TextView.
                Spannable TvContensTika = (Spannable) tikaText.getText();
                BreakIterator boundaryTika = BreakIterator.getWordInstance(Locale.US);
                boundaryTika.setText(String.valueOf(BoldTag_BuilderTika));
                int startTika = boundaryTika.first();
                // Getting each word to make it clickable in the TextView.
                for (int end = boundaryTika.next(); end != BreakIterator.DONE; startTika = end, end = boundaryTika.next()) {
                    String possibleWord = BoldTag_BuilderTika.substring(startTika, end);
                    if (Character.isLetterOrDigit(possibleWord.charAt(0))) {
                        ClickableSpan clickSpan = createVerseLinkSpan(possibleWord);

                        TvContensTika.setSpan(clickSpan, startTika, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(getResources().getColor(R.color.primaryColorDark));
                        TvContensTika.setSpan(foregroundSpan, startTika, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }


                // Same link list for detail category "J".
                StringBuilder BoldTag_BuilderJogo = new StringBuilder();
                if (databaseManager.hasDetailLike(suraLocal, "J")) {
                    jogoshutroTitle.setVisibility(View.VISIBLE);

                    if (AppConfig.isPlayingVerse) {
                        jogoshutroTitle.setText("\u09af\u09cb\u0997\u09b8\u09c2\u09a4\u09cd\u09b0\u0983 ");
                    } else {
                        jogoshutroTitle.setTypeface(arabicTypeface, Typeface.BOLD);
                        jogoshutroTitle.setText(TextPassthrough.passText("\u09af\u09cb\u0997\u09b8\u09c2\u09a4\u09cd\u09b0\u0983 "));
                    }

                    jogoshutroText.setVisibility(View.VISIBLE);
                    List<StringPair> list4 = databaseManager.getAyahNumbers(suraLocal, "J");
                    Log.d("OWAO: ", list4.size() + "");
                    for (int i = 0; i < list4.size(); i++) {
                        StringPair pairs = list4.get(i);
                        BoldTag_BuilderJogo.append(pairs.getValue() + ", ");
                    }

                } else {
                    jogoshutroTitle.setVisibility(View.GONE);
                    jogoshutroText.setVisibility(View.GONE);
                    Log.d("DDDDDDDDDDDShneNjl", "false");
                }

                jogoshutroText.setMovementMethod(LinkMovementMethod.getInstance());
                jogoshutroText.setText(BoldTag_BuilderJogo, TextView.BufferType.SPANNABLE);

                // Creating a BreakIterator for word boundaries of the TextView.
                Spannable TvContensJogo = (Spannable) jogoshutroText.getText();
                BreakIterator boundaryJogo = BreakIterator.getWordInstance(Locale.US);
                boundaryJogo.setText(String.valueOf(BoldTag_BuilderJogo));
                int startJogo = boundaryJogo.first();
                // Getting each word to make it clickable in the TextView.
                for (int end = boundaryJogo.next(); end != BreakIterator.DONE; startJogo = end, end = boundaryJogo.next()) {
                    String possibleWord = BoldTag_BuilderJogo.substring(startJogo, end);
                    if (Character.isLetterOrDigit(possibleWord.charAt(0))) {
                        ClickableSpan clickSpan = createVerseLinkSpan(possibleWord);

                        TvContensJogo.setSpan(clickSpan, startJogo, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(getResources().getColor(R.color.primaryColorDark));
                        TvContensJogo.setSpan(foregroundSpan, startJogo, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }


                // Same link list for detail category "M".
                StringBuilder BoldTag_BuilderMulniti = new StringBuilder();
                if (databaseManager.hasDetailLike(suraLocal, "M")) {
                    mulnitiTitle.setVisibility(View.VISIBLE);
                    if (AppConfig.isPlayingVerse) {
                        mulnitiTitle.setText("\u09ae\u09c2\u09b2\u09a8\u09c0\u09a4\u09bf\u0983 ");
                    } else {
                        mulnitiTitle.setTypeface(arabicTypeface, Typeface.BOLD);
                        mulnitiTitle.setText(TextPassthrough.passText("\u09ae\u09c2\u09b2\u09a8\u09c0\u09a4\u09bf\u0983 "));
                    }
                    mulnitiText.setVisibility(View.VISIBLE);
                    List<StringPair> list5 = databaseManager.getAyahNumbers(suraLocal, "M");
                    Log.d("OWAO: ", list5.size() + "");
                    for (int i = 0; i < list5.size(); i++) {
                        StringPair pairs = list5.get(i);
                        BoldTag_BuilderMulniti.append(pairs.getValue() + ", ");
                    }

                } else {
                    mulnitiTitle.setVisibility(View.GONE);
                    mulnitiText.setVisibility(View.GONE);
                    Log.d("DDDDDDDDDDDShneNjl", "false");
                }
                mulnitiText.setMovementMethod(LinkMovementMethod.getInstance());
                mulnitiText.setText(BoldTag_BuilderMulniti, TextView.BufferType.SPANNABLE);

                // Creating a BreakIterator for word boundaries of the TextView.
                Spannable TvContensMulniti = (Spannable) mulnitiText.getText();
                BreakIterator boundaryMulniti = BreakIterator.getWordInstance(Locale.US);
                boundaryMulniti.setText(String.valueOf(BoldTag_BuilderMulniti));
                int startMulniti = boundaryMulniti.first();
                // Getting each word to make it clickable in the TextView.
                for (int end = boundaryMulniti.next(); end != BreakIterator.DONE; startMulniti = end, end = boundaryMulniti.next()) {
                    String possibleWord = BoldTag_BuilderMulniti.substring(startMulniti, end);
                    if (Character.isLetterOrDigit(possibleWord.charAt(0))) {
                        ClickableSpan clickSpan = createVerseLinkSpan(possibleWord);

                        TvContensMulniti.setSpan(clickSpan, startMulniti, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(getResources().getColor(R.color.primaryColorDark));
                        TvContensMulniti.setSpan(foregroundSpan, startMulniti, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } else {
                // Non-"bn" translations keep the drawer locked closed and skip the detail views
                // entirely.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            // Playback state is reset for the new screen: no pending scroll, verse 0, no current
            // player, an empty playedFiles gate and playIndex 0.
            AppConfig.isOffline = false;
            AppConfig.verseByVerseLabel = AppConfig.isPlayingVerse ? AppConfig.currentReciter.getPlayVerseByVerse() : "Play verse by verse";
            VersesListActivity2.this.context = this;


            VersesListActivity2.this.scrollFlag = false;
            VersesListActivity2.this.currentVerse = 0;
            currentPlayer = null;
            AppConfig.isRepeating = false;
            VersesListActivity2.this.playedFiles = new ArrayList<>();
            playIndex = 0;
            VersesListActivity2.this.toolbarTitle = (TextView) VersesListActivity2.this.toolbar.findViewById(R.id.toolbar_title);

            VersesListActivity2.this.shareHelper = new ShareHelper(VersesListActivity2.this.context);

            // suraId comes from the static set by the list screen or openPreviousSura, and is
            // saved as "Last_Index_Sura".
            suraId = HomeSuraListActivity.currentSuraId;
            AppUtils.commitInt(context, "Last_Index_Sura", suraId);
            // updateTitle reads suraId and toolbarTitle, so it must follow both assignments above.
            VersesListActivity2.this.updateTitle();

            VersesListActivity2.this.listView = (IndexableListView) this.findViewById(R.id.list_view);

            // The touch handler returns false, so the list still scrolls normally.
            VersesListActivity2.this.listView.setOnTouchListener((v, event) -> onTouchShowHint(v, event));

            checkedBox = (CheckBox) this.findViewById(R.id.checked);
            // The checkbox switches between the reading layout and the normal layout.
            checkedBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                setReadingMode(buttonView, isChecked);
            });
        } catch (Exception e) {
            Log.v("today8", "1st exception: " + e.getMessage());
            e.printStackTrace();
        }
        // 35,998,000 ms is just under ten hours with a tick every 1,000 ms, so scroll-follow
        // reacts within about a second of scrollFlag being set.
        timer = new CountdownHighlightTimer(35998000L, 1000L);
        timer.start();

        // Bound after the try block, so the play-control views exist even if setup threw.
        bindViews();

        VersesListActivity2.this.visibleFlag = true;
        // Verses load only when the list is still empty; if the try block failed before verses was
        // assigned, verses is null and no load starts.
        if (VersesListActivity2.this.verses != null && VersesListActivity2.this.verses.size() == 0) {
            loadVerses(VersesListActivity2.this.suraId, true, true);
        }
        // Seek-bar progress maps to text size as progress + 10, so the defaults stay consistent:
        // Arabic progress 16 gives size 26, and progress 8 gives size 18.
        if (AppUtils.getIntPreference(activity, "arabic_font_size") == -1) {
            AppUtils.commitInt(activity, "arabic_font_size", 26);
            AppUtils.commitInt(activity, "arabic_font_progress", 16);
        }
        if (AppUtils.getIntPreference(activity, "bangla_font_size") == -1) {
            AppUtils.commitInt(activity, "bangla_font_size", 18);
            AppUtils.commitInt(activity, "bangla_fndoont_progress", 8);
        }

        // The menu opens by itself only on the first launch; the "miu" preference records that
        // this has happened.
        setupFabMenu();
        if (!AppUtils.getBooleanPreferenceOrFalse(this, "miu")) {
            AppUtils.commitBoolean(this, "miu", true);
            fabMenu.open(true);
        }

        // After setEdgeOrientation(1), setEdgeMode(true) enables the full swipe-back edge while no
        // audio is playing.
        getSwipeBackLayout().setEdgeOrientation(1);
        setEdgeMode(true);

    }

    private CheckBox checkedBox;

    /**
     * Shows readingLayout and hides normalLayout when checked, and the reverse when unchecked;
     * keep-screen-on is re-added either way.
     */
    private void setReadingMode(CompoundButton view, boolean checked) {
        final VersesListActivity2 activity = VersesListActivity2.this;
        if (checked) {

            activity.readingLayout.setVisibility(View.VISIBLE);
            activity.normalLayout.setVisibility(View.GONE);
        } else {
            activity.readingLayout.setVisibility(View.GONE);
            activity.normalLayout.setVisibility(View.VISIBLE);
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Opens the previous sura by starting a fresh instance of this activity. The static
     * HomeSuraListActivity.currentSuraId and the "key_sura_id" extra are both set to suraIndex -
     * 1, because the new onCreate takes suraId from the static and the previous-button index from
     * the extra. For example, suraIndex 5 opens sura 4. finish() removes this screen, so back does
     * not return to it.
     */
    private void openPreviousSura(int suraIndex, View v) {
        final Intent intent = new Intent(VersesListActivity2.this, VersesListActivity2.class);
        int newSurIndex = HomeSuraListActivity.currentSuraId = suraIndex - 1;
        //Create a bundle object
        VersesListActivity2.this.extras = new Bundle();
        VersesListActivity2.this.extras.putString("key_sura_id", String.valueOf(newSurIndex));

        //Add the bundle to the intent.
        intent.putExtras(VersesListActivity2.this.extras);

        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        finish();

    }

    FloatingActionMenu fabMenu;
    private LinearLayout normalLayout;
    private LinearLayout readingLayout;

    /**
     * Binds the play-control bar and its four buttons; showPlayControls and every playback path
     * read these fields.
     */
    private void bindViews() {
        playVersesLayout = findViewById(R.id.play_verses);
        backwardButton = (ImageView) findViewById(R.id.backward);
        forwardButton = (ImageView) findViewById(R.id.forward);
        playButton = (ImageView) findViewById(R.id.play);
        stopButton = (ImageView) findViewById(R.id.stop);
    }

    /**
     * Builds the floating action menu, with labels taken from AppConfig.currentReciter. The
     * transliteration toggle exists only for translation id "bn", and the translator button is
     * hidden when buildTranslatorList returns a single entry.
     */
    private void setupFabMenu() {
        fabMenu = (FloatingActionMenu) findViewById(R.id.fabMenu);
        String playVersesButtonText = AppConfig.currentReciter.getPlayAudio();
        String showReadingModeButtonText = AppConfig.currentReciter.getTilawatMode();
        String changeqariButtonText = AppConfig.currentReciter.getChangeReciter();
        String translatorButtonText = AppConfig.currentReciter.getChangeTranslator();
        String fontSizeButtonText = AppConfig.currentReciter.getIncreaseDecreaseFont();
        FloatingActionButton fabPlayVerses = (FloatingActionButton) findViewById(R.id.fabPlayVerses);
        fabPlayVerses.setLabelText(playVersesButtonText);
        fabPlayVerses.setOnClickListener(v -> onPlayVersesFab(v));

        FloatingActionButton fabReadingMode = (FloatingActionButton) findViewById(R.id.fabReadingMode);
        fabReadingMode.setLabelText(showReadingModeButtonText);
        fabReadingMode.setOnClickListener(v -> onReadingModeClicked(v));


        FloatingActionButton fabTransliteration = (FloatingActionButton) findViewById(R.id.fabTransliteration);

        if (AppConfig.translationId.equals("bn")) {
            fabTransliteration.setVisibility(View.VISIBLE);
            // The label names the opposite action: while transliteration is shown (the default,
            // true) it offers hiding it.
            fabTransliteration.setLabelText(AppUtils.getBooleanPreference(context, "will_show_transliteration", true) ? VersesListActivity2.this.getResources().getString(R.string.show_without_transliteration) : VersesListActivity2.this.getResources().getString(R.string.show_with_transliteration));
            fabTransliteration.setOnClickListener(v -> {
                toggleTransliteration(fabTransliteration, v);
            });
        } else {
            fabTransliteration.setVisibility(View.GONE);
        }


        FloatingActionButton fabChangeQari = (FloatingActionButton) findViewById(R.id.fabChangeQari);
        fabChangeQari.setLabelText(changeqariButtonText);
        fabChangeQari.setOnClickListener(v -> onChangeQariClicked(v));

        FloatingActionButton fabChangeTranslator = (FloatingActionButton) findViewById(R.id.fabTranslator);
        fabChangeTranslator.setLabelText(translatorButtonText);
        if (DatabaseManager.buildTranslatorList(AppConfig.currentReciter.getTableAyatMeaning()).size() == 1) {
            fabChangeTranslator.setVisibility(View.GONE);
        }
        fabChangeTranslator.setOnClickListener(v -> onTranslatorClicked(v));

        FloatingActionButton fabChangeFontSize = (FloatingActionButton) findViewById(R.id.fabFontSize);
        fabChangeFontSize.setLabelText(fontSizeButtonText);
        fabChangeFontSize.setOnClickListener(v -> onFontSizeClicked(v));
    }

    /**
     * Flips "will_show_transliteration" and the label together; notifyDataSetChanged makes getView
     * re-read the preference for every visible row.
     */
    private void toggleTransliteration(FloatingActionButton fabTransliteration, View v) {
        if (AppUtils.getBooleanPreference(context, "will_show_transliteration", true)) {
            AppUtils.commitBoolean(context, "will_show_transliteration", false);
            fabTransliteration.setLabelText(VersesListActivity2.this.getResources().getString(R.string.show_with_transliteration));
        } else {
            AppUtils.commitBoolean(context, "will_show_transliteration", true);
            fabTransliteration.setLabelText(VersesListActivity2.this.getResources().getString(R.string.show_without_transliteration));
        }
        adapter.notifyDataSetChanged();
    }

    private void onFontSizeClicked(View v) {
        fabMenu.close(true);
        showFontSizeDialog();
    }

    private void onTranslatorClicked(View v) {
        fabMenu.close(true);
        showTranslatorDialog(activity);
    }


    /**
     * The font dialog sits at the bottom, centred; dimAmount 0 with FLAG_DIM_BEHIND leaves the
     * list behind it undimmed, so size changes can be watched live.
     */
    private void showFontSizeDialog() {

        fontDialog = new Dialog(activity);
        fontDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fontDialog.setContentView(R.layout.quran_dialog_font_size);
        fontDialog.setCancelable(true);

        TextView arabicFontTv = (TextView) fontDialog.findViewById(R.id.tv_arabic_font_size);
        arabicFontTv.setText(AppConfig.currentReciter.getArabicFont());
        TextView banglaFontTV = (TextView) fontDialog.findViewById(R.id.tv_bangla_font);
        banglaFontTV.setText(AppConfig.currentReciter.getNativeFont());

        Window window = fontDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.y = 0;
        wlp.dimAmount = 0f;
        wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setAttributes(wlp);
        setupFontSeekBars(((SeekBar) fontDialog.findViewById(R.id.seekBar_ar)),
                (SeekBar) fontDialog.findViewById(R.id.seekBar_bn));
        fontDialog.show();
    }

    /**
     * Restores both seek bars from preferences, with 20 and 7 when a progress value is missing
     * (-1). The listeners are attached after setProgress, so restoring the positions does not fire
     * onProgressChanged or rewrite preferences.
     */
    private void setupFontSeekBars(SeekBar seekBar, SeekBar seekBar2) {
        seekBar.setProgress(AppUtils.getIntPreference(activity, "arabic_font_progress") == -1 ? 20 : AppUtils.getIntPreference(activity, "arabic_font_progress"));
        seekBar2.setProgress(AppUtils.getIntPreference(activity, "bangla_fndoont_progress") == -1 ? 7 : AppUtils.getIntPreference(activity, "bangla_fndoont_progress"));


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Text size is progress + 10; progress 16 stores size 26, which getView then
                // scales by 1.7 for the Arabic text.
                progress = i + 10;

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Both keys are removed and then written again through AppUtils, and the adapter
                // redraw applies the new size immediately.
                editor.remove("arabic_font_progress");
                editor.remove("arabic_font_size");
                editor.apply();
                AppUtils.commitInt(activity, "arabic_font_progress", seekBar.getProgress());
                AppUtils.commitInt(activity, "arabic_font_size", progress);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Drag starts only update the local progress; preferences change only in
                // onProgressChanged.
                progress = seekBar.getProgress() + 10;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The second bar sets the translation size with the same +10 mapping; progress 8
                // stores 18.
                progress = i + 10;
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.remove("bangla_fndoont_progress");
                editor.remove("bangla_font_size");
                editor.commit();
                AppUtils.commitInt(activity, "bangla_fndoont_progress", seekBar.getProgress());
                AppUtils.commitInt(activity, "bangla_font_size", progress);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                progress = seekBar.getProgress() + 10;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Whole-sura and range playback are stopped before the reciter dialog opens, so nothing keeps
     * playing in the old reciter's voice.
     */
    private void onChangeQariClicked(View v) {
        fabMenu.close(true);
        stopReciterPlayers();
        resetVersePlayback();
        showReciterDialog(VersesListActivity2.this.context);
    }

    private void onPlayVersesFab(View v) {
        fabMenu.close(true);
        showPlayDialog();
    }

    /**
     * Switches to SuraDetailsActivity after stopping the sura panels; the telwatModeKey flag is
     * saved as true and the sura number passed as "suraID". finish() removes this screen from the
     * back stack.
     */
    private void onReadingModeClicked(View v) {
        fabMenu.close(true);
        stopReciterPlayers();
        Intent intent = new Intent(VersesListActivity2.this, SuraDetailsActivity.class);
        AppUtils.commitBoolean(context, AppConfig.telwatModeKey, true);
        Log.v("today5", "suraID: " + suraId);
        intent.putExtra("suraID", suraId);
        startActivity(intent);
        finish();
    }

    private void onNavigationClicked(View v) {
        onBackPressed();
    }

    public static TextView playVerseText;
    public static ImageView playVerseIcon;
    private Dialog fontDialog;

    /**
     * Builds the play menu. When getTranslatedAudioBaseUrl() returns "404" the layout
     * quran_dialog_play_2 is used, otherwise quran_dialog_play_3. The verse-by-verse row shows
     * pause while a range is playing. The icon of R.id.iv_play_without_translation reflects
     * whether the whole-sura file is already on disk.
     */
    private void showPlayDialog() {

        fontDialog = new Dialog(activity);
        fontDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (AppConfig.currentReciter.getTranslatedAudioBaseUrl().equals("404")) {
            fontDialog.setContentView(R.layout.quran_dialog_play_2);
        } else {
            fontDialog.setContentView(R.layout.quran_dialog_play_3);
        }
        fontDialog.getWindow().setBackgroundDrawable(new
                ColorDrawable(Color.TRANSPARENT));

        fontDialog.setCancelable(true);

        playVerseText = (TextView) fontDialog.findViewById(R.id.tv_play_verse);
        playVerseIcon = (ImageView) fontDialog.findViewById(R.id.iv_play_verse);
        if (AppConfig.isRepeating) {
            playVerseText.setText(AppConfig.currentReciter.getPause());
            playVerseIcon.setImageResource(R.drawable.quran_ic_pause);
        } else {
            playVerseText.setText(AppConfig.currentReciter.getPlayVerseByVerse());
            playVerseIcon.setImageResource(R.drawable.quran_ic_play);
        }

        TextView playWithoutTranslationTv = (TextView) fontDialog.findViewById(R.id.tv_play_without_translation);
        playWithoutTranslationTv.setText(AppConfig.currentReciter.getPlayWithoutTranslation());
        TextView playWithTranslationTv = (TextView) fontDialog.findViewById(R.id.tv_play_translation);
        playWithTranslationTv.setText(AppConfig.currentReciter.getPlayWithTranslation());

        fontDialog.findViewById(R.id.layout_play_verse).setOnClickListener(v -> onPlayVerseClicked(v));
        fontDialog.findViewById(R.id.layout_play_without_translation).setOnClickListener(v -> onPlayWithoutTranslationClicked(v));
        ImageView downloadWithoutTranslationIcon = (ImageView) fontDialog.findViewById(R.id.iv_play_translation);
        downloadWithoutTranslationIcon.setImageResource(R.drawable.quran_ic_translation_download);
        fontDialog.findViewById(R.id.layout_play_translation).setOnClickListener(v -> onPlayTranslationClicked(v));
        ImageView currentTranslationImageView = (ImageView) fontDialog.findViewById(R.id.iv_play_without_translation);
        // selectReciter refreshes the whole-sura folder from the saved reciter before the file
        // check, so the icon matches the current reciter.
        selectReciter();
        AppUtils.formatThreeDigits(this.suraId);
        File translationFile = TranslationFiles.translationFile(AppUtils.formatThreeDigits(this.suraId) + ".mp3", AppConfig.reciterFolderWithoutTranslation);

        currentTranslationImageView.setImageResource(translationFile.exists() && translationFile.isFile() ?
                R.drawable.quran_play_with_translation : R.drawable.quran_play_and_download_with_translation);

        fontDialog.show();
    }

    /**
     * Plays the whole-sura translation audio. The isTranslation branch of playVerseInternal
     * ignores the index and progress arguments.
     */
    private void onPlayTranslationClicked(View v) {
        fontDialog.dismiss();
        stopReciterPlayers();
        resetVersePlayback();
        playVerseInternal(rangeIndex, playFlag, true);
    }

    /**
     * Plays the whole-sura recitation; with no saved reciter the picker opens first and starts
     * playback from its OK button.
     */
    private void onPlayWithoutTranslationClicked(View v) {
        fontDialog.dismiss();
        stopReciterPlayers();
        resetVersePlayback();

        if (AppUtils.getStringPreference(context, AppConfig.reciterKey).equals("")) {
            showReciterDialogWithCallback(context, rangeIndex, playFlag, false);
        } else {
            playVerseAudio(rangeIndex, playFlag);
        }
    }

    /**
     * Acts as a toggle: while a range plays it tears playback down; otherwise it asks for a
     * reciter if none is saved, then opens the range dialog.
     */
    private void onPlayVerseClicked(View v) {
        fontDialog.dismiss();
        stopReciterPlayers();

        Log.v("myage", "ekhane ashe kan??");
        if (AppConfig.isRepeating) {
            AppConfig.verseByVerseLabel = AppConfig.currentReciter.getPlayVerseByVerse();
            resetVersePlayback();

            hideProgressDialog();

            switchFlag = !switchFlag;

            stopPlayback();
            stopSecondaryPlayer();
            releaseCurrentPlayer();
            AppConfig.isRepeating = false;

        } else {
            if (AppUtils.getStringPreference(context, AppConfig.reciterKey).isEmpty()) {
                showReciterDialogSimple(context);
            } else {
                showRangeDialog();
            }
        }

    }

    /**
     * Same picker as showReciterDialog, but OK goes to applyReciterAndShowRange, which continues
     * to the range dialog.
     */
    public void showReciterDialogSimple(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.quran_layout_reciter_choice_2);
        dialog.setCanceledOnTouchOutside(false);

        TextView textView = (TextView) dialog.findViewById(R.id.tvChangeKari);
        textView.setTypeface(SalatTimeApplication.getInstance().getTypeface());
        textView.setText(AppConfig.currentReciter.getChangeReciter());

        final CheckBox jaberCheckbox = (CheckBox) dialog.findViewById(R.id.jaberCheckbox);
        jaberCheckbox.setTypeface(SalatTimeApplication.getInstance().getTypeface());
        jaberCheckbox.setText(TextPassthrough.passText(getResources().getString(R.string.qari_jaber)));
        final CheckBox rahmanCheckbox = (CheckBox) dialog.findViewById(R.id.rahmanCheckbox);
        rahmanCheckbox.setTypeface(SalatTimeApplication.getInstance().getTypeface());
        rahmanCheckbox.setText(TextPassthrough.passText(getResources().getString(R.string.qari_sudais)));
        final CheckBox muaiqlyCheckbox = (CheckBox) dialog.findViewById(R.id.maherCheckbox);
        muaiqlyCheckbox.setTypeface(SalatTimeApplication.getInstance().getTypeface());
        muaiqlyCheckbox.setText(TextPassthrough.passText(getResources().getString(R.string.qari_muaikili)));

        final CheckBox misharCheckbox = (CheckBox) dialog.findViewById(R.id.misharCheckbox);
        misharCheckbox.setTypeface(SalatTimeApplication.getInstance().getTypeface());
        misharCheckbox.setText(TextPassthrough.passText(getResources().getString(R.string.qari_mishary_rashid_alafasy)));

        Button okButton = (Button) dialog.findViewById(R.id.buttonok);
        okButton.setTypeface(SalatTimeApplication.getInstance().getTypeface());
        okButton.setText(AppConfig.currentReciter.getOk());

        if (AppUtils.getStringPreference(context, AppConfig.reciterKey).equalsIgnoreCase(AppConfig.reciterAli)) {
            jaberCheckbox.setChecked(true);
        } else if (AppUtils.getStringPreference(context, AppConfig.reciterKey).equalsIgnoreCase(AppConfig.reciterSudais)) {
            rahmanCheckbox.setChecked(true);
        } else if (AppUtils.getStringPreference(context, AppConfig.reciterKey).equalsIgnoreCase(AppConfig.reciterMuaiqly)) {
            muaiqlyCheckbox.setChecked(true);
        } else if (AppUtils.getStringPreference(context, AppConfig.reciterKey).equalsIgnoreCase(AppConfig.reciterAlafasy)) {
            misharCheckbox.setChecked(true);
        } else {
            muaiqlyCheckbox.setChecked(true);
        }
        // Same click-based radio behaviour as in showReciterDialog: the clicked box always ends up
        // checked.
        jaberCheckbox.setOnClickListener(v -> {
            selectFourthCheckbox(jaberCheckbox, muaiqlyCheckbox, rahmanCheckbox, misharCheckbox, v);
        });
        rahmanCheckbox.setOnClickListener(v -> {
            selectThirdCheckbox(rahmanCheckbox, muaiqlyCheckbox, jaberCheckbox, misharCheckbox, v);
        });
        muaiqlyCheckbox.setOnClickListener(v -> {
            selectSecondCheckbox(muaiqlyCheckbox, jaberCheckbox, rahmanCheckbox, misharCheckbox, v);
        });
        misharCheckbox.setOnClickListener(v -> {
            selectFirstCheckbox(misharCheckbox, muaiqlyCheckbox, jaberCheckbox, rahmanCheckbox, v);
        });
        okButton.setOnClickListener(v -> {
            applyReciterAndShowRange(jaberCheckbox, context, rahmanCheckbox, muaiqlyCheckbox, misharCheckbox, dialog, v);
        });
        dialog.show();
    }

    /**
     * Saves the chosen reciter and sets the four AppConfig folder and URL values. The adapter
     * refresh matters because isVerseDownloaded looks in AppConfig.reciterFolderKey, so the row
     * icons must switch to the new reciter's files.
     */
    private void applyReciter(CheckBox jaberCheckbox, Context context, CheckBox rahmanCheckbox, CheckBox muaiqlyCheckbox, CheckBox misharCheckbox, Dialog dialog, View v) {
        if (jaberCheckbox.isChecked()) {
            AppUtils.commitString(context, AppConfig.reciterKey, AppConfig.reciterAli);
            AppConfig.reciterFolderKey = "JABER/";
            AppConfig.reciterUrlKey = "http://cdn.audio.example/quran-audio/reciters/jaber/ayat/";
            AppConfig.reciterFolderWithoutTranslation = "JABER_without_translation/";
            AppConfig.reciterUrlWithoutTranslationKey = "http://cdn.audio.example/quran-audio/reciters/jaber/sura/";
        } else if (rahmanCheckbox.isChecked()) {
            AppUtils.commitString(context, AppConfig.reciterKey, AppConfig.reciterSudais);
            AppConfig.reciterFolderKey = "RAHMAN/";
            AppConfig.reciterUrlKey = "http://cdn.audio.example/quran-audio/reciters/sudais/ayat/";
            AppConfig.reciterFolderWithoutTranslation = "RAHMAN_without_translation/";
            AppConfig.reciterUrlWithoutTranslationKey = "http://cdn.audio.example/quran-audio/reciters/sudais/sura/";
        } else if (muaiqlyCheckbox.isChecked()) {
            AppUtils.commitString(context, AppConfig.reciterKey, AppConfig.reciterMuaiqly);
            AppConfig.reciterFolderKey = "MAHER/";
            AppConfig.reciterUrlKey = "http://cdn.audio.example/quran-audio/reciters/maher/ayat/";
            AppConfig.reciterFolderWithoutTranslation = "MAHER_without_translation/";
            AppConfig.reciterUrlWithoutTranslationKey = "http://cdn.audio.example/quran-audio/reciters/maher/sura/";
        } else if (misharCheckbox.isChecked()) {
            AppUtils.commitString(context, AppConfig.reciterKey, AppConfig.reciterAlafasy);
            AppConfig.reciterFolderKey = "MISHAR/";
            AppConfig.reciterUrlKey = "http://cdn.audio.example/quran-audio/reciters/alafasy/ayat/";
            AppConfig.reciterFolderWithoutTranslation = "MISHAR_without_translation/";
            AppConfig.reciterUrlWithoutTranslationKey = "http://cdn.audio.example/quran-audio/reciters/alafasy/sura/";
        }

        dialog.dismiss();
        adapter.notifyDataSetChanged();
    }

    /**
     * Radio-group step for jaberCheckbox in the simple picker.
     */
    private static void selectFourthCheckbox(CheckBox jaberCheckbox, CheckBox muaiqlyCheckbox, CheckBox rahmanCheckbox, CheckBox misharCheckbox, View v) {
        jaberCheckbox.setChecked(true);
        muaiqlyCheckbox.setChecked(false);
        rahmanCheckbox.setChecked(false);
        misharCheckbox.setChecked(false);
    }

    /**
     * Radio-group step for rahmanCheckbox in the simple picker.
     */
    private static void selectThirdCheckbox(CheckBox rahmanCheckbox, CheckBox muaiqlyCheckbox, CheckBox jaberCheckbox, CheckBox misharCheckbox, View v) {
        rahmanCheckbox.setChecked(true);
        muaiqlyCheckbox.setChecked(false);
        jaberCheckbox.setChecked(false);
        misharCheckbox.setChecked(false);
    }

    /**
     * Radio-group step for muaiqlyCheckbox in the simple picker.
     */
    private static void selectSecondCheckbox(CheckBox muaiqlyCheckbox, CheckBox jaberCheckbox, CheckBox rahmanCheckbox, CheckBox misharCheckbox, View v) {
        muaiqlyCheckbox.setChecked(true);
        jaberCheckbox.setChecked(false);
        rahmanCheckbox.setChecked(false);
        misharCheckbox.setChecked(false);
    }

    /**
     * Radio-group step for misharCheckbox in the simple picker.
     */
    private static void selectFirstCheckbox(CheckBox misharCheckbox, CheckBox muaiqlyCheckbox, CheckBox jaberCheckbox, CheckBox rahmanCheckbox, View v) {
        misharCheckbox.setChecked(true);
        muaiqlyCheckbox.setChecked(false);
        jaberCheckbox.setChecked(false);
        rahmanCheckbox.setChecked(false);
    }

    /**
     * Stops, resets and releases currentPlayer, each step swallowing its own exception, then nulls
     * the field. The null matters: playVerseInternal and the download callback start a new verse
     * only when currentPlayer is null.
     */
    private void releaseCurrentPlayer() {
        //Release the MediaPlayer resources
        Log.v("MusicTest", "Stopping MediaPlayer");
        if (currentPlayer != null) {
            stopPlayer(currentPlayer);
            resetPlayer(currentPlayer);
            releasePlayer(currentPlayer);
            currentPlayer = null;
        }
    }

    /**
     * stop() throws IllegalStateException in some player states; it is swallowed so the release
     * steps still run.
     */
    private void stopPlayer(MediaPlayer mp) {
        if (mp != null) {
            try {
                mp.stop();
            } catch (Exception e) {
            }
        }
    }

    private void resetPlayer(MediaPlayer mp) {
        if (mp != null) {
            try {
                mp.reset();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only the first panel found playing is stopped, because of the else-if; each stop also clears
     * downloadInProgress.
     */
    private void stopReciterPlayers() {
        if (QuranPlayerPanel.mediaPlayer != null && QuranPlayerPanel.mediaPlayer.isPlaying()) {
            QuranPlayerPanel.playerLayout.setVisibility(View.GONE);
            QuranPlayerPanel.mediaPlayer.stop();
            AppConfig.downloadInProgress = false;
        } else if (QuranPlayerPanelAlt.mediaPlayer != null && QuranPlayerPanelAlt.mediaPlayer.isPlaying()) {
            QuranPlayerPanelAlt.playerLayoutWithoutTranslation.setVisibility(View.GONE);
            QuranPlayerPanelAlt.mediaPlayer.stop();
            AppConfig.downloadInProgress = false;
        }
    }

    /**
     * Reciter picker that plays the whole-sura file on OK. It uses checked-change listeners
     * instead of click listeners: checking one box clears the others, but tapping the checked box
     * clears it, and with no box checked onReciterConfirmed writes nothing and playback uses the
     * AppConfig values already in place.
     */
    public void showReciterDialogWithCallback(final Context context, final int index, final boolean isTranslation, final boolean isPlayingVerse) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.quran_layout_reciter_choice_2);
        dialog.setCanceledOnTouchOutside(false);

        TextView textView = (TextView) dialog.findViewById(R.id.tvChangeKari);
        textView.setText(AppConfig.currentReciter.getChangeReciter());

        final CheckBox jaberCheckbox = (CheckBox) dialog.findViewById(R.id.jaberCheckbox);

        final CheckBox rahmanCheckbox = (CheckBox) dialog.findViewById(R.id.rahmanCheckbox);

        final CheckBox muaiqlyCheckbox = (CheckBox) dialog.findViewById(R.id.maherCheckbox);

        final CheckBox misharCheckbox = (CheckBox) dialog.findViewById(R.id.misharCheckbox);

        Button okButton = (Button) dialog.findViewById(R.id.buttonok);
        okButton.setText(AppConfig.currentReciter.getOk());

        if (AppUtils.getStringPreference(context, AppConfig.reciterKey).equalsIgnoreCase(AppConfig.reciterAli)) {
            jaberCheckbox.setChecked(true);
        } else if (AppUtils.getStringPreference(context, AppConfig.reciterKey).equalsIgnoreCase(AppConfig.reciterSudais)) {
            rahmanCheckbox.setChecked(true);
        } else if (AppUtils.getStringPreference(context, AppConfig.reciterKey).equalsIgnoreCase(AppConfig.reciterMuaiqly)) {
            muaiqlyCheckbox.setChecked(true);
        } else if (AppUtils.getStringPreference(context, AppConfig.reciterKey).equalsIgnoreCase(AppConfig.reciterAlafasy)) {
            misharCheckbox.setChecked(true);
        } else {
            muaiqlyCheckbox.setChecked(true);
        }
        // Clearing a box also fires its listener with false, which does nothing, so the uncheck
        // calls do not cascade.
        jaberCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            uncheckOthersSecond(muaiqlyCheckbox, rahmanCheckbox, misharCheckbox, buttonView, isChecked);
        });
        rahmanCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            uncheckOthersThird(muaiqlyCheckbox, jaberCheckbox, misharCheckbox, buttonView, isChecked);
        });
        muaiqlyCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            uncheckOthersFourth(jaberCheckbox, rahmanCheckbox, misharCheckbox, buttonView, isChecked);
        });
        misharCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            uncheckOthers(muaiqlyCheckbox, jaberCheckbox, rahmanCheckbox, buttonView, isChecked);
        });
        okButton.setOnClickListener(v -> {
            onReciterConfirmed(jaberCheckbox, context, rahmanCheckbox, muaiqlyCheckbox, misharCheckbox, dialog, index, isTranslation, v);
        });
        dialog.show();
    }

    /**
     * Clears the three given boxes when the watched box becomes checked.
     */
    private static void uncheckOthersSecond(CheckBox muaiqlyCheckbox, CheckBox rahmanCheckbox, CheckBox misharCheckbox, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            muaiqlyCheckbox.setChecked(false);
            rahmanCheckbox.setChecked(false);
            misharCheckbox.setChecked(false);
        }
    }

    /**
     * Same rule, wired to rahmanCheckbox with the other three boxes.
     */
    private static void uncheckOthersThird(CheckBox rahmanCheckbox, CheckBox muaiqlyCheckbox, CheckBox misharCheckbox, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            rahmanCheckbox.setChecked(false);
            muaiqlyCheckbox.setChecked(false);
            misharCheckbox.setChecked(false);
        }
    }

    /**
     * Same rule, wired to muaiqlyCheckbox with the other three boxes.
     */
    private static void uncheckOthersFourth(CheckBox jaberCheckbox, CheckBox muaiqlyCheckbox, CheckBox misharCheckbox, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            jaberCheckbox.setChecked(false);
            muaiqlyCheckbox.setChecked(false);
            misharCheckbox.setChecked(false);
        }
    }

    /**
     * Same rule, wired to misharCheckbox with the other three boxes.
     */
    private static void uncheckOthers(CheckBox muaiqlyCheckbox, CheckBox jaberCheckbox, CheckBox rahmanCheckbox, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            muaiqlyCheckbox.setChecked(false);
            jaberCheckbox.setChecked(false);
            rahmanCheckbox.setChecked(false);
        }
    }

    /**
     * Saves the choice like applyReciter, then plays the whole-sura file for it.
     */
    private void onReciterConfirmed(CheckBox jaberCheckbox, Context context, CheckBox rahmanCheckbox, CheckBox muaiqlyCheckbox, CheckBox misharCheckbox, Dialog dialog, int index, boolean isTranslation, View v) {
        if (jaberCheckbox.isChecked()) {
            AppUtils.commitString(context, AppConfig.reciterKey, AppConfig.reciterAli);
            AppConfig.reciterFolderKey = "JABER/";
            AppConfig.reciterUrlKey = "http://cdn.audio.example/quran-audio/reciters/jaber/ayat/";
            AppConfig.reciterFolderWithoutTranslation = "JABER_without_translation/";
            AppConfig.reciterUrlWithoutTranslationKey = "http://cdn.audio.example/quran-audio/reciters/jaber/sura/";
        } else if (rahmanCheckbox.isChecked()) {
            AppUtils.commitString(context, AppConfig.reciterKey, AppConfig.reciterSudais);
            AppConfig.reciterFolderKey = "RAHMAN/";
            AppConfig.reciterUrlKey = "http://cdn.audio.example/quran-audio/reciters/sudais/ayat/";
            AppConfig.reciterFolderWithoutTranslation = "RAHMAN_without_translation/";
            AppConfig.reciterUrlWithoutTranslationKey = "http://cdn.audio.example/quran-audio/reciters/sudais/sura/";
        } else if (muaiqlyCheckbox.isChecked()) {
            AppUtils.commitString(context, AppConfig.reciterKey, AppConfig.reciterMuaiqly);
            AppConfig.reciterFolderKey = "MAHER/";
            AppConfig.reciterUrlKey = "http://cdn.audio.example/quran-audio/reciters/maher/ayat/";
            AppConfig.reciterFolderWithoutTranslation = "MAHER_without_translation/";
            AppConfig.reciterUrlWithoutTranslationKey = "http://cdn.audio.example/quran-audio/reciters/maher/sura/";
        } else if (misharCheckbox.isChecked()) {
            AppUtils.commitString(context, AppConfig.reciterKey, AppConfig.reciterAlafasy);
            AppConfig.reciterFolderKey = "MISHAR/";
            AppConfig.reciterUrlKey = "http://cdn.audio.example/quran-audio/reciters/alafasy/ayat/";
            AppConfig.reciterFolderWithoutTranslation = "MISHAR_without_translation/";
            AppConfig.reciterUrlWithoutTranslationKey = "http://cdn.audio.example/quran-audio/reciters/alafasy/sura/";
        }

        dialog.dismiss();
        playVerseAudio(index, isTranslation);
    }

    /**
     * Restores only the whole-sura URL and folder from the saved reciter, using exact,
     * case-sensitive equals, unlike the pickers' equalsIgnoreCase. An empty or unknown value
     * leaves the previous AppConfig values untouched.
     */
    private void selectReciter() {
        String reciter = AppUtils.getStringPreference(context, AppConfig.reciterKey);
        Log.v("today7", "1st e call hoy reciter name: " + reciter);

        if (reciter.equals(AppConfig.reciterMuaiqly)) {
            Log.v("today6", "maher is selected");
            AppConfig.reciterUrlWithoutTranslationKey = "http://cdn.audio.example/quran-audio/reciters/maher/sura/";
            AppConfig.reciterFolderWithoutTranslation = "MAHER_without_translation/";
        } else if (reciter.equals(AppConfig.reciterAli)) {
            Log.v("today6", "Jaber is selected");
            AppConfig.reciterUrlWithoutTranslationKey = "http://cdn.audio.example/quran-audio/reciters/jaber/sura/";
            AppConfig.reciterFolderWithoutTranslation = "JABER_without_translation/";
        } else if (reciter.equals(AppConfig.reciterSudais)) {
            Log.v("today6", "rahman sudais is selected");
            AppConfig.reciterUrlWithoutTranslationKey = "http://cdn.audio.example/quran-audio/reciters/sudais/sura/";
            AppConfig.reciterFolderWithoutTranslation = "RAHMAN_without_translation/";
        } else if (reciter.equals(AppConfig.reciterAlafasy)) {
            Log.v("today6", "rahman sudais is selected");
            AppConfig.reciterUrlWithoutTranslationKey = "http://cdn.audio.example/quran-audio/reciters/alafasy/sura/";
            AppConfig.reciterFolderWithoutTranslation = "MISHAR_without_translation/";
        }
    }


    /**
     * true gives the full swipe-back edge and false turns swipe-back off; the playback paths use
     * false while audio plays.
     */
    public void setEdgeMode(boolean flag) {
        setEdgeMode(flag ? EdgeMode.MAX : EdgeMode.NO_EDGE);
    }

    /**
     * Each press undoes one layer, in order: open drawer, open menu, range playback, whole-sura
     * panel, other panel. Only when none of these applies does the screen close, after stopping
     * audio and cancelling downloadTask. The interstitial is shown only when isNightMode is false
     * and an ad is loaded, and isNightMode is then set true, so later exits skip it.
     */
    @Override
    public void onBackPressed() {
        // When showTranslation is set, every back press sets shapingEnabled, loads an auto-showing
        // interstitial and clears the flag, before any layer is handled.
        if (AppConfig.showTranslation) {
            Constants.shapingEnabled = true;
            AppUtils.loadInterstitialAdWithAutoShow(VersesListActivity2.this);
            AppConfig.showTranslation = false;
        }

        if (drawerLayout.isDrawerOpen(drawerContent)) {

            drawerLayout.closeDrawer(drawerContent);

        } else if (fabMenu != null && fabMenu.isOpened()) {
            fabMenu.close(true);

        } else if (AppConfig.isRepeating) {
            playVersesLayout.setVisibility(View.GONE);

            AppConfig.verseByVerseLabel = (AppConfig.isPlayingVerse ? AppConfig.currentReciter.getPlayVerseByVerse() : "Play verse by verse");
            hideProgressDialog();

            switchFlag = !switchFlag;

            stopPlayback();
            stopSecondaryPlayer();

            releaseCurrentPlayer();
            AppConfig.isRepeating = false;
            setEdgeMode(true);

        } else if (QuranPlayerPanel.mediaPlayer != null && QuranPlayerPanel.mediaPlayer.isPlaying()) {
            QuranPlayerPanel.playerLayout.setVisibility(View.GONE);
            QuranPlayerPanel.mediaPlayer.stop();
            AppConfig.downloadInProgress = false;
            setEdgeMode(true);

        } else if (QuranPlayerPanelAlt.mediaPlayer != null && QuranPlayerPanelAlt.mediaPlayer.isPlaying()) {
            QuranPlayerPanelAlt.playerLayoutWithoutTranslation.setVisibility(View.GONE);
            QuranPlayerPanelAlt.mediaPlayer.stop();
            AppConfig.downloadInProgress = false;
            setEdgeMode(true);

        } else {
            Log.i("DREG", "Back Pressed");
            stopPlayback();
            stopSecondaryPlayer();

            if (downloadTask != null) {
                downloadTask.cancel(true);
            }
            finish();
            if (!AppConfig.isNightMode) {
                try {
                    if (AppUtils.interstitialAd != null && AppUtils.interstitialAd.isLoaded()) {
                        AppUtils.interstitialAd.show();
                        AppUtils.loadAdIfConnected(this);
                        AppConfig.isNightMode = true;
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }


            AppConfig.verseByVerseLabel = AppConfig.isPlayingVerse ? AppConfig.currentReciter.getPlayVerseByVerse() : "Play verse by verse";
            hideProgressDialog();

            switchFlag = !switchFlag;

            stopPlayback();
            stopSecondaryPlayer();
            releaseCurrentPlayer();
            AppConfig.isRepeating = false;
        }


    }

    /**
     * progressDialog stays null until an inner DownloadTask runs; the resulting
     * NullPointerException is swallowed along with anything else.
     */
    public void dismissProgress() {
        try {
            if (VersesListActivity2.this.progressDialog.isShowing()) {
                VersesListActivity2.this.progressDialog.dismiss();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * buildTranslatorMap yields a position-to-list map. The loop keeps the key and list of the
     * last entry it visits, so the key becomes the preselected item. An empty map leaves pos at
     * -1, which shows no preselection, and an empty list.
     */
    public void showTranslatorDialog(Context context) {
        HashMap<Integer, ArrayList<QuranTranslation>> translationMap = DatabaseManager.buildTranslatorMap(AppConfig.currentReciter.getTableAyatMeaning());
        translationList.clear();
        int pos = -1;
        for (Map.Entry<Integer, ArrayList<QuranTranslation>> entry : translationMap.entrySet()) {
            pos = entry.getKey();
            translationList = entry.getValue();
        }


        ArrayList<String> translatorNameList = new ArrayList<>();
        translatorNameList.clear();
        for (QuranTranslation translation : translationList) {
            translatorNameList.add(translation.getTranslator());
        }
        // Dialog positions match translationList positions one-to-one, which onTranslationChosen
        // relies on.
        CharSequence[] items = translatorNameList.toArray(new CharSequence[translatorNameList.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.PauseDialog);

        builder.setTitle(AppConfig.currentReciter.getChangeTranslator());
        builder.setSingleChoiceItems(items, pos, (dialog, which) -> {
            onTranslationChosen(context, dialog, which);
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Stores the picked translation's language as the table preference and in
     * AppConfig.selectedTranslation. It then saves the scroll position, reloads the verses
     * synchronously on the main thread, attaches a new selectable adapter and restores the saved
     * position.
     */
    private void onTranslationChosen(Context context, DialogInterface dialog, int which) {
        dialog.dismiss();
        String value = translationList.get(which).getLanguage();
        AppUtils.commitString(context, AppConfig.translationTablePrefKey, translationList.get(which).getLanguage());

        AppConfig.selectedTranslation = value;


        int currentPosition = VersesListActivity2.this.listView.getFirstVisiblePosition();
        View item = VersesListActivity2.this.listView.getChildAt(0);
        // dy is the first visible row's top relative to the list padding, for example -40 when
        // that row is scrolled 40 px up, and 0 when the list has no children yet.
        int dy = item != null ? item.getTop() - VersesListActivity2.this.listView.getPaddingTop() : 0;

        // Keys are prefixed with the sura number, for example "2POSLISTVIEW", so each sura keeps
        // its own position.
        AppUtils.commitInt(context, VersesListActivity2.this.suraId + "POSLISTVIEW", currentPosition);
        AppUtils.commitInt(context, VersesListActivity2.this.suraId + "POSLISTVIEWTOP", dy);

        VersesListActivity2.this.verses = DatabaseManager.loadSuraVerses(VersesListActivity2.this.suraId, AppUtils.getStringPreference(context, AppConfig.translationTablePrefKey));

        VersesListActivity2.this.adapter = new VerseAdapter(true);

        VersesListActivity2.this.listView.setAdapter(VersesListActivity2.this.adapter);
        VersesListActivity2.this.listView.setSelectionFromTop(AppUtils.getIntPreferenceOrZero(context, VersesListActivity2.this.suraId + "POSLISTVIEW"), AppUtils.getIntPreferenceOrZero(context, VersesListActivity2.this.suraId + "POSLISTVIEWTOP"));

    }

    /**
     * Plays the whole sura without translation. If the file is on disk, QuranPlayerPanelAlt is bound
     * at once. Otherwise, when online, helpers.DownloadTask fetches it and the handler starts playback
     * once the download reports back.
     */
    @SuppressLint("HandlerLeak")
    private void playVerseAudio(final int position, boolean isTranslation) {
        // Runs before the file check so the folder and URL match the saved reciter.
        selectReciter();
        String suraId = AppUtils.formatThreeDigits(VersesListActivity2.this.suraId);
        String fileName = AppUtils.formatThreeDigits(VersesListActivity2.this.suraId) + ".mp3";
        // The URL is the reciter's whole-sura base plus formatThreeDigits(suraId) + ".mp3".
        String url = AppConfig.reciterUrlWithoutTranslationKey + fileName;
        AppConfig.translationFolder = AppConfig.reciterFolderWithoutTranslation;
        AppConfig.currentTitle = fileName;
        AppConfig.currentFileName = fileName;
        AppConfig.currentUrl = url;
        Log.v("DREG", "url: " + url);
        File file = TranslationFiles.translationFile(fileName, AppConfig.reciterFolderWithoutTranslation);

        // A file already on disk plays at once; QuranPlayerPanel is stopped first so only one
        // panel sounds.
        if (file.exists() && file.isFile()) {
            if (QuranPlayerPanel.mediaPlayer != null && QuranPlayerPanel.mediaPlayer.isPlaying()) {
                QuranPlayerPanel.mediaPlayer.stop();
            }
            new QuranPlayerPanelAlt().bindToActivity(context);
        } else {
            if (AppUtils.isOnline(context)) {
                Log.v("today7", "key Reciter: " + AppConfig.pendingPath);
                String qariFileName = null;

                // Maps the folder to the reciter label used in the download title; an unmatched
                // folder leaves the label null, and the title then ends in ",null".
                switch (AppConfig.reciterFolderWithoutTranslation) {
                    case "JABER_without_translation/":
                        qariFileName = getResources().getString(R.string.qari_jaber);
                        break;
                    case "RAHMAN_without_translation/":
                        qariFileName = getResources().getString(R.string.qari_sudais);
                        break;
                    case "MAHER_without_translation/":
                        qariFileName = getResources().getString(R.string.qari_muaikili);
                        break;
                    case "MISHAR_without_translation/":
                        qariFileName = getResources().getString(R.string.qari_mishary_rashid_alafasy);
                        break;
                    default:
                        break;
                }

                String title = getSuraName() + "," + qariFileName;
                // Created on the main thread, so handleMessage runs there and can bind the panel
                // UI.
                Handler notificationHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        AppConfig.currentTitle = fileName;
                        if (QuranPlayerPanel.mediaPlayer != null && QuranPlayerPanel.mediaPlayer
                                .isPlaying()) {
                            QuranPlayerPanel.mediaPlayer.stop();
                        }
                        new QuranPlayerPanelAlt().bindToActivity(context);
                        super.handleMessage(msg);
                    }
                };
                com.melvolio.my_quran.helpers.DownloadTask suraDownloadTask = new com.melvolio.my_quran.helpers.DownloadTask(this, suraId,
                        title, null, notificationHandler);
                suraDownloadTask.execute(fileName, url);
            } else {
                // Offline with no file: the bar is hidden and a toast shown.
                playVersesLayout.setVisibility(View.GONE);
                AppUtils.showToast(context, "No internet", Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Queries the database on each call and takes column 2 of the first row, trimmed. getView and
     * shareVerse call it, so every bound row runs one query.
     */
    private String getSuraName() {
        list = DatabaseManager.getSuraInfo(suraId);
        suraName = list.get(0)[2];
        return suraName.trim();
    }


    /**
     * Stops all audio and any download as the screen leaves the foreground, then saves the list
     * position under the sura's keys. isRepeating is set true right before resetVersePlayback so
     * its guard passes and the teardown always runs, leaving the flag false.
     */
    @Override
    public void onPause() {
        super.onPause();
        visibleFlag = false;

        System.out.println("verseslist activity called");
        pausePlayback();
        releaseCurrentPlayer();
        releaseBismillahPlayer();

        // Unlike releaseBismillahPlayer, this releases the clip player whether or not it is
        // playing.
        releasePlayer(bismillahPlayer);
        if (AppConfig.isRepeating) {
            AppConfig.verseByVerseLabel = (AppConfig.isPlayingVerse ? AppConfig.currentReciter.getPlayVerseByVerse() : "Play verse by verse");
            hideProgressDialog();

            switchFlag = !switchFlag;

            stopPlayback();
            stopSecondaryPlayer();

            releaseCurrentPlayer();
        } else {
            AppConfig.verseByVerseLabel = AppConfig.currentReciter.getPause();
            hideProgressDialog();

            switchFlag = !switchFlag;

            stopPlayback();
            stopSecondaryPlayer();
            // The non-repeating branch resets rangeIndex to 1 and playFlag to true.
            rangeIndex = 1;
            playFlag = true;
        }
        AppConfig.isRepeating = false;
        AppConfig.isRepeating = true;
        resetVersePlayback();


        releaseBismillahPlayer();


        int currentPosition = VersesListActivity2.this.listView.getFirstVisiblePosition();
        View item = VersesListActivity2.this.listView.getChildAt(0);
        int dy = item != null ? item.getTop() - VersesListActivity2.this.listView.getPaddingTop() : 0;

        AppUtils.commitInt(context, VersesListActivity2.this.suraId + "POSLISTVIEW", currentPosition);
        AppUtils.commitInt(context, VersesListActivity2.this.suraId + "POSLISTVIEWTOP", dy);
        // The saved position is also applied to the list at once.
        VersesListActivity2.this.listView.setSelectionFromTop(currentPosition, dy);

    }

    /**
     * The timer is cancelled first so no tick rebuilds the adapter during teardown; the rest
     * repeats the back-key cleanup: drawer, menu, range, both panels, downloadTask and the
     * one-time interstitial.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
        if (AppConfig.showTranslation) {
            Constants.shapingEnabled = true;
            AppUtils.loadInterstitialAdWithAutoShow(this);
            AppConfig.showTranslation = false;
        }
        if (drawerLayout.isDrawerOpen(drawerContent)) {
            drawerLayout.closeDrawer(drawerContent);
        }
        if (fabMenu != null && fabMenu.isOpened()) {
            fabMenu.close(true);
        }
        if (AppConfig.isRepeating) {
            playVersesLayout.setVisibility(View.GONE);
            AppConfig.verseByVerseLabel = AppConfig.isPlayingVerse ? AppConfig.currentReciter.getPlayVerseByVerse() : "Play verse by verse";
            hideProgressDialog();
            switchFlag = !switchFlag;
            stopPlayback();
            stopSecondaryPlayer();
            releaseCurrentPlayer();
            AppConfig.isRepeating = false;
        }
        if (QuranPlayerPanel.mediaPlayer != null && QuranPlayerPanel.mediaPlayer.isPlaying()) {
            QuranPlayerPanel.playerLayout.setVisibility(View.GONE);
            QuranPlayerPanel.mediaPlayer.stop();
            AppConfig.downloadInProgress = false;
        }
        if (QuranPlayerPanelAlt.mediaPlayer != null && QuranPlayerPanelAlt.mediaPlayer.isPlaying()) {
            QuranPlayerPanelAlt.playerLayoutWithoutTranslation.setVisibility(View.GONE);
            QuranPlayerPanelAlt.mediaPlayer.stop();
            AppConfig.downloadInProgress = false;
        }
        Log.i("DREG", "Back Pressed");
        stopPlayback();
        stopSecondaryPlayer();
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        finish();
        if (!AppConfig.isNightMode) {
            try {
                if (AppUtils.interstitialAd != null && AppUtils.interstitialAd.isLoaded()) {
                    AppUtils.interstitialAd.show();
                    AppUtils.loadAdIfConnected(this);
                    AppConfig.isNightMode = true;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        AppConfig.verseByVerseLabel = AppConfig.isPlayingVerse ? AppConfig.currentReciter.getPlayVerseByVerse() : "Play verse by verse";
        hideProgressDialog();
        switchFlag = !switchFlag;
        stopPlayback();
        stopSecondaryPlayer();
        releaseCurrentPlayer();
        AppConfig.isRepeating = false;
    }

    /**
     * Request code 0 comes from requestAudioPermission. Both storage grants are required before
     * the stored pending arguments are replayed in the same order requestAudioPermission uses.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult) {
        switch (requestCode) {
            case 0: {
                if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED
                        && grantResult[1] == PackageManager.PERMISSION_GRANTED) {
                    Log.v("today", "allow kora hoise");
                    // The download flag is flipped here, as in the already-granted path, so the
                    // row then counts as playing.
                    downloadFlag = !downloadFlag;
                    downloadVerseAudio(pendingIndex, pendingFlag, pendingImage, pendingFlag2);
                } else {
                    Log.v("today", "deny kora hoise");
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        VersesListActivity2.this.visibleFlag = true;
    }

    /**
     * List adapter over verses that also acts as a fast-scroll SectionIndexer. selectable false
     * enables the lastSelectedPosition highlight, which is why playback code replaces the adapter
     * with new VerseAdapter(false) to refresh highlighting.
     */
    public class VerseAdapter extends BaseAdapter implements SectionIndexer {
        private LayoutInflater inflater = (LayoutInflater) VersesListActivity2.this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        boolean selectable;

        public VerseAdapter(boolean selectable) {
            this.selectable = selectable;
        }


        class ViewHolder {
            View container;
            TextView arabicText;
            TextView transliterationText;
            TextView translationText;
            ImageView playView;
            ImageView shareView;
            ImageView bookmarkView;
            TextView suraView;
            Button detailsButton;
            View divider;
            RelativeLayout rootLayout;
        }

        @Override
        public int getCount() {
            return VersesListActivity2.this.verses.size();
        }

        @Override
        public Object getItem(int i) {
            return VersesListActivity2.this.verses != null && VersesListActivity2.this.verses.size() > i ? VersesListActivity2.this.verses.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Section strings are one-based verse numbers; "5" maps to row 4, and "0" stays 0.
         */
        @Override
        public int getPositionForSection(int sectionIndex) {
            int position = Integer.parseInt((String) VersesListActivity2.this.sectionList.get(sectionIndex));

            if (position > 0) {
                position -= 1;
            }
            return position;
        }

        /**
         * Parses the section string stored at this index.
         */
        @Override
        public int getSectionForPosition(int position) {

            Log.i("DREG", "Selection = " + position);
            return Integer.parseInt((String) VersesListActivity2.this.sectionList.get(position));
        }

        @Override
        public Object[] getSections() {

            return VersesListActivity2.this.sectionList.toArray(new String[VersesListActivity2.this.sectionList.size()]);

        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            try {
                final ViewHolder viewHolder;
                if (view != null) {
                    viewHolder = (ViewHolder) view.getTag();
                } else {
                    view = this.inflater.inflate(R.layout.quran_verses_list_content3, null);

                    viewHolder = new ViewHolder();
                    viewHolder.container = view.findViewById(R.id.main_container);
                    viewHolder.arabicText = (TextView) view.findViewById(R.id.view_verses_ara);
                    viewHolder.transliterationText = (TextView) view.findViewById(R.id.tvTransliteration);
                    viewHolder.translationText = (TextView) view.findViewById(R.id.view_verses_others);

                    // Extra line spacing is applied only when a row is first inflated.
                    if (!AppConfig.isPlayingVerse) {
                        viewHolder.transliterationText.setLineSpacing(viewHolder.transliterationText.getPaint().getTextSize() * 0.5f, 1.0f);
                        viewHolder.translationText.setLineSpacing(viewHolder.translationText.getPaint().getTextSize() * 0.5f, 1.0f);
                    }

                    viewHolder.playView = (ImageView) view.findViewById(R.id.playView);
                    viewHolder.shareView = (ImageView) view.findViewById(R.id.shareView);
                    viewHolder.bookmarkView = (ImageView) view.findViewById(R.id.bookmarkView);
                    viewHolder.suraView = (TextView) view.findViewById(R.id.suraView);
                    viewHolder.detailsButton = (Button) view.findViewById(R.id.detailsView);
                    viewHolder.divider = view.findViewById(R.id.view);
                    viewHolder.rootLayout = (RelativeLayout) view.findViewById(R.id.rell);
                    view.setTag(viewHolder);
                }
                // The header layout appears only above the first verse, and never for suras 1 and
                // 9.
                if (position == 0 && VersesListActivity2.this.suraId != 1 && VersesListActivity2.this.suraId != 9) {
                    viewHolder.rootLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.rootLayout.setVisibility(View.GONE);
                }

                // Only the last row shows the divider.
                if (VersesListActivity2.this.verses.size() == (position + 1)) {
                    viewHolder.divider.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.divider.setVisibility(View.GONE);
                }
                final String translation = VersesListActivity2.this.verses.get(position).getTranslation().trim();
                String arabic = VersesListActivity2.this.verses.get(position).getArabic();
                String checkBracket = arabic;
                // Removes every parenthesised segment plus one trailing space, matching
                // non-greedily: "abc (x) def (y)" becomes "abc def ", then "abc def" after trim.
                checkBracket = checkBracket.replaceAll("\\(.*?\\) ?", "");
                viewHolder.arabicText.setText(checkBracket.trim());
                viewHolder.arabicText.setTypeface(VersesListActivity2.this.banglaTypeface);
                viewHolder.suraView.setVisibility(View.VISIBLE);
                final String verseNumber = VersesListActivity2.this.verses.get(position).getVerseNumber();
                // The details button appears only for translation id "bn" and when any of the five
                // per-verse detail checks finds data.
                if (AppConfig.translationId.equals("bn")) {
                    if (databaseManager.hasDetailS("" + VersesListActivity2.this.suraId, verseNumber) ||
                            databaseManager.hasDetailB("" + VersesListActivity2.this.suraId, verseNumber) || databaseManager.hasDetailT("" + VersesListActivity2.this.suraId, verseNumber)
                            || databaseManager.hasDetailJ("" + VersesListActivity2.this.suraId, verseNumber) || databaseManager.hasDetailM("" + VersesListActivity2.this.suraId, verseNumber)) {
                        viewHolder.detailsButton.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.detailsButton.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.detailsButton.setVisibility(View.GONE);
                }
                viewHolder.detailsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openDetails(verseNumber, position, translation);
                    }
                });
                Log.d("DDDDDDDDDDD", VersesListActivity2.this.suraId + " " + verseNumber + " " + databaseManager.hasDetailS("" + VersesListActivity2.this.suraId, verseNumber));
                viewHolder.shareView.setImageBitmap(AppUtils.loadRawBitmap(VersesListActivity2.this.context, R.drawable.quran_share));


                String transliteration;
                // Transliteration shows only for "bn", when the verse has one and the preference
                // allows it; its size is 0.9 times the translation size, for example 18 gives
                // 16.2.
                if (AppConfig.translationId.equals("bn")) {
                    transliteration = VersesListActivity2.this.verses.get(position).getTransliteration().trim();
                    if (TextUtils.isEmpty(transliteration)) {
                        viewHolder.transliterationText.setVisibility(View.GONE);
                    } else {
                        if (AppUtils.getBooleanPreference(context, "will_show_transliteration", true)) {
                            viewHolder.transliterationText.setVisibility(View.VISIBLE);
                            viewHolder.transliterationText.setTypeface(arabicTypeface, Typeface.ITALIC);
                            viewHolder.transliterationText.setText(transliteration);
                            viewHolder.transliterationText.setTextSize((float) ((double) AppUtils.getIntPreference(VersesListActivity2.this.activity, "bangla_font_size") * 0.9f));
                        } else {
                            viewHolder.transliterationText.setVisibility(View.GONE);
                        }
                    }
                } else {
                    viewHolder.transliterationText.setVisibility(View.GONE);
                }


                // When a detail string exists and occurs in the translation, its first occurrence
                // becomes a red, underlined link to DetailsActivity. For example, in "a b c" with
                // detail text "b", the span covers offsets 2 to 3.
                String selectedText = translation;
                if (databaseManager.hasTikaDetailT("" + VersesListActivity2.this.suraId, verseNumber)
                        && selectedText.contains(databaseManager.getAyahTikaDetail("" + VersesListActivity2.this.suraId, verseNumber).getSecond())) {

                    String sub = databaseManager.getAyahTikaDetail("" + VersesListActivity2.this.suraId, verseNumber).getSecond();
                    Log.d("MIAWWW", sub);
                    int startIndex = selectedText.indexOf(sub);
                    int endIndex = startIndex + sub.length();
                    SpannableString spannableString = new SpannableString(selectedText);
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            VersesListActivity2.this.startActivity(new Intent(VersesListActivity2.this, DetailsActivity.class)
                                    .putExtra("suraId", "" + VersesListActivity2.this.suraId)
                                    .putExtra("ayat", "" + verseNumber)
                                    .putExtra("sura", VersesListActivity2.this.verses.get(position).getArabic())
                                    .putExtra("suraMeaning", translation)
                            );
                        }
                    };
                    spannableString.setSpan(clickableSpan, startIndex, endIndex, 0);
                    spannableString.setSpan(new ForegroundColorSpan(Color.RED), startIndex, endIndex, 0);
                    spannableString.setSpan(new UnderlineSpan(), startIndex, endIndex, 0);
                    viewHolder.translationText.setMovementMethod(LinkMovementMethod.getInstance());
                    viewHolder.translationText.setText(spannableString, TextView.BufferType.SPANNABLE);

                } else {

                    Log.v("MiAw Exis: ", verseNumber + " " + databaseManager.hasTikaDetailT("" + VersesListActivity2.this.suraId, verseNumber));
                    // Plain rows set the translation directly; the other path passes it through
                    // TextPassthrough.passText with the default typeface.
                    if (AppConfig.isPlayingVerse) {
                        viewHolder.translationText.setText(selectedText);
                    } else {
                        viewHolder.translationText.setTypeface(VersesListActivity2.this.arabicTypeface);
                        selectedText = TextPassthrough.passText(selectedText).trim();
                        viewHolder.translationText.setText(selectedText);
                    }

                }

                // Builds "(name - n)" with n localised by AppUtils.localizeNumber; verseNumber
                // must parse as an integer.
                String suraMeaning = '(' + VersesListActivity2.this.getSuraName() + " - " + AppUtils.localizeNumber(Integer.parseInt(verseNumber)) + ')';
                if (AppConfig.isPlayingVerse) {
                    viewHolder.suraView.setText(suraMeaning.trim());
                } else {
                    viewHolder.suraView.setTypeface(VersesListActivity2.this.arabicTypeface);
                    viewHolder.suraView.setText(TextPassthrough.passText(suraMeaning.trim()).trim());
                }


                // Sizes come from the font preferences. The second setTextSize on arabicText
                // replaces the first, so Arabic ends at 1.7 times its setting (26 gives 44.2), and
                // the sura label at 1.03 times the translation size (18 gives 18.54).
                viewHolder.translationText.setTextSize(AppUtils.getIntPreference(VersesListActivity2.this.activity, "bangla_font_size"));
                viewHolder.arabicText.setTextSize(AppUtils.getIntPreference(VersesListActivity2.this.activity, "arabic_font_size"));
                viewHolder.arabicText.setTextSize((float) (((float) AppUtils.getIntPreference(VersesListActivity2.this.activity, "arabic_font_size")) * 1.7));
                viewHolder.suraView.setTextSize((float) ((double) AppUtils.getIntPreference(VersesListActivity2.this.activity, "bangla_font_size") * 1.03));
                viewHolder.arabicText.setVisibility(View.VISIBLE);
                viewHolder.translationText.setVisibility(View.VISIBLE);


                Bitmap icon;
                // The pause icon shows only on the row whose single-verse audio is active
                // (downloadFlag false and playingPosition equal). Other rows show play when the
                // verse file is on disk, or download-and-play when it is not.
                if (!VersesListActivity2.this.downloadFlag && VersesListActivity2.this.playingPosition == position) {
                    icon = AppUtils.loadRawBitmap(VersesListActivity2.this.context, R.drawable.quran_pause);
                    viewHolder.playView.setImageBitmap(icon);
                } else {
                    if (isVerseDownloaded(position, false)) {
                        icon = AppUtils.loadRawBitmap(VersesListActivity2.this.context, R.drawable.quran_play);
                        viewHolder.playView.setImageBitmap(icon);
                    } else {
                        icon = AppUtils.loadRawBitmap(VersesListActivity2.this.context, R.drawable.quran_download_and_play);
                        viewHolder.playView.setImageBitmap(icon);
                    }
                }

                // On the very first bind ever, the play icon is forced and "quran_play" set to 1,
                // so this override happens once per preference store.
                if (AppUtils.getIntPreferenceOrZero(VersesListActivity2.this.context, "quran_play") == 0) {
                    viewHolder.playView.setImageResource(R.drawable.quran_play);
                    AppUtils.commitInt(VersesListActivity2.this.context, "quran_play", 1);
                }


                // downloadFlag true means no row audio is active, so a tap stops any playback and
                // starts this verse, directly before Marshmallow or through the permission check
                // from Marshmallow on. false means a row is playing, so a tap stops it and clears
                // playingPosition. Both ways a fresh non-selectable adapter redraws icons and
                // highlight and the control bar hides.
                viewHolder.playView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (VersesListActivity2.this.downloadFlag) {
                            VersesListActivity2.this.releaseCurrentPlayer();
                            VersesListActivity2.this.playingPosition = position;
                            VersesListActivity2.lastSelectedPosition = position;
                            Log.v("today", "change ta dekha jabe");
                            VersesListActivity2.this.stopPlayback();
                            VersesListActivity2.this.stopSecondaryPlayer();
                            VersesListActivity2.this.releaseCurrentPlayer();
                            AppConfig.isRepeating = false;

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                Log.v("today", "marshmallow pay nai");
                                VersesListActivity2.this.downloadFlag = !VersesListActivity2.this.downloadFlag;
                                // isTranslation true and isPlayingVerse false are passed here;
                                // downloadVerseAudio hands them to a DownloadTask that shows
                                // progress and plays the file when done.
                                VersesListActivity2.this.downloadVerseAudio(position, true, viewHolder.playView, false);
                                Log.v("today", "marshmallow er niche");
                            } else {
                                Log.v("today", "marshmallow paise");
                                VersesListActivity2.this.requestAudioPermission(position, true, viewHolder.playView, false);
                            }
                        } else {
                            VersesListActivity2.this.downloadFlag = !VersesListActivity2.this.downloadFlag;
                            VersesListActivity2.this.playingPosition = -1;
                            VersesListActivity2.lastSelectedPosition = position;
                            VersesListActivity2.this.stopPlayback();
                            VersesListActivity2.this.releaseCurrentPlayer();
                        }


                        VersesListActivity2.this.adapter = new VerseAdapter(false);
                        VersesListActivity2.this.listView.setAdapter(VersesListActivity2.this.adapter);
                        VersesListActivity2.this.adapter.notifyDataSetChanged();
                        VersesListActivity2.this.listView.setSelection(VersesListActivity2.lastSelectedPosition);
                        VersesListActivity2.playVersesLayout.setVisibility(View.GONE);
                    }
                });


                viewHolder.shareView.setOnClickListener(v -> shareItem(position, v));
                // The bookmark is stored under "bookmark" + key with the key as its value; an
                // empty value means not bookmarked, and each tap flips between the two.
                final String key = VersesListActivity2.this.verses.get(position).getKey();
                Bitmap icon2;
                if (AppUtils.getStringPreference(VersesListActivity2.this.context, "bookmark" + key).equals("")) {
                    icon2 = AppUtils.loadRawBitmap(VersesListActivity2.this.context, R.drawable.quran_bookmark_plus);
                    viewHolder.bookmarkView.setImageBitmap(icon2);
                } else {
                    icon2 = AppUtils.loadRawBitmap(VersesListActivity2.this.context, R.drawable.quran_bookmark_minus);
                    viewHolder.bookmarkView.setImageBitmap(icon2);
                }

                viewHolder.bookmarkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VersesListActivity2.this.stopPlayback();
                        VersesListActivity2.this.stopSecondaryPlayer();
                        // Bookmarking stops audio and resets rangeIndex to -1, so a pending range
                        // chain ends.
                        VersesListActivity2.this.rangeIndex = -1;

                        lastSelectedPosition = position;
                        if (AppUtils.getStringPreference(VersesListActivity2.this.context, "bookmark" + key).equals("")) {
                            AppUtils.commitString(VersesListActivity2.this.context, "bookmark" + key, key);
                            final Bitmap icon = AppUtils.loadRawBitmap(VersesListActivity2.this.context, R.drawable.quran_bookmark_minus);
                            viewHolder.bookmarkView.setImageBitmap(icon);
                            Toast.makeText(VersesListActivity2.this.getApplicationContext(), AppConfig.currentReciter.getAddedToBookmark(), Toast.LENGTH_SHORT).show();
                        } else {
                            AppUtils.commitString(VersesListActivity2.this.context, "bookmark" + key, "");
                            final Bitmap icon = AppUtils.loadRawBitmap(VersesListActivity2.this.context, R.drawable.quran_bookmark_plus);
                            viewHolder.bookmarkView.setImageBitmap(icon);
                            Toast.makeText(VersesListActivity2.this.getApplicationContext(), AppConfig.currentReciter.getRemovedFromBookmark(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // Highlight rule: this row is the last selected one, the adapter is
                // non-selectable, and the row is below verseCount.
                if (lastSelectedPosition == position && !selectable && lastSelectedPosition < verseCount) {
                    view.setBackgroundColor(Color.parseColor("#d7decc"));
                } else {
                    view.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                return view;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        /**
         * Shares the row's trimmed translation along with its Arabic text and sura label.
         */
        private void shareItem(int position, View v) {
            VersesListActivity2.this.shareVerse(position, VersesListActivity2.this.verses.get(position).getTranslation().trim());
        }
    }

    /**
     * Sets the toolbar title from column 2 of the sura's info row; the non-isPlayingVerse path
     * passes it through TextPassthrough.passText and sets the default typeface.
     */
    private void updateTitle() {
        list = DatabaseManager.getSuraInfo(suraId);
        final String suraName = list.get(0)[2];
        if (AppConfig.isPlayingVerse) {
            toolbarTitle.setText(suraName.trim());
        } else {
            toolbarTitle.setTypeface(arabicTypeface);
            toolbarTitle.setText(TextPassthrough.passText(suraName.trim()).trim());
        }

    }

    /**
     * Gate list for playVerseFrom: a call with isPlaying false starts audio only while this list
     * is empty, and each start adds an entry. The first download callback therefore starts the
     * range, and later callbacks do not start a second player.
     */
    private ArrayList<String> playedFiles;
    /**
     * Passed as the showProgress argument when range playback starts.
     */
    private boolean playFlag = true;
    /**
     * downloadFlag true means no single-verse row audio is active; the row play button,
     * onAudioFinished and the permission paths flip it.
     */
    private boolean switchFlag = true, downloadFlag = true;
    /**
     * playIndex is copied from rangeIndex at the start of each playVerseFrom, and the skip buttons
     * and completion listeners step it by one.
     */
    private int playIndex;
    /**
     * Row whose single-verse audio is playing, or -1 for none.
     */
    private int playingPosition = -1;
    /**
     * Set by playback steps and consumed by the timer's next tick, which performs at most one
     * scroll per tick.
     */
    private boolean scrollFlag = false;

    /**
     * Scroll-follow driver: each tick checks scrollFlag and, when set, rebuilds the adapter and
     * moves the list to the playing verse.
     */
    public class CountdownHighlightTimer extends CountDownTimer {

        CountdownHighlightTimer(final long millisInFuture, final long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(final long millisUntilFinished) {
            // The flag is cleared first, so each set produces one scroll. For example,
            // currentVerse 5 selects and highlights row 4.
            if (VersesListActivity2.this.scrollFlag) {
                VersesListActivity2.this.scrollFlag = false;
                VersesListActivity2.this.adapter = new VerseAdapter(false);
                VersesListActivity2.this.listView.setAdapter(VersesListActivity2.this.adapter);
                VersesListActivity2.this.adapter.notifyDataSetChanged();
                lastSelectedPosition = VersesListActivity2.this.currentVerse - 1;
                VersesListActivity2.this.listView.setSelection(lastSelectedPosition);
            }
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Loads the sura's verses off the main thread. onPreExecute resets sectionList and optionally
     * shows a progress dialog. doInBackground queries the verses and, if none come back,
     * initialises "files_database" and queries again. onPostExecute builds sections, sets
     * verseCount, attaches a new adapter and restores the scroll position. AsyncTask runs
     * onPostExecute after doInBackground returns, so verses is filled by then.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadVerses(final int sId, final boolean shouldShowProgress, final boolean shouldPlay) {
        try {

            final AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
                private ProgressDialog dialog;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    VersesListActivity2.this.sectionList = new ArrayList<>();
                    if (shouldShowProgress) {
                        Log.v("today8", "pre execution shesh1");
                        this.dialog = new ProgressDialog(VersesListActivity2.this.context);
                        Log.v("today8", "pre execution shesh2");
                        this.dialog.setMessage("Please wait ...");
                        this.dialog.show();
                    }
                    Log.v("today8", "pre execution shesh");
                }

                @Override
                protected String doInBackground(final String... params) {
                    try {
                        System.out.println("json table name " + AppConfig.translationTablePrefKey);
                        Log.v("today9", "sId: " + sId);
                        VersesListActivity2.this.verses = DatabaseManager.loadSuraVerses(sId, AppUtils.getStringPreference(VersesListActivity2.this.context, AppConfig.translationTablePrefKey));
                        if (VersesListActivity2.this.verses == null || VersesListActivity2.this.verses.size() == 0) {
                            DatabaseManager.initDatabaseByName(activity, "files_database");
                            VersesListActivity2.this.verses = DatabaseManager.loadSuraVerses(sId, AppUtils.getStringPreference(VersesListActivity2.this.context, AppConfig.translationTablePrefKey));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return null;

                }

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                protected void onPostExecute(final String result) {
                    try {
                        // verseCount starts as the whole sura until a range dialog narrows it.
                        VersesListActivity2.this.sectionList = AppUtils.buildNumberList(VersesListActivity2.this.verses.size());
                        VersesListActivity2.this.verseCount = VersesListActivity2.this.verses.size();
                        AppConfig.verseByVerseLabel = !AppConfig.isPlayingVerse ? "Play verse by verse" : AppConfig.currentReciter.getPlayVerseByVerse();
                        Log.v("today9", "1st line: " + VersesListActivity2.this.verses.get(0).getTranslation());
                        // shouldPlay is passed as the adapter's selectable flag; onCreate passes
                        // true, so no row is highlighted at first.
                        VersesListActivity2.this.adapter = new VerseAdapter(shouldPlay);
                        Log.v("today9", "ekhan thekei kaaj hoy");
                        VersesListActivity2.this.listView.setAdapter(VersesListActivity2.this.adapter);
                        Log.v("today9", "1st line: " + VersesListActivity2.this.verses.get(0).getTranslation());

                        // Runs after setAdapter, because selection needs an adapter.
                        VersesListActivity2.this.restoreScrollPosition(VersesListActivity2.this.context);
                        if (shouldShowProgress) {
                            this.dialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            task.execute();
        } catch (Exception e) {
            Log.v("today8", "exception paay: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * A one-based "key_verses_id" selects that row, for example 5 selects row 4; -1 or a missing
     * key falls back to the sura's saved position. With "key_share_verse" also present, the same
     * index, decremented, is shared; without a verse id the index is -1, the decrement gives -2,
     * and nothing is shared.
     */
    private void restoreScrollPosition(final Context context) {
        int index;
        if (extras != null && extras.containsKey("key_verses_id")) {
            index = VersesListActivity2.this.extras.getInt("key_verses_id");
            if (index != -1) {
                listView.setSelection(index - 1);
            } else {
                listView.setSelectionFromTop(AppUtils.getIntPreferenceOrZero(context, VersesListActivity2.this.suraId + "POSLISTVIEW"), AppUtils.getIntPreferenceOrZero(context, VersesListActivity2.this.suraId + "POSLISTVIEWTOP"));
            }
        } else {
            listView.setSelectionFromTop(AppUtils.getIntPreferenceOrZero(context, VersesListActivity2.this.suraId + "POSLISTVIEW"), AppUtils.getIntPreferenceOrZero(context, VersesListActivity2.this.suraId + "POSLISTVIEWTOP"));
            index = -1;
        }
        if (extras != null && extras.containsKey("key_share_verse") && --index >= 0) {
            final String data = VersesListActivity2.this.verses.get(index).getTranslation().trim();
            shareVerse(index, data);
        }
    }

    /**
     * Stops audio, ends any range chain and then shares "arabic\n(name - n)\ndata", with the verse
     * number passed through AppUtils.localizeDigits.
     */
    private void shareVerse(int position, String data) {
        stopPlayback();
        stopSecondaryPlayer();
        rangeIndex = -1;
        adapter.notifyDataSetChanged();
        final String info = VersesListActivity2.this.verses.get(position).getArabic();
        final String info2 = "(" + VersesListActivity2.this.getSuraName() + " - " + AppUtils.localizeDigits(VersesListActivity2.this.verses.get(position).getVerseNumber()) + ')';
        final String fullInfo = info + '\n' + info2 + '\n' + data;
        VersesListActivity2.this.shareHelper.shareText(VersesListActivity2.this.context, fullInfo);
    }

    /**
     * Opens DetailsActivity with the sura number and verse number as strings, plus the Arabic text
     * and translation.
     */
    private void openDetails(String verseNumber, int position, String translation) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("suraId", "" + suraId);
        intent.putExtra("ayat", verseNumber);
        intent.putExtra("sura", VersesListActivity2.this.verses.get(position).getArabic());

        intent.putExtra("suraMeaning", translation);

        startActivity(intent);
    }

    /**
     * Every touch shows the previous-sura button (except for sura 1) and schedules a hide 8 s
     * later. The hide is posted through the main-thread handler. Each touch replaces the pending
     * hide, so the button hides 8 s after the last touch.
     */
    private boolean onTouchShowHint(View v, MotionEvent event) {
        Log.v("today8", "touch paay");
        if (suraId != 1) {
            prevButton.setVisibility(View.VISIBLE);
        }

        // Hide the previous-sura button again after 8 seconds
        handler.removeCallbacks(hideHintRunnable);
        handler.postDelayed(hideHintRunnable, 8000);
        return false;
    }

    /**
     * Held as one instance so removeCallbacks in onTouchShowHint cancels the earlier pending hide.
     */
    private final Runnable hideHintRunnable = () -> hideHint();

    private void hideHint() {
        prevButton.setVisibility(View.GONE);
    }

    /**
     * Plays a single verse from a row. The file is formatThreeDigits(index + 1) + ".mp3", so row 4
     * maps to verse 5. The URL is reciterUrlKey + the three-digit sura number + that file name. A
     * file on disk plays straight into mainPlayer; otherwise any previous task is cancelled and a
     * new download starts when online.
     */
    private void downloadVerseAudio(final int index, boolean isTranslation, ImageView imageView, boolean isPlayingVerse) {
        final String suraId = AppUtils.formatThreeDigits(VersesListActivity2.this.suraId);
        final String fileName = AppUtils.formatThreeDigits(index + 1) + ".mp3";
        final String url = AppConfig.reciterUrlKey + suraId + fileName;
        File file = TranslationFiles.quranFile(suraId, fileName, isPlayingVerse, AppConfig.reciterFolderKey);
        Log.e("sample  Downloader", "suraID=  " + suraId + "  fileName= " + fileName);
        if (file != null && file.exists() && file.isFile()) {
            Log.v("today", "ret file exist kore");
            setEdgeMode(false);
            // mainPlayer keeps the player so stopPlayback can stop it; the completion callback
            // returns the row to its idle state.
            mainPlayer = AudioPlayer.play(VersesListActivity2.this.context, file, mp -> {
                onAudioFinished(mp);
            });
        } else {
            Log.v("today", "ret file exist kore na");
            // Only one row download runs at a time; the earlier task is cancelled before the new
            // one is created.
            if (downloadTask != null) {
                downloadTask.cancel(true);
                downloadTask = null;
                stopPlayback();
            }


            if (AppUtils.isOnline(VersesListActivity2.this.context)) {
                // This DownloadTask gets showProgress from isTranslation (true from a row tap),
                // playAfterDownload false and isTranslation false, so its onPostExecute plays the
                // downloaded file directly.
                downloadTask = new DownloadTask(suraId, fileName, url, isTranslation, false, imageView, isPlayingVerse, false);
                Log.e("Download", "suraID=" + suraId + "  fileName= " + fileName + " url=" + url);
                downloadTask.execute();
            } else {
                playVersesLayout.setVisibility(View.GONE);
                AppUtils.showToast(context, "No internet", Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Completion of a single-verse play: the player is released, a non-selectable adapter redraws
     * the row, downloadFlag goes back to idle, playingPosition is cleared and swipe-back restored.
     */
    private void onAudioFinished(MediaPlayer mp) {
        releasePlayer(mp);
        adapter = new VerseAdapter(false);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setSelection(lastSelectedPosition);
        downloadFlag = !downloadFlag;
        playingPosition = -1;
        stopPlayback();
        setEdgeMode(true);
    }

    /**
     * Public stop-everything entry: dismisses progress, stops both players and cancels any
     * download.
     */
    public void pausePlayback() {
        dismissProgress();
        stopPlayback();
        stopSecondaryPlayer();

        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        System.out.println("quran_pause in verseslist");
    }

    /**
     * Stops and releases mainPlayer only while it is playing; a paused mainPlayer is left as is.
     * Cancelling downloadTask also stops the range chain, because a cancelled task never reaches
     * onPostExecute.
     */
    public void stopPlayback() {
        try {

            dismissProgress();
            if (mainPlayer != null && mainPlayer.isPlaying()) {
                try {
                    mainPlayer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                releasePlayer(mainPlayer);
                mainPlayer = null;
            }

            if (downloadTask != null) {
                downloadTask.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same pattern as stopPlayback, for secondaryPlayer.
     */
    public void stopSecondaryPlayer() {
        try {
            dismissProgress();
            if (secondaryPlayer != null && secondaryPlayer.isPlaying()) {
                try {
                    secondaryPlayer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                releasePlayer(secondaryPlayer);
                secondaryPlayer = null;

            }

            if (downloadTask != null) {
                downloadTask.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Null-checked dismiss of the shared download progress dialog.
     */
    void hideProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Toggles mainPlayer. On resume it shows the bar, sets the seek-bar maximum to the duration
     * once, tracked by maxProgressSet, and starts progressRunnable.
     */
    public void play(View view) {
        if (isAudioPlaying) {
            isAudioPlaying = false;
            mainPlayer.pause();
            playerButton.setImageResource(R.drawable.quran_player);
        } else {
            playerButton.setImageResource(R.drawable.quran_player_pause);
            isAudioPlaying = true;
            mainPlayer.start();
            playVersesLayout.setVisibility(View.VISIBLE);
            duration = mainPlayer.getDuration();
            if (maxProgressSet == 0) {
                seekBar.setMax((int) duration);
                maxProgressSet = 1;
            }
            handler.postDelayed(progressRunnable, 100L);
        }
    }

    /**
     * Player for single-verse row audio, set by downloadVerseAudio and DownloadTask.onPostExecute.
     */
    private MediaPlayer mainPlayer;

    private MediaPlayer secondaryPlayer;

    private boolean visibleFlag = false;

    private ProgressDialog progressDialog;

    private boolean pausedFlag = false;

    private ImageView playerButton;
    private SeekBar seekBar;
    private double duration = 0.0;
    private int maxProgressSet = 0;

    /**
     * Pending arguments saved while the storage permission request is open, replayed by
     * onRequestPermissionsResult.
     */
    private int pendingIndex;
    private boolean pendingFlag;
    private boolean pendingFlag2;
    private ImageView pendingImage;

    /**
     * Stores the call's arguments, then either starts the download at once when read and write
     * storage are both granted, or requests both with code 0.
     */
    private void requestAudioPermission(final int position, boolean isPlayingVerse, ImageView imageView, boolean isTranslation) {
        pendingIndex = position;
        pendingFlag = isPlayingVerse;
        pendingImage = imageView;
        pendingFlag2 = isTranslation;
        final int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        final int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (readPermission == PackageManager.PERMISSION_GRANTED
                && writePermission == PackageManager.PERMISSION_GRANTED) {
            downloadFlag = !downloadFlag;
            downloadVerseAudio(position, isPlayingVerse, imageView, isTranslation);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        }
    }

    /**
     * True when this row's verse file, formatThreeDigits(position + 1) + ".mp3", exists in the
     * current reciter's folder; getView uses it to choose between the play and download icons.
     */
    private boolean isVerseDownloaded(final int position, boolean isTranslation) {
        Log.d("DREGDREG vs", "position: " + position + ", isTransltion: " + isTranslation + ", suraId: " + suraId);
        final String suraId = AppUtils.formatThreeDigits(VersesListActivity2.this.suraId);
        final String fileName = AppUtils.formatThreeDigits(position + 1) + ".mp3";
        final String url = AppConfig.reciterUrlKey + suraId + fileName;
        final File file = TranslationFiles.quranFile(suraId, fileName, isTranslation, AppConfig.reciterFolderKey);
        if (file.exists() && file.isFile()) {
            return true;
        }
        return false;
    }

    /**
     * Opens the details screen for the tapped row; called from the drawer's verse links after
     * scrolling.
     */
    private void onVerseClicked(int position) {

        String selectedText = verses.get(position).getTranslation().trim();
        openDetails(verses.get(position).getVerseNumber(), position, selectedText);
    }

    /**
     * Created with the activity on the main thread, so posted runnables touch views from that
     * thread.
     */
    private Handler handler = new Handler();

    /**
     * Re-posts itself every 100 ms while mainPlayer plays and stops once it pauses or ends.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mainPlayer != null && mainPlayer.isPlaying()) {
                handler.postDelayed(this, 100L);
            }
        }
    };

    /**
     * Downloads one audio file on a background thread and decides in onPostExecute what to do with
     * it: bind QuranPlayerPanel, continue the range chain, or play the single verse. It writes the
     * activity's progressDialog, rangeIndex, mainPlayer and downloadTask state.
     */
    class DownloadTask extends AsyncTask<String, Void, String> {
        String suraId;
        String fileName;
        String url;
        boolean showProgress;
        boolean playAfterDownload;
        ImageView imageView;
        boolean isPlayingVerse;
        boolean isTranslation;


        /**
         * The image-view variant is used for row taps; the other leaves imageView null.
         */
        public DownloadTask(String suraId, String fileName, String url, boolean showProgress, boolean playAfterDownload, ImageView imageView, boolean isPlayingVerse, boolean isTranslation) {
            this.suraId = suraId;
            this.fileName = fileName;
            this.url = url;
            this.showProgress = showProgress;
            this.playAfterDownload = playAfterDownload;
            this.imageView = imageView;
            this.isPlayingVerse = isPlayingVerse;
            this.isTranslation = isTranslation;

        }

        public DownloadTask(String suraId, String fileName, String url, boolean showProgress, boolean playAfterDownload, boolean isPlayingVerse, boolean isTranslation) {
            this.suraId = suraId;
            this.fileName = fileName;
            this.url = url;
            this.showProgress = showProgress;
            this.playAfterDownload = playAfterDownload;
            this.isPlayingVerse = isPlayingVerse;
            this.isTranslation = isTranslation;
        }

        /**
         * Same idle reset as onAudioFinished, for a single verse that finished after downloading.
         */
        private void onPlaybackComplete(MediaPlayer mp) {
            releasePlayer(mp);
            adapter = new VerseAdapter(false);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            listView.setSelection(lastSelectedPosition);
            downloadFlag = !downloadFlag;
            playingPosition = -1;
            stopPlayback();
            setEdgeMode(true);
        }

        /**
         * Sets progressShown and calls TranslationFiles.downloadFile; errors are printed, and
         * onPostExecute checks whether the file exists instead of relying on a result value.
         */
        @Override
        protected String doInBackground(String... arg0) {
            try {
                Log.i("DREG", "File Name=" + fileName);
                Log.i("DREG", "Url =" + url);
                AppConfig.progressShown = true;
                TranslationFiles.downloadFile(suraId, fileName, url, VersesListActivity2.this.context, isPlayingVerse, AppConfig.reciterFolderKey);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        /**
         * An ad loads first unless isNightMode is set. Each task creates a new progress dialog in
         * the activity's shared field and shows it; updateProgress then keeps it only when
         * showProgress is true.
         */
        @Override
        protected void onPreExecute() {
            if (!AppConfig.isNightMode) {
                AppUtils.loadAdIfConnected(VersesListActivity2.this);
            }

            progressDialog = new ProgressDialog(VersesListActivity2.this.context);
            progressDialog.setMessage(AppConfig.currentReciter.getDownloading());

            progressDialog.show();

            updateProgress();
        }

        void updateProgress() {
            try {
                if (showProgress) {
                    VersesListActivity2.this.progressDialog.dismiss();
                    progressDialog.show();
                } else {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }
        }

        /**
         * The dialog is dismissed, then the file is looked up with the per-verse flag false in
         * reciterFolderKey. A missing file ends the task silently.
         */
        @Override
        protected void onPostExecute(String result) {

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            File file = TranslationFiles.quranFile(suraId, fileName, false, AppConfig.reciterFolderKey);

            if (file.exists() && file.isFile()) {
                // isPlayingVerse routes to the whole-sura translation player. QuranPlayerPanelAlt is
                // stopped if it is playing, or released and dropped if it is idle, so only one
                // player stays bound.
                if (isPlayingVerse) {
                    AppConfig.isAdEnabled = true;
                    if (QuranPlayerPanelAlt.mediaPlayer != null && QuranPlayerPanelAlt.mediaPlayer.isPlaying()) {
                        QuranPlayerPanelAlt.mediaPlayer.stop();
                    } else if (QuranPlayerPanelAlt.mediaPlayer != null) {
                        QuranPlayerPanelAlt.mediaPlayer.release();
                        QuranPlayerPanelAlt.mediaPlayer = null;
                    }
                    new QuranPlayerPanel().bindToActivity(VersesListActivity2.this.context);
                } else if (playAfterDownload) {
                    // The dialog is dismissed only while the chain is inside the range.
                    if (playAfterDownload && rangeIndex < verseCount) {
                        dismissDialog();
                    }
                    // Range chain step: playback starts only when nothing is playing and the task
                    // is not a translation one. playVerseFrom picks the file from currentVerse, so
                    // the verse played may differ from the one just fetched.
                    if (currentPlayer == null && !isTranslation) {
                        System.out.println("json called from onpost");
                        releaseCurrentPlayer();
                        playVerseFrom(rangeIndex, false, false);
                    }
                    // Advances the chain by one file; playVerseInternal stops once rangeIndex
                    // passes verseCount.
                    ++rangeIndex;
                    System.out.println("json index in on post " + rangeIndex);
                    // Fetch the next verse of the range
                    playVerseInternal(rangeIndex, false, false);
                } else {
                    // Single-verse path: play the downloaded file into mainPlayer with swipe-back
                    // disabled.
                    dismissDialog();

                    setEdgeMode(false);
                    mainPlayer = AudioPlayer.play(VersesListActivity2.this.context, file, mp -> onPlaybackComplete(mp));
                }
            }
        }

        void dismissDialog() {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fetches and starts range playback by chaining downloads. Each DownloadTask created here has
     * playAfterDownload set. Its onPostExecute increments rangeIndex and calls back here, so
     * rangeIndex walks one file at a time until it passes verseCount. The isTranslation path
     * instead plays the whole-sura translation file through QuranPlayerPanel and never joins
     * the chain.
     */
    @SuppressLint("HandlerLeak")
    private void playVerseInternal(int index, boolean showProgress, boolean isTranslation) {
        String suraId;
        String fileName;
        String url;
        // The translation branch works per sura: file formatThreeDigits(suraId) + ".mp3", URL from
        // getTranslatedAudioBaseUrl(), and translationFolder set to translationId + "/" + the sura
        // number.
        if (isTranslation) {
            suraId = AppUtils.formatThreeDigits(this.suraId);
            fileName = AppUtils.formatThreeDigits(this.suraId) + ".mp3";
            url = AppConfig.currentReciter.getTranslatedAudioBaseUrl() + fileName;
            Log.v("DREG", "url: " + url + " && lang: " + AppConfig.currentReciter.getLanguageName() + ", " + AppConfig.translationId);
            AppConfig.translationFolder = AppConfig.translationId + "/" + suraId;
            AppConfig.currentTitle = fileName;
            AppConfig.currentFileName = fileName;
            AppConfig.currentUrl = url;
        } else {
            suraId = AppUtils.formatThreeDigits(this.suraId);
            // Index 0 and index 1 both map to the first file, and any other index n maps to
            // formatThreeDigits(n); for example, 0 and 1 give the same name, and 4 gives
            // formatThreeDigits(4) + ".mp3".
            if (index == 0) {
                fileName = AppUtils.formatThreeDigits(index + 1) + ".mp3";
            } else {
                fileName = AppUtils.formatThreeDigits(index) + ".mp3";
            }
            url = AppConfig.reciterUrlKey + suraId + fileName;
        }
        File file = TranslationFiles.quranFile(suraId, fileName, isTranslation, AppConfig.reciterFolderKey);

        // A translation file already on disk binds QuranPlayerPanel at once, after stopping
        // QuranPlayerPanelAlt.
        if (file.exists() && file.isFile()) {
            if (isTranslation) {
                if (QuranPlayerPanelAlt.mediaPlayer != null && QuranPlayerPanelAlt.mediaPlayer.isPlaying()) {
                    QuranPlayerPanelAlt.mediaPlayer.stop();
                }
                new QuranPlayerPanel().bindToActivity(context);
                return;
            }
            hideProgressDialog();
            // A verse file on disk starts playback only inside the range and only when no player
            // exists.
            if (rangeIndex < verseCount) {
                hideProgressDialog();
                if (currentPlayer == null) {
                    playVerseFrom(index, isTranslation, false);
                }
            }
            // Past the range the chain ends here.
            if (rangeIndex > verseCount) {
                return;
            }
            // Even for a file on disk a task is queued, so its onPostExecute advances rangeIndex
            // and the chain continues. It has playAfterDownload true and isTranslation true, so
            // that callback only advances and does not start a second player.
            downloadTask = new VersesListActivity2.DownloadTask(suraId, fileName, url, false, true, isTranslation, true);
            // Honeycomb and later use the thread pool executor and return; older versions fall
            // through to the serial execute at the end.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return;
            }
        } else {
            if (isTranslation) {
                // Whole-sura translation audio is fetched by helpers.DownloadTask. This handler is
                // created on the main thread, so handleMessage runs there. Any message it gets
                // stops QuranPlayerPanelAlt and binds QuranPlayerPanel, so the two never play
                // together.
                if (AppUtils.isOnline(context)) {
                    Handler notificationHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            AppConfig.currentTitle = fileName;
                            if (QuranPlayerPanelAlt.mediaPlayer != null && QuranPlayerPanelAlt.mediaPlayer
                                    .isPlaying()) {
                                QuranPlayerPanelAlt.mediaPlayer.stop();
                            }
                            new QuranPlayerPanel().bindToActivity(context);
                            super.handleMessage(msg);
                        }
                    };
                    com.melvolio.my_quran.helpers.DownloadTask suraDownloadTask = new com.melvolio.my_quran.helpers.DownloadTask(this, suraId,
                            fileName, null, notificationHandler);
                    suraDownloadTask.execute(fileName, url);
                    return;
                }
                playVersesLayout.setVisibility(View.GONE);
                AppUtils.showToast(context, "No internet", Toast.LENGTH_LONG);
                return;
            }
            // Offline: if the sura's first verse file exists under the external "Quran_APP"
            // folder, the bar is shown and the method returns without queuing the next file;
            // otherwise a toast is shown and isRepeating cleared.
            if (!AppUtils.isOnline(VersesListActivity2.this.context)) {
                final String number = AppUtils.formatThreeDigits(VersesListActivity2.this.suraId);
                final String mainSuraLocation = Environment.getExternalStorageDirectory()
                        + "/Quran_APP/" + AppConfig.reciterFolderKey + number + "/001.mp3";
                Log.d("MOROG", mainSuraLocation);
                if (new File(mainSuraLocation).exists()) {
                    showLoader();
                    return;
                }
                hideLoader();
                AppUtils.showToast(context, "No internet", Toast.LENGTH_LONG);
                AppConfig.isRepeating = false;
                return;
            }
            if (rangeIndex > verseCount) {
                return;
            }
            System.out.println("json check five ");
            System.out.println("json is progress showing " + showProgress);
            System.out.println("json is filename  " + fileName);
            // A missing verse file is fetched with playAfterDownload true and isTranslation false,
            // so onPostExecute may start playback and then continue the chain.
            downloadTask = new VersesListActivity2.DownloadTask(suraId, fileName, url, showProgress, true, isTranslation, false);
            System.out.println("json check six ");
            AppConfig.isAdEnabled = true;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return;
            }
        }
        // Reached only below Honeycomb, after one of the tasks above was assigned.
        downloadTask.execute();
    }

    /**
     * Showing the control bar doubles as the loading indicator for range playback.
     */
    private void showLoader() {
        playVersesLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoader() {
        playVersesLayout.setVisibility(View.GONE);
    }


    /**
     * Drawer links carry a verse number string. Tapping one closes the drawer, scrolls that verse
     * near the middle of the list and opens its details. For example, "7" with a 1,000 px list and
     * 200 px rows selects row 6 at offset 1000/2 - 200/2 = 400.
     */
    private ClickableSpan createVerseLinkSpan(String data) {
        final String triggerString = data;
        ClickableSpan clickableSpan = new ClickableSpan() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View widget) {

                if (drawerLayout.isDrawerOpen(drawerContent)) {
                    drawerLayout.closeDrawer(drawerContent);
                }

                int position = Integer.parseInt(triggerString) - 1;
                View v = listView.getChildAt(0);
                int listHeight = listView.getHeight();
                int viewHeight = (v == null) ? 0 : v.getHeight();
                listView.setSelectionFromTop(position, listHeight / 2 - viewHeight / 2);

                onVerseClicked(position);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws link text in primaryColor.
                ds.setColor(getResources().getColor(R.color.primaryColor));
            }
        };
        return clickableSpan;
    }

    /**
     * Releases a player and swallows any error; null is ignored.
     */
    private void releasePlayer(MediaPlayer mp) {
        if (mp != null) {
            try {
                mp.release();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Player for the bismillah clip, kept so skip, stop and onPause can end it.
     */
    private MediaPlayer bismillahPlayer;

    /**
     * Plays the verse file for currentVerse, not for index, when it is on disk and within
     * verseCount. Each completion advances to the next verse, wrapping to rangeStart when repeat
     * is on, and tears playback down once past maxVerseCount. For example, range 3 to 5 without
     * repeat: after verse 5, currentVerse 6 plays nothing and the teardown runs; with repeat,
     * currentVerse goes back to 3 and continues.
     */
    @SuppressLint("StaticFieldLeak")
    private void playVerseFrom(final int index, boolean isTranslation, boolean isPlaying) {
        playIndex = rangeIndex;

        // From Honeycomb on, the work sits in onPostExecute after an empty background step, so the
        // player is created and started on the main thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    Log.v("MusicTest", "Creating MediaPlayer");
                    File file = TranslationFiles.quranFile(AppUtils.formatThreeDigits(VersesListActivity2.this.suraId), AppUtils.formatThreeDigits(currentVerse) + ".mp3", false, AppConfig.reciterFolderKey);
                    System.out.println("json index in media " + currentVerse);

                    if (currentVerse <= verseCount) {
                        System.out.println("json one");
                        if (file.exists() && file.isFile()) {
                            System.out.println("json two");
                            System.out.println("json own value " + isPlaying);
                            System.out.println("json file name size " + playedFiles.size());
                            // A call with isPlaying false starts audio only when nothing has
                            // played yet, so repeated download callbacks do not stack players;
                            // skips and completions pass true.
                            if (playedFiles.size() == 0 || isPlaying) {
                                System.out.println("json three");
                                playedFiles.add("A");
                                // MediaPlayer.create returns null when the file cannot be opened;
                                // setVolume then throws, the catch hides the bar, and
                                // currentPlayer becomes null.
                                MediaPlayer mediaPlayer = MediaPlayer.create(VersesListActivity2.this, Uri.parse(file.getAbsolutePath()));
                                try {
                                    showLoader();

                                    mediaPlayer.setVolume(100, 100);

                                    Log.v("MusicTest", "Starting MediaPlayer");
                                    mediaPlayer.start();

                                    setEdgeMode(false);
                                    // Completion releases this player, flags a scroll, advances
                                    // playIndex and currentVerse, and recurses with isPlaying
                                    // true.
                                    mediaPlayer.setOnCompletionListener(mp -> {
                                        releasePlayer(mp);
                                        scrollFlag = true;
                                        playIndex++;
                                        currentVerse++;
                                        System.out.println("json index start in media " + currentVerse);
                                        if (currentVerse > verseCount) {
                                            if (repeatEnabled) {
                                                currentVerse = rangeStart;
                                            } else {
                                                AppConfig.isRepeating = false;
                                            }

                                        }
                                        System.out.println("json called from own ");
                                        playVerseFrom(playIndex, false, true);

                                        // Once past the range's upper bound, isRepeating is forced
                                        // true so resetVersePlayback's guard passes and the full
                                        // teardown runs.
                                        if (currentVerse > AppConfig.maxVerseCount) {
                                            AppConfig.isRepeating = true;
                                            resetVersePlayback();

                                            setEdgeMode(true);
                                        }
                                    });
                                } catch (Exception e) {
                                    hideLoader();
                                }


                                // currentPlayer is set only after a start attempt, so play/pause
                                // and skips act on the verse that is sounding.
                                currentPlayer = mediaPlayer;
                            }

                        }
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else {
            // Below Honeycomb the same steps run inside doInBackground. This completion listener
            // compares currentVerse with verses.size() rather than maxVerseCount.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    Log.v("MusicTest", "Creating MediaPlayer");
                    File file = TranslationFiles.quranFile(AppUtils.formatThreeDigits(VersesListActivity2.this.suraId), AppUtils.formatThreeDigits(currentVerse) + ".mp3", false, AppConfig.reciterFolderKey);
                    System.out.println("json index in media " + currentVerse);

                    if (currentVerse <= verseCount) {
                        System.out.println("json one");
                        if (file.exists() && file.isFile()) {
                            System.out.println("json two");
                            System.out.println("json own value " + isPlaying);
                            System.out.println("json file name size " + playedFiles.size());
                            if (playedFiles.size() == 0 || isPlaying) {
                                System.out.println("json three");
                                playedFiles.add("A");
                                MediaPlayer mediaPlayer = MediaPlayer.create(VersesListActivity2.this, Uri.parse(file.getAbsolutePath()));
                                try {
                                    showLoader();

                                    mediaPlayer.setVolume(100, 100);

                                    Log.v("MusicTest", "Starting MediaPlayer");
                                    mediaPlayer.start();

                                    setEdgeMode(false);
                                    mediaPlayer.setOnCompletionListener(mp -> {
                                        releasePlayer(mp);
                                        scrollFlag = true;
                                        playIndex++;
                                        currentVerse++;
                                        System.out.println("json index start in media " + currentVerse);
                                        if (currentVerse > verseCount) {
                                            if (repeatEnabled) {
                                                currentVerse = rangeStart;
                                            } else {
                                                AppConfig.isRepeating = false;
                                            }

                                        }
                                        System.out.println("json called from own ");
                                        playVerseFrom(playIndex, false, true);

                                        if (currentVerse > verses.size()) {
                                            AppConfig.isRepeating = true;
                                            resetVersePlayback();

                                            setEdgeMode(true);

                                        }
                                    });
                                } catch (Exception e) {
                                    hideLoader();
                                }


                                currentPlayer = mediaPlayer;
                            }

                        }
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Stops, resets and releases the bismillah clip only while it is playing, then clears the
     * field; errors are printed.
     */
    private void releaseBismillahPlayer() {
        try {
            if (bismillahPlayer != null && bismillahPlayer.isPlaying()) {
                bismillahPlayer.stop();
                bismillahPlayer.reset();
                releasePlayer(bismillahPlayer);
                bismillahPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
