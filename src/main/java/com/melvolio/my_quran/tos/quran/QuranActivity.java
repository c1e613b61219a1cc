/*
 * Runs the Quran home screen. On creation it initialises the translation database, or offers a
 * download when the file is absent. It wires the toolbar buttons to other screens and to a
 * settings menu, and turns the saved reciter preference into the shared audio folder and URL
 * fields in AppConfig. Most state lives in static AppConfig fields and preferences, so the menu
 * toggles and the reciter dialog write there rather than to this activity. setContentView must
 * come before initialize, which looks up views, and readIntentExtras runs last so it can forward
 * the launch extras to the sura list.
 */
package com.melvolio.my_quran.tos.quran;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SalatTimeApplication;
import com.melvolio.database.DatabaseManager;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.helpers.AppUtils;
import com.melvolio.my_quran.helpers.TextPassthrough;
import com.melvolio.salattime.india.R;
import com.utils.Constants;
import com.utils.PrayerUtils;
import com.utils.base.BaseActivity;

import java.io.File;

public class QuranActivity extends BaseActivity {
    /**
     * Assigned on every creation, so it refers to the most recently created QuranActivity, or is
     * null before the first one.
     */
    private static QuranActivity instance;
    /**
     * Shows the localized title from the current reciter's strings; onActivityResult sets it again
     * after a reload.
     */
    public TextView quranText;
    private ImageView homeButton, hafeziButton, bookmarkButton, settingButton, searchButton, shareButton, backgroundImage, appIconTop;
    /**
     * Held from the launching intent so both the home button and readIntentExtras forward the same
     * extras to the sura list; null when the intent carried none.
     */
    private Bundle extras;
    private Context context;
    /**
     * Cached copy of the key_continuous_play preference; showMenu rereads it before building the
     * dialog, so the label and the toggle handler both start from the stored value.
     */
    private boolean continuousPlay;
    /**
     * Shown while the database initialises; dismissed when loading ends, replaced if still showing
     * when a new load starts, and dismissed again in onDestroy.
     */
    private ProgressDialog progressDialog;
    private Activity activity;

    /**
     * Returns the last created activity, or null if none has been created in this process.
     */
    public static QuranActivity getInstance() {
        return instance;
    }

    @SuppressLint("StaticFieldLeak")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quran_main2);
        initialize();
        readIntentExtras();
    }

    /**
     * Order matters here: the database load starts first, then the window goes full screen,
     * per-session flags are reset, views and listeners are bound, display metrics are recorded,
     * and last the saved reciter is mapped to folder and URL fields.
     */
    private void initialize() {
        context = this;
        activity = this;
        instance = this;
        loadDatabase();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Any exception while binding views or reading metrics is printed and swallowed, so the
        // reciter mapping below still runs; any view not yet assigned when the exception hits
        // stays null.
        try {
            // These flags are static, so each creation of this screen resets them for the whole
            // process.
            AppConfig.isNightMode = false;
            AppConfig.isBookmarked = false;
            AppConfig.isAdEnabled = false;
            // The stored counter is read, as zero when unset, and written back plus one, so it
            // counts creations of this screen; a stored 4 leaves adCount at 4 and the preference
            // at 5.
            AppConfig.adCount = AppUtils.getIntPreferenceOrZero(context, AppConfig.adKey);
            AppUtils.commitInt(context, AppConfig.adKey, (AppConfig.adCount + 1));
            context = this;
            homeButton = findViewById(R.id.home_id);
            hafeziButton = findViewById(R.id.hafezi_id);
            bookmarkButton = findViewById(R.id.bookmark_id);
            settingButton = findViewById(R.id.setting_id);
            searchButton = findViewById(R.id.search_id);
            shareButton = findViewById(R.id.share_id);
            backgroundImage = findViewById(R.id.background_image);
            appIconTop = findViewById(R.id.app_icon_top);
            quranText = findViewById(R.id.quran_text);
            quranText.setText(AppConfig.currentReciter.getLocalizedQuranSharif());
            backgroundImage.setImageResource(R.drawable.ic_background);
            appIconTop.setImageResource(R.drawable.quran_icon_top);
            // Read here so the field holds the stored value even before the menu is opened.
            continuousPlay = AppUtils.getBooleanPreferenceOrFalse(context, "key_continuous_play");
            homeButton.setOnClickListener(this::onHomeClicked);
            hafeziButton.setOnClickListener(this::onHafeziClicked);
            bookmarkButton.setOnClickListener(this::onBookmarkClicked);
            settingButton.setOnClickListener(this::onSettingClicked);
            searchButton.setOnClickListener(this::onSearchClicked);
            shareButton.setOnClickListener(this::onShareClicked);
            // Display size is in pixels and is stored in shared AppConfig fields; on a 1080 by
            // 1920 screen downloadCount becomes 1080 and failureCount 1920.
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            AppConfig.downloadCount = width;
            AppConfig.failureCount = height;
            System.out.println("json device width " + width);
            System.out.println("json device height " + height);
            // Density is the display's scale factor, 1.0 at mdpi and 2.0 at xhdpi, stored in the
            // float field playbackSpeed.
            AppConfig.playbackSpeed = getResources().getDisplayMetrics().density;
            System.out.println("json device density " + AppConfig.playbackSpeed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An unknown or unset reciter falls back to Maher.
        if (AppUtils.getStringPreference(context, AppConfig.reciterKey).equalsIgnoreCase(AppConfig.reciterAli)) {
            // The preference is compared ignoring case; only the folder and ayat URL are set at
            // startup, not the without-translation pair that onReciterConfirmed also writes.
            AppConfig.reciterFolderKey = "JABER/";
            AppConfig.reciterUrlKey = "http://cdn.reciters.example/quran-audio/reciters/jaber/ayat/";
        } else if (AppUtils.getStringPreference(context, AppConfig.reciterKey).equalsIgnoreCase(AppConfig.reciterSudais)) {
            AppConfig.reciterFolderKey = "RAHMAN/";
            AppConfig.reciterUrlKey = "http://cdn.reciters.example/quran-audio/reciters/sudais/ayat/";
        } else if (AppUtils.getStringPreference(context, AppConfig.reciterKey).equalsIgnoreCase(AppConfig.reciterMuaiqly)) {
            AppConfig.reciterFolderKey = "MAHER/";
            AppConfig.reciterUrlKey = "http://cdn.reciters.example/quran-audio/reciters/maher/ayat/";
        } else if (AppUtils.getStringPreference(context, AppConfig.reciterKey).equalsIgnoreCase(AppConfig.reciterAlafasy)) {
            AppConfig.reciterFolderKey = "MISHAR/";
            AppConfig.reciterUrlKey = "http://cdn.reciters.example/quran-audio/reciters/alafasy/ayat/";
        } else {
            AppConfig.reciterFolderKey = "MAHER/";
            AppConfig.reciterUrlKey = "http://cdn.reciters.example/quran-audio/reciters/maher/ayat/";
        }
    }

    /**
     * Passes on the launch extras, when present, so the sura list receives the same keys, such as
     * key_will_show_verses and the open-time value.
     */
    private void openSuraListWithExtras() {
        final Intent intent = new Intent(this, HomeSuraListActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    @SuppressLint("StaticFieldLeak")
    private void loadDatabase() {
        boolean translationFileExist = new File(AppConfig.databaseDir, AppConfig.translationId + ".db").exists();
        if (translationFileExist) {
            // Uses the thread pool executor rather than the default serial one, so this load does
            // not queue behind other AsyncTasks.
            new AsyncTask<String, Boolean, String>() {
                @Override
                protected void onPreExecute() {
                    // A dialog left from an earlier load, for instance one restarted from
                    // onActivityResult, is dismissed before the field is replaced.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage(getResources().getString(R.string.processing_database));
                    // Not cancelable, so back presses and outside touches do not close it before
                    // initialisation ends.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }

                @Override
                protected String doInBackground(String... strings) {
                    // A failed initialisation is printed and reported to onPostExecute, which
                    // closes the dialog and tells the user.
                    try {
                        DatabaseManager.initDatabase(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return e.toString();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String string) {
                    // Runs on the main thread, so it can touch the dialog and show a message.
                    super.onPostExecute(string);
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    // The returned string serves only as a failure flag: null means success. The
                    // message is skipped when the activity is already finishing.
                    if (string != null && !isFinishing())
                        AppUtils.showMessage(context, "Database could not be loaded");
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            AppUtils.showDownloadDialog(activity);
        }
    }

    /**
     * Opens the sura list only when the extras carry key_will_show_verses and an open-time value
     * that differs from Constants.openTime. A missing key or an equal value leaves this screen in
     * front. The containsKey check keeps an absent key from reading as 0.
     */
    private void readIntentExtras() {
        extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("key_will_show_verses")) {
                if (extras.containsKey(Constants.openTimeKey) && extras.getLong(Constants.openTimeKey) != Constants.openTime) {
                    openSuraListWithExtras();
                }
            }
        }
    }

    /**
     * Opens the store listing through a market: URI built from this package name, but only when a
     * connection is reported. An exception from opening it shows a failure message; with no
     * connection, the reciter's localized no-internet text is shown.
     */
    private void rateApp() {
        if (AppUtils.isConnected(context)) {
            try {
                AppUtils.openUrl(context, "market://details?id=" + context.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showMessage(context, "Not Loaded Successfully");
            }
        } else {
            AppUtils.showMessage(context, AppConfig.currentReciter.getCheckInternet());
        }
    }

    /**
     * Builds a fresh dialog on each call, labels every row from the current reciter's localized
     * strings in the app typeface, and binds each row to a handler that dismisses the menu before
     * acting.
     */
    private void showMenu() {
        // Reread so a change made through the toggle since the last menu is reflected in the label
        // below.
        continuousPlay = AppUtils.getBooleanPreferenceOrFalse(context, "key_continuous_play");
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.quran_dialog_menu);
        dialog.setCancelable(true);
        final RelativeLayout layout_change_Language = dialog.findViewById(R.id.layout_change_language);
        final RelativeLayout layout_info = dialog.findViewById(R.id.layout_info);
        final RelativeLayout layout_reciter_setting = dialog.findViewById(R.id.layout_reciter_setting);
        final RelativeLayout layout_translator_setting = dialog.findViewById(R.id.layout_translator_setting);
        final RelativeLayout layout_more = dialog.findViewById(R.id.layout_more);
        final RelativeLayout layout_rate_app = dialog.findViewById(R.id.layout_rate);
        final RelativeLayout layout_feedback = dialog.findViewById(R.id.layout_feedback);
        final RelativeLayout layout_share = dialog.findViewById(R.id.layout_share);
        final TextView txtChangeLanguage = dialog.findViewById(R.id.txtChangeLanguage);
        txtChangeLanguage.setTypeface(SalatTimeApplication.getInstance().getTypeface());
        txtChangeLanguage.setText(AppConfig.currentReciter.getChangeLanguage());
        final TextView txtInfo = dialog.findViewById(R.id.txtInfo);
        txtInfo.setTypeface(SalatTimeApplication.getInstance().getTypeface());
        // The label shows the enable text when the preference is true and the disable text when it
        // is false, matching what the toggle handler writes.
        txtInfo.setText(continuousPlay ? AppConfig.currentReciter.getEnableBackgroundPlay() : AppConfig.currentReciter.getDisableBackgroundPlay());
        final TextView txtreciter = dialog.findViewById(R.id.txtreciter);
        txtreciter.setTypeface(SalatTimeApplication.getInstance().getTypeface());
        txtreciter.setText(AppConfig.currentReciter.getChangeReciter());
        final TextView translator = dialog.findViewById(R.id.translator);
        translator.setTypeface(SalatTimeApplication.getInstance().getTypeface());
        translator.setText(AppConfig.currentReciter.getChangeTranslator());
        final TextView txtRateApp = dialog.findViewById(R.id.txtRateApp);
        txtRateApp.setTypeface(SalatTimeApplication.getInstance().getTypeface());
        txtRateApp.setText(AppConfig.currentReciter.getRateApp());
        final TextView txtFeedback = dialog.findViewById(R.id.txtFeedback);
        txtFeedback.setTypeface(SalatTimeApplication.getInstance().getTypeface());
        txtFeedback.setText(AppConfig.currentReciter.getFeedback());
        final TextView txtShare = dialog.findViewById(R.id.txtShare);
        txtShare.setTypeface(SalatTimeApplication.getInstance().getTypeface());
        txtShare.setText(AppConfig.currentReciter.getShareApp());
        final TextView txtMoreApps = dialog.findViewById(R.id.txtMoreApps);
        txtMoreApps.setTypeface(SalatTimeApplication.getInstance().getTypeface());
        txtMoreApps.setText(AppConfig.currentReciter.getMoreApps());
        layout_change_Language.setOnClickListener(view -> onChangeLanguageItemClicked(dialog, view));
        layout_info.setOnClickListener(view -> onContinuousPlayItemClicked(dialog, txtInfo, view));
        layout_reciter_setting.setOnClickListener(view -> onReciterItemClicked(dialog, view));
        // A single available translator needs no translator setting.
        if (DatabaseManager.buildTranslatorList(AppConfig.currentReciter.getTableAyatMeaning()).size() == 1) {
            layout_translator_setting.setVisibility(View.GONE);
        }
        // The listener is attached even when the row is hidden; a GONE view gets no clicks, so
        // this is harmless.
        layout_translator_setting.setOnClickListener(view -> onTranslatorItemClicked(dialog, view));
        layout_more.setOnClickListener(view -> onMoreAppsItemClicked(dialog, view));
        layout_rate_app.setOnClickListener(view -> onRateItemClicked(dialog, view));
        layout_feedback.setOnClickListener(view -> onFeedbackItemClicked(dialog, view));
        layout_share.setOnClickListener(view -> onShareItemClicked(dialog, view));
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else {
            dialog.show();
        }
    }

    /**
     * Each toolbar handler ignores the clicked view and opens its screen or dialog directly.
     */
    private void onShareClicked(View view) {
        PrayerUtils.shareApp(this);
    }

    private void onSearchClicked(View view) {
        Intent i = new Intent(this, SearchListActivity.class);
        startActivity(i);
    }

    private void onSettingClicked(View view) {
        showMenu();
    }

    private void onBookmarkClicked(View view) {
        Intent i = new Intent(this, BookMarkListActivity.class);
        startActivity(i);
    }

    /**
     * Resets the shared AppConfig.fontSize to 0 before launching, so the next screen starts from
     * that value.
     */
    private void onHafeziClicked(View view) {
        AppConfig.fontSize = 0;
        Intent intent = new Intent(this, HafiziActivity.class);
        startActivity(intent);
    }

    /**
     * Home reopens the sura list with the same extras the activity was launched with.
     */
    private void onHomeClicked(View view) {
        openSuraListWithExtras();
    }

    /**
     * Each menu handler dismisses the menu first, so the menu is closed before the next dialog,
     * chooser or screen appears.
     */
    private void onShareItemClicked(Dialog dialog, View view) {
        dialog.dismiss();
        AppUtils.shareApp("Quran Bangla", context);
    }

    private void onFeedbackItemClicked(Dialog dialog, View view) {
        dialog.dismiss();
        // Delegates to sendFeedbackEmail, which checks for the mail app before sending.
        sendFeedbackEmail();
    }

    private void onRateItemClicked(Dialog dialog, View view) {
        dialog.dismiss();
        rateApp();
    }

    private void onMoreAppsItemClicked(Dialog dialog, View view) {
        dialog.dismiss();
        PrayerUtils.openDeveloperPage(activity);
    }

    private void onTranslatorItemClicked(Dialog dialog, View view) {
        dialog.dismiss();
        AppUtils.showTranslatorDialog((Context) activity);
    }

    private void onReciterItemClicked(Dialog dialog, View view) {
        dialog.dismiss();
        showReciterDialog(this);
    }

    private void onChangeLanguageItemClicked(Dialog dialog, View view) {
        dialog.dismiss();
        AppUtils.showLanguageDialog(activity);
    }

    /**
     * Flips the stored preference based on the field as it was read when the menu opened; the
     * field itself is not changed here, and showMenu rereads it next time. If the field is true,
     * the preference becomes false and the row shows the disable text.
     */
    private void onContinuousPlayItemClicked(Dialog dialog, TextView textView, View view) {
        dialog.dismiss();
        String message;
        if (continuousPlay) {
            AppUtils.commitBoolean(context, "key_continuous_play", false);
            textView.setText(AppConfig.currentReciter.getDisableBackgroundPlay());
            message = "Contious Play has disabled";
        } else {
            AppUtils.commitBoolean(context, "key_continuous_play", true);
            textView.setText(AppConfig.currentReciter.getEnableBackgroundPlay());
            message = "Contious Play has enabled";
        }
        AppUtils.showToast(context, message, Toast.LENGTH_LONG);
    }

    /**
     * Static because it needs nothing from the instance: every view and the context come in as
     * parameters. The boxes are tested in the order jaber, rahman, maher, mishar, and the first
     * checked one sets the preference and all four folder and URL fields. If none is checked,
     * nothing is saved, and the dialog closes either way.
     */
    private static void onReciterConfirmed(CheckBox jaberCheckbox, Context context, CheckBox rahmanCheckbox, CheckBox maherCheckbox, CheckBox misharCheckbox, Dialog dialog, View v) {
        if (jaberCheckbox.isChecked()) {
            AppUtils.commitString(context, AppConfig.reciterKey, AppConfig.reciterAli);
            AppConfig.reciterFolderKey = "JABER/";
            AppConfig.reciterUrlKey = "http://cdn.reciters.example/quran-audio/reciters/jaber/ayat/";
            AppConfig.reciterFolderWithoutTranslation = "JABER_without_translation/";
            AppConfig.reciterUrlWithoutTranslationKey = "http://cdn.reciters.example/quran-audio/reciters/jaber/sura/";
        } else if (rahmanCheckbox.isChecked()) {
            AppUtils.commitString(context, AppConfig.reciterKey, AppConfig.reciterSudais);
            AppConfig.reciterFolderKey = "RAHMAN/";
            AppConfig.reciterUrlKey = "http://cdn.reciters.example/quran-audio/reciters/sudais/ayat/";
            AppConfig.reciterFolderWithoutTranslation = "RAHMAN_without_translation/";
            AppConfig.reciterUrlWithoutTranslationKey = "http://cdn.reciters.example/quran-audio/reciters/sudais/sura/";
        } else if (maherCheckbox.isChecked()) {
            AppUtils.commitString(context, AppConfig.reciterKey, AppConfig.reciterMuaiqly);
            AppConfig.reciterFolderKey = "MAHER/";
            AppConfig.reciterUrlKey = "http://cdn.reciters.example/quran-audio/reciters/maher/ayat/";
            AppConfig.reciterFolderWithoutTranslation = "MAHER_without_translation/";
            AppConfig.reciterUrlWithoutTranslationKey = "http://cdn.reciters.example/quran-audio/reciters/maher/sura/";
        } else if (misharCheckbox.isChecked()) {
            AppUtils.commitString(context, AppConfig.reciterKey, AppConfig.reciterAlafasy);
            AppConfig.reciterFolderKey = "MISHAR/";
            AppConfig.reciterUrlKey = "http://cdn.reciters.example/quran-audio/reciters/alafasy/ayat/";
            AppConfig.reciterFolderWithoutTranslation = "MISHAR_without_translation/";
            AppConfig.reciterUrlWithoutTranslationKey = "http://cdn.reciters.example/quran-audio/reciters/alafasy/sura/";
        }
        dialog.dismiss();
    }

    /**
     * Each check helper checks its own box and clears the other three, so the four boxes act as
     * one choice; clicking a box that is already checked leaves it checked.
     */
    private static void checkMishar(CheckBox misharCheckbox, CheckBox maherCheckbox, CheckBox jaberCheckbox, CheckBox rahmanCheckbox, View v) {
        misharCheckbox.setChecked(true);
        maherCheckbox.setChecked(false);
        jaberCheckbox.setChecked(false);
        rahmanCheckbox.setChecked(false);
    }

    private static void checkMaher(CheckBox maherCheckbox, CheckBox jaberCheckbox, CheckBox rahmanCheckbox, CheckBox misharCheckbox, View v) {
        maherCheckbox.setChecked(true);
        jaberCheckbox.setChecked(false);
        rahmanCheckbox.setChecked(false);
        misharCheckbox.setChecked(false);
    }

    private static void checkRahman(CheckBox rahmanCheckbox, CheckBox maherCheckbox, CheckBox jaberCheckbox, CheckBox misharCheckbox, View v) {
        rahmanCheckbox.setChecked(true);
        maherCheckbox.setChecked(false);
        jaberCheckbox.setChecked(false);
        misharCheckbox.setChecked(false);
    }

    private static void checkJaber(CheckBox jaberCheckbox, CheckBox maherCheckbox, CheckBox rahmanCheckbox, CheckBox misharCheckbox, View v) {
        jaberCheckbox.setChecked(true);
        maherCheckbox.setChecked(false);
        rahmanCheckbox.setChecked(false);
        misharCheckbox.setChecked(false);
    }

    /**
     * Pre-checks the box that matches the saved preference, with the same fallback to the maher
     * box as initialize. Nothing is saved until OK calls onReciterConfirmed, and touches outside
     * the dialog do not close it.
     */
    public void showReciterDialog(Context context) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.quran_layout_reciter_choice_2);
        dialog.setCanceledOnTouchOutside(false);
        final TextView tvChangeKari = dialog.findViewById(R.id.tvChangeKari);
        tvChangeKari.setTypeface(SalatTimeApplication.getInstance().getTypeface());
        tvChangeKari.setText(AppConfig.currentReciter.getChangeReciter());
        final CheckBox jaberCheckbox = dialog.findViewById(R.id.jaberCheckbox);
        jaberCheckbox.setTypeface(SalatTimeApplication.getInstance().getTypeface());
        jaberCheckbox.setText(TextPassthrough.passText(getResources().getString(R.string.qari_jaber)));
        final CheckBox rahmanCheckbox = dialog.findViewById(R.id.rahmanCheckbox);
        rahmanCheckbox.setTypeface(SalatTimeApplication.getInstance().getTypeface());
        rahmanCheckbox.setText(TextPassthrough.passText(getResources().getString(R.string.qari_sudais)));
        final CheckBox maherCheckbox = dialog.findViewById(R.id.maherCheckbox);
        maherCheckbox.setTypeface(SalatTimeApplication.getInstance().getTypeface());
        maherCheckbox.setText(TextPassthrough.passText(getResources().getString(R.string.qari_muaikili)));
        final CheckBox misharCheckbox = dialog.findViewById(R.id.misharCheckbox);
        misharCheckbox.setTypeface(SalatTimeApplication.getInstance().getTypeface());
        misharCheckbox.setText(TextPassthrough.passText(getResources().getString(R.string.qari_mishary_rashid_alafasy)));
        final Button buttonOk = dialog.findViewById(R.id.buttonok);
        buttonOk.setTypeface(SalatTimeApplication.getInstance().getTypeface());
        buttonOk.setText(AppConfig.currentReciter.getOk());
        // Only one box is checked here, so the first-checked-wins order in onReciterConfirmed
        // still picks this reciter when OK is pressed without changes.
        if (AppUtils.getStringPreference(context, AppConfig.reciterKey).equalsIgnoreCase(AppConfig.reciterAli)) {
            jaberCheckbox.setChecked(true);
        } else if (AppUtils.getStringPreference(context, AppConfig.reciterKey).equalsIgnoreCase(AppConfig.reciterSudais)) {
            rahmanCheckbox.setChecked(true);
        } else if (AppUtils.getStringPreference(context, AppConfig.reciterKey).equalsIgnoreCase(AppConfig.reciterMuaiqly)) {
            maherCheckbox.setChecked(true);
        } else if (AppUtils.getStringPreference(context, AppConfig.reciterKey).equalsIgnoreCase(AppConfig.reciterAlafasy)) {
            misharCheckbox.setChecked(true);
        } else {
            maherCheckbox.setChecked(true);
        }
        jaberCheckbox.setOnClickListener(view -> checkJaber(jaberCheckbox, maherCheckbox, rahmanCheckbox, misharCheckbox, view));
        rahmanCheckbox.setOnClickListener(view -> checkRahman(rahmanCheckbox, maherCheckbox, jaberCheckbox, misharCheckbox, view));
        maherCheckbox.setOnClickListener(view -> checkMaher(maherCheckbox, jaberCheckbox, rahmanCheckbox, misharCheckbox, view));
        misharCheckbox.setOnClickListener(view -> checkMishar(misharCheckbox, maherCheckbox, jaberCheckbox, rahmanCheckbox, view));
        // The context parameter, not the activity field, is handed on for the preference write.
        buttonOk.setOnClickListener(view -> onReciterConfirmed(jaberCheckbox, context, rahmanCheckbox, maherCheckbox, misharCheckbox, dialog, view));
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled: the database load is retried, including the file check
        // and possible download dialog, and the title is reset from the current reciter's strings.
        if (requestCode == 1) {
            loadDatabase();
            quranText.setText(AppConfig.currentReciter.getLocalizedQuranSharif());
        }
    }

    public void sendFeedbackEmail() {
        // True only when the mail app package is both installed and enabled; AppUtils chooses how
        // to send the feedback based on this flag.
        final boolean gmailAvailable = AppUtils.isAppInstalled(context, "com.google.android.gm") && AppUtils.isAppEnabled(context, "com.google.android.gm");
        AppUtils.sendFeedbackEmail(this, gmailAvailable);
    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("json activity deactive");
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("json activity active");
    }

    @Override
    public void onDestroy() {
        // The loading dialog is dismissed before the activity's window is torn down, because a
        // dialog still showing at that point leaks its window.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
    }
}
