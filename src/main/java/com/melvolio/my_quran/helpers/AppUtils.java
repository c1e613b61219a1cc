/*
 * Static helpers for the Quran and prayer-time screens. They cover dp conversion, bitmap loading
 * with a small page cache, interstitial ads, digit localization, preference wrappers, language,
 * download and translator dialogs, connectivity checks, and intents for the store, email and
 * sharing. State lives in static fields here (toast, alertDialog, scrollPosition, interstitialAd)
 * and in the AppConfig globals. initUniversalApp fills AppConfig.translationId,
 * selectedTranslation, ayahList, bookmarkList and currentReciter, and the dialog and
 * localizeDigits helpers read currentReciter. showDownloadDialog must set alertDialog before its
 * button handlers run, because they dismiss it.
 */
package com.melvolio.my_quran.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.melvolio.database.DatabaseManager;
import com.melvolio.model.BannerItem;
import com.melvolio.model.LocalizedEntry;
import com.melvolio.model.LocalizedStrings;
import com.melvolio.my_quran.tos.quran.QuranPageActivity;
import com.melvolio.my_quran.tos.quran.language.LanguageActivity;
import com.melvolio.my_quran.tos.quran.language.LanguageAdapter2;
import com.melvolio.my_quran.tos.quran.model.QuranTranslation;
import com.melvolio.salattime.india.R;
import com.utils.AppDefaults;
import com.utils.AssetCopier;
import com.utils.Constants;
import com.utils.PrayerUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so the toast, dialog and ad fields below are shared by all callers in
 * the process.
 */
@SuppressLint("SimpleDateFormat")
public class AppUtils {
    /**
     * Read once when the class is loaded, not on each use.
     */
    public static final File externalStorageDir = Environment.getExternalStorageDirectory();
    /**
     * Holds the interstitial from the latest loadInterstitialAd or loadInterstitialAdWithAutoShow
     * call; each call replaces it, so code that shows an ad reads whatever was loaded last.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Keeping the last toast lets showToast and showToastMessage cancel it before showing a new
     * one, so messages replace each other instead of queueing.
     */
    private static Toast toast;
    /**
     * Set only by showDownloadDialog; onCancelClicked, onChangeLanguageClicked and
     * onDownloadClicked dismiss it, so they assume that dialog was built first.
     */
    private static AlertDialog alertDialog;
    /**
     * Written by showLanguageDialog only when a match is found; otherwise the index from the
     * previous call, or 0, is used for scrolling.
     */
    private static int scrollPosition = 0;
    /**
     * Index i here is swapped for character i of the localized digit string in localizeDigits.
     */
    private static String englishDigits = "0123456789";

    /**
     * Scales by the screen density and truncates, e.g. 10.5dp at density 2.0 gives 21px, and
     * 10.3dp gives 20px.
     */
    public static int dpToPx(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    /**
     * If opening the raw resource fails, the stack trace is printed and decodeStream receives a
     * null stream, so the method returns null rather than throwing.
     */
    public static Bitmap loadRawBitmap(Context context, int resourceId) {

        InputStream inputStream = null;
        try {
            inputStream = context.getResources().openRawResource(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 1 decodes at full resolution, unlike loadAssetBitmap, which may halve
        // it.
        options.inSampleSize = 1;


        try {
            return BitmapFactory.decodeStream(inputStream, null, options);
        } finally {
            // The finally block closes the stream whether decoding returns a bitmap, returns null
            // or throws.
            closeQuietly(inputStream);
        }
    }

    /**
     * Accepts null and swallows close errors, so callers can use it inside finally without a
     * second try block.
     */
    private static void closeQuietly(InputStream stream) {
        if (stream == null) return;
        try {
            stream.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Maps the four AdRequest error codes to log text; any other code, including success values,
     * yields "unknown error".
     */
    public static String getAdErrorMessage(int errorCode) {
        String message = "unknown error";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                message = "internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                message = "invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                message = "network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                message = "no fill";
        }
        return message;
    }
    
    /**
     * Starts an asynchronous load into the shared interstitialAd field. Success only logs and sets
     * AppConfig.isTelwat to true, and failure only logs, so the caller decides later whether to
     * show the ad.
     */
    public static void loadInterstitialAd(final Activity context) {

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AppDefaults.interstitialAdUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i("DREG", "Ad loaded successfully");
                AppConfig.isTelwat = true;


            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

                Log.i("TAG", String.format("Failed to load ad : " + getAdErrorMessage(errorCode)));


            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

    }

    /**
     * Swaps each ASCII digit for the character at the same index in AppConfig.currentReciter's
     * digit string, so currentReciter must be set and its digit string must hold at least ten
     * characters. For example, "12" becomes that string's characters at indexes 1 and 2.
     */
    public static String localizeDigits(String str) {
        String myDigits = AppConfig.currentReciter.getDigits();
        char[] englishArray = englishDigits.toCharArray();
        char[] myDigitsArray = myDigits.toCharArray();
        for (int i = 0; i < englishArray.length; i++) {
            str = str.replace(englishArray[i], myDigitsArray[i]);
        }
        return str;
    }

    /**
     * Same mapping, but from the LocalizedStrings passed in, so it works before currentReciter has
     * been chosen.
     */
    public static String localizeDigits(String str, LocalizedStrings localizedStrings) {
        String myDigits = localizedStrings.getDigits();
        char[] englishArray = englishDigits.toCharArray();
        char[] myDigitsArray = myDigits.toCharArray();
        for (int i = 0; i < englishArray.length; i++) {
            str = str.replace(englishArray[i], myDigitsArray[i]);
        }
        return str;
    }

    /**
     * Skips the ad request entirely when there is no connected network.
     */
    public static void loadAdIfConnected(final Activity context) {

        if (isConnected(context))
            loadInterstitialAd(context);
    }

    private static String logTag = "DREG";

    /**
     * Runs from the download dialog's OK button. Online, it asks a new LanguageAdapter2 to select
     * the current AppConfig.translationId; offline, it shows a long toast and closes the activity.
     */
    private static void onDownloadClicked(Activity activity, View view) {
        alertDialog.dismiss();
        if (isConnected(activity)) {
            LanguageAdapter2 adapter2 = new LanguageAdapter2(activity);
            adapter2.selectLanguage(AppConfig.translationId, false);
        } else {
            showToast(activity, "You are not connected with internet.", Toast.LENGTH_LONG);
            activity.finish();
        }

    }

    /**
     * A null typeface resets the view to the default font before the text is set.
     */
    public static void setPlainText(Activity activity, TextView textView, String str) {
        textView.setTypeface(null);
        textView.setText(str);
    }

    /**
     * Tries the store app's market scheme first and falls back to the web address when no activity
     * handles it; offline, it only shows a toast.
     */
    public static void openPlayStore(Activity activity, String packageName) {
        if (isConnected(activity)) {

            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
            }
        } else {
            Toast.makeText(activity, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds an ACTION_SEND feedback mail with the app name in the subject. With androidOnly it
     * targets the Gmail package directly; otherwise it checks for an email client and wraps the
     * intent in a chooser.
     */
    public static void sendFeedbackEmail(Activity activity, boolean androidOnly) {

        Intent emailIntent;
        try {
            emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            String[] s = {"info@app.example"};
            String[] c = {""};

            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, s);
            emailIntent.putExtra(android.content.Intent.EXTRA_CC, c);
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                    "Feedback on '" + activity.getResources().getString(R.string.app_name) + "' App");
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
            try {
                // Intent.setType clears any data set earlier, so the resulting intent is matched
                // by the message/rfc822 type.
                emailIntent.setData(Uri.parse("mailto:"));
                // only email apps should handle this
                emailIntent.setType("message/rfc822");
                emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (androidOnly) {
                emailIntent.setPackage("com.google.android.gm");
            } else {
                // Without an app answering message/rfc822, the method toasts and returns before
                // building a chooser.
                if (!hasEmailClient(activity)) {
                    showToast(activity, "There is no email client installed.", Toast.LENGTH_LONG);
                    return;
                }
                emailIntent = Intent.createChooser(emailIntent, "Choose an Email client :");
            }
            activity.startActivity(emailIntent);
        } catch (Exception e) {
            if (androidOnly) {
                // A failed Gmail-only start, for example when that package is missing, retries
                // once through the chooser path. That path passes false, so the recursion stops
                // there; errors in it are swallowed.
                sendFeedbackEmail(activity, false);
            }
        }
    }

    /**
     * Closes the language dialog. When no language has been chosen yet, the activity is finished
     * too, which matches the dialog being non-cancelable in that state.
     */
    private static void onDialogCloseClicked(Dialog dialog, Activity activity, View view) {
        dialog.dismiss();

        if (AppConfig.translationId.isEmpty()) {
            activity.finish();
        }
    }

    /**
     * Keeps the default family and applies only the style constant, e.g. Typeface.BOLD.
     */
    public static void setTextWithStyle(Context context, TextView textView, String str, int style) {
        textView.setTypeface(null, style);
        textView.setText(str);
    }

    /**
     * No handler check is made; startActivity throws ActivityNotFoundException when nothing can
     * open the URL.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * The dialog can't be dismissed by back or an outside tap; its single button label comes from
     * currentReciter, so that must be set.
     */
    public static void showMessageDialog(Context context, String msg,
                                         DialogInterface.OnClickListener onOkClicked) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(AppConfig.currentReciter.getOk(), onOkClicked);
        builder.create().show();
    }

    /**
     * positionIndex is zero-based, but file names are one-based and padded to three digits: sura 2
     * at position 4 maps to folder "002" and file "005.mp3". The result is true only for an
     * existing regular file from TranslationFiles.quranFile.
     */
    public static boolean isAudioDownloaded(int positionIndex, boolean mytrans, int sura) {

        Log.d("DREGDREG", "position: " + positionIndex + ", isTransltion: " + mytrans + ", suraId: " + sura);
        String suraFolder = formatThreeDigits(sura);
        String ayaFile = formatThreeDigits(positionIndex + 1) + ".mp3";
        String urlPart = AppConfig.reciterUrlKey + suraFolder + ayaFile;

        File targetFile = TranslationFiles.quranFile(suraFolder, ayaFile, mytrans, AppConfig.reciterFolderKey);
        return targetFile.exists() && targetFile.isFile();
    }

    /**
     * Stricter than isConnected: the active network must also report itself available.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected() && netInfo.isAvailable();
    }

    /**
     * MATCH_DEFAULT_ONLY limits the query to activities accepting CATEGORY_DEFAULT, which are the
     * ones startActivity would pick for an implicit intent.
     */
    public static boolean isIntentResolvable(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * The commit* helpers write synchronously and return whether the write succeeded; the apply*
     * helpers below write in the background and report nothing.
     */
    public static final boolean commitInt(Context context, String key, int value) {
        return PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
    }

    public static final boolean commitLong(Context context, String key, long value) {
        return PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).commit();
    }

    public static final boolean commitString(Context context, String key, String value) {
        return PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    public static final boolean commitBoolean(Context context, String key, boolean b) {
        return PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, b).commit();
    }

    /**
     * True when the package manager has the package; an unknown name is reported through
     * NameNotFoundException and mapped to false.
     */
    public static boolean isPackageAvailable(String packagename,
                                             PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename,
                    PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Builds zero-based start indexes with a step of totalAyat / 10, or 1 below ten. For 286 the
     * step is 28, giving 0, 28, … 280 (11 entries); for 7 it gives 0 to 6; for 15 the step is 1
     * (15 entries). Zero or a negative count yields an empty list.
     */
    public static ArrayList<String> buildNumberList(int totalAyat) {
        ArrayList<String> ayatNumber = new ArrayList<>();
        int parts = (totalAyat / 10);
        int chuckSize = (totalAyat < 10) ? 1 : parts;
        for (int i = 0; i < totalAyat; i += chuckSize) {
            String num = Integer.toString(i);
            ayatNumber.add(num);
        }
        return ayatNumber;
    }

    /**
     * Request code 1 lets the calling activity recognise the language screen's result in
     * onActivityResult; the show_tint extra is read by that screen.
     */
    private static void onChangeLanguageClicked(Activity activity, View view) {
        alertDialog.dismiss();
        Intent intent = new Intent(activity, LanguageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_tint", true);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * The locale is always English with country "en", whatever language is passed, and it is
     * written into the activity's Resources configuration in place.
     */
    public static void applyEnglishLocale(Activity activity, String language) {
        Locale locale = new Locale("en", "en");

        Resources res = activity.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
    }

    public static void showMessage(Context context, String msg) {
        // The OK button only closes the dialog, which AlertDialog does by itself after any button
        // click.
        showMessageDialog(context, msg, (dialog, which) -> {
            noOpClick(dialog, which);
        });
    }

    /**
     * Empty because AlertDialog already dismisses itself when its positive button is pressed.
     */
    private static void noOpClick(DialogInterface dialog, int which) {

    }

    /**
     * Cancelling the stored toast first means a burst of calls shows only the newest message.
     */
    public static void showToast(Context context, String msg, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, msg, duration);
        if (toast != null)
            toast.show();
    }

    /**
     * Does not touch the shared toast, so it neither cancels nor is cancelled by showToast; a null
     * msg throws on isEmpty.
     */
    public static void showToastIfNotEmpty(Context context, String msg, boolean isShort) {
        if (!msg.isEmpty())
            Toast.makeText(context, msg, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    /**
     * Same behavior as showToast with a fixed long duration and the arguments in reverse order.
     */
    public static void showToastMessage(String msg, Context context) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        if (toast != null)
            toast.show();
    }

    /**
     * Only checks for an active, connected network, not whether it is available; see isOnline.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    public static final boolean saveStringPref(Context context, String key, String state) {
        return PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, state).commit();
    }

    /**
     * File.delete returns false when the path is missing or is a non-empty directory.
     */
    public static boolean deleteFile(String path) {
        File fin = new File(path);
        return fin.delete();
    }


    /**
     * Returns the dialog without showing it; the caller must call show and later dismiss.
     */
    public static final ProgressDialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle("Processing ...");
        dialog.setMessage("Please wait ...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(true);
        dialog.setIndeterminate(true);
        return dialog;
    }

    /**
     * Linear search of AppConfig.bookmarkList by name; it returns null when nothing matches and
     * needs bookmarkList to have been loaded by loadLanguageData.
     */
    public static LocalizedStrings getStringsForLanguage(String language) {
        for (int i = 0; i < AppConfig.bookmarkList.size(); i++) {
            if (AppConfig.bookmarkList.get(i).getName().equals(language))
                return AppConfig.bookmarkList.get(i).getStrings();
        }
        return null;
    }

    /**
     * Pads to at least three digits, e.g. 7 becomes "007" and 42 becomes "042", while 1234 stays
     * "1234".
     */
    public static final String formatThreeDigits(int value) {
        DecimalFormat formatter = new DecimalFormat("000");
        return formatter.format(value);
    }

    /**
     * Like loadInterstitialAd, but if Constants.shapingEnabled is true when loading finishes, the
     * ad is shown once and the flag is cleared, so a later load won't show again on its own.
     */
    public static void loadInterstitialAdWithAutoShow(final Activity context) {

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AppDefaults.interstitialAdUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i("DREG", "Ad loaded successfully");
                AppConfig.isTelwat = true;
                // show once if a display was requested before loading finished
                if (Constants.shapingEnabled) {
                    interstitialAd.show();
                    Constants.shapingEnabled = false;
                }

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

                Log.i("TAG", String.format("Failed to load ad : " + getAdErrorMessage(errorCode)));


            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

    }


    /**
     * Cancel on the download dialog closes both the dialog and the activity behind it.
     */
    private static void onCancelClicked(Activity activity, View view) {
        alertDialog.dismiss();
        activity.finish();

    }

    /**
     * Writes asynchronously; a read right after this in the same process already sees the new
     * value.
     */
    public static void applyString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void applyBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Copies the asset in 2 KB chunks into memory; any failure prints the trace and returns null
     * instead of a partial array.
     */
    public static byte[] readAssetBytes(Context context, String fileName) {
        byte[] buffer = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            int size = 2048;
            byte[] tmp = new byte[size];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int cc = 0;
            while ((cc = is.read(tmp)) != -1) {
                baos.write(tmp, 0, cc);
            }
            is.close();
            buffer = baos.toByteArray();
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return buffer;
    }

    /**
     * Returns -1 for a missing key, so callers can tell it apart from a stored 0; see
     * getIntPreferenceOrZero.
     */
    public static final int getIntPreference(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, -1);
    }

    /**
     * Linear search of AppConfig.ayahList by language code; null when the code is not listed.
     */
    public static BannerItem getLanguageEntry(String language) {
        for (int i = 0; i < AppConfig.ayahList.size(); i++) {
            if (AppConfig.ayahList.get(i).getLangCode().equals(language))
                return AppConfig.ayahList.get(i);
        }
        return null;
    }

    /**
     * Formats the integer in ASCII, then maps its digits through currentReciter, e.g. 114 becomes
     * three localized digits.
     */
    public static String localizeNumber(int num) {
        return localizeDigits(Integer.toString(num));
    }

    /**
     * Builds a full-screen style list of all languages in AppConfig.ayahList, titled in the
     * current language and scrolled near it. When no language is stored yet, the dialog can't be
     * cancelled, so the user must pick one or press close, which finishes the activity.
     */
    public static void showLanguageDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.PauseDialog);
        final Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (window != null) window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_languages);
        dialog.setCancelable(!AppConfig.translationId.isEmpty());
        // With nothing chosen, the header text and the scroll target fall back to English.
        String my_lang_code = AppConfig.translationId.isEmpty() ? "en" : AppConfig.translationId;
        LocalizedStrings strings = getStringsForLanguage(my_lang_code);
        AppCompatTextView textView = (AppCompatTextView) dialog.findViewById(R.id.tvHeaderTitle);
        if (strings != null)
            textView.setText(strings.getSelectLanguage());
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        LanguageAdapter2 adapter = new LanguageAdapter2(activity, AppConfig.ayahList, dialog);
        recyclerView.setAdapter(adapter);

        // Finds the current language's row; the first match wins, and the loop stops there.
        for (int i = 0; i < AppConfig.ayahList.size(); i++) {
            String lang_code = AppConfig.ayahList.get(i).getLangCode();
            String lang_title = AppConfig.ayahList.get(i).getSubtitle();
            Log.d(logTag, "my_lang_code: " + AppConfig.translationId + "  " + lang_code + "  " + lang_title + "  " + i);
            if (my_lang_code.equals(lang_code)) {
                scrollPosition = i;
                break;
            }
        }
        Log.d(logTag, "scrollsToPosition: " + scrollPosition);
        // Shifting by two leaves two rows above the selection, e.g. a match at index 5 scrolls so
        // that row 3 is at the top.
        layoutManager.scrollToPositionWithOffset(scrollPosition - 2, 0);
        ImageView iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(v -> onDialogCloseClicked(dialog, activity, v));

        // The dialog was just created, so this check passes on the first call.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Lists the translators from DatabaseManager.buildTranslatorMap for the current strings'
     * meaning table, with the map key as the preselected row. Choosing a row stores that
     * translation's language under translationTablePrefKey and in AppConfig.selectedTranslation;
     * nothing else is refreshed here.
     */
    public static void showTranslatorDialog(final Context context) {

        HashMap<Integer, ArrayList<QuranTranslation>> tempMap = DatabaseManager.buildTranslatorMap(AppConfig.currentReciter.getTableAyatMeaning());
        int currentKey = -1;
        ArrayList<QuranTranslation> items = new ArrayList<>();
        items.clear();
        // Only the entry visited last is kept. With an empty map, the key stays -1, which
        // AlertDialog treats as no checked row, and the list is empty.
        for (Map.Entry<Integer, ArrayList<QuranTranslation>> entry : tempMap.entrySet()) {
            currentKey = entry.getKey();
            items = entry.getValue();
        }
        ArrayList<CharSequence> sequences = new ArrayList<>();
        sequences.clear();
        for (QuranTranslation translation : items) {
            sequences.add(translation.getTranslator());
        }

        CharSequence[] arr = sequences.toArray(new CharSequence[sequences.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.PauseDialog);
        builder.setTitle(AppConfig.currentReciter.getChangeTranslator());
        ArrayList<QuranTranslation> finalItems = items;
        // `which` indexes both arr and finalItems, because arr was built from items in the same
        // order.
        builder.setSingleChoiceItems(arr, currentKey, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String tempTableName = finalItems.get(which).getLanguage();
                AppUtils.applyString(context, AppConfig.translationTablePrefKey, finalItems.get(which).getLanguage());
                AppConfig.selectedTranslation = tempTableName;

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Same as applyBoolean: an asynchronous boolean write to the default preferences.
     */
    public static void applyBooleanPref(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Returns 0 for a missing key, unlike getIntPreference.
     */
    public static final int getIntPreferenceOrZero(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }

    public static Typeface loadMushafTypeface(Activity activity) {
        return Typeface.createFromAsset(activity.getAssets(), "fonts/arabic/me_quran.ttf");
    }


    /**
     * On API 24 and later, the legacy flag keeps the same parsing as the single-argument call used
     * on older versions.
     */
    public static Spanned fromHtmlCompat(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    /**
     * The page number is not padded, so page 5 ends in "qm5.png"; getLowQualityImageUrl builds the
     * JPG form the same way.
     */
    public static String getHighQualityImageUrl(int page) {
        return "http://cdn.app.example/quran-hafizi/high/qm" + Integer.toString(page) + ".png";
    }

    /**
     * Parses the language list asset into BannerItem objects, stores them in AppConfig.ayahList,
     * then reads each code's object from the strings asset into AppConfig.bookmarkList in the same
     * order. Any parse error is only logged.
     */
    public static void loadLanguageData(final Context context) {
        Gson gson = new Gson();
        String value = PrayerUtils.readAssetFile(context, "json_files/localizedStrings.json");
        Log.d(logTag, "response: " + value);
        try {

            ArrayList<BannerItem> items = new ArrayList<>();
            items.clear();

            String URL = PrayerUtils.readAssetFile(context, "json_files/language_list.json");
            JSONArray jsonarray = new JSONArray(URL);
            for (int i = 0; i < jsonarray.length(); i++) {
                BannerItem swipeImage = gson.fromJson(jsonarray.get(i).toString(), BannerItem.class);
                items.add(swipeImage);
            }
            // Assigned before the strings are parsed, so a later failure leaves ayahList updated
            // while bookmarkList keeps its old value, possibly null.
            AppConfig.ayahList = items;

            ArrayList<LocalizedEntry> entries = new ArrayList<>();
            entries.clear();
            JSONObject jsonObject = new JSONObject(value);
            for (int i = 0; i < items.size(); i++) {
                String key = items.get(i).getLangCode();
                // getJSONObject throws when a listed code has no entry in the strings file, which
                // aborts the whole bookmarkList update.
                LocalizedStrings strings = gson.fromJson(jsonObject.getJSONObject(key).toString(), LocalizedStrings.class);
                LocalizedEntry entry = new LocalizedEntry(key, strings);
                entries.add(entry);
            }
            AppConfig.bookmarkList = entries;
            // On an empty list, get(0) throws, and the catch below logs it.
            Log.d(logTag, "language_name: " + AppConfig.bookmarkList.get(0).getName());
        } catch (Exception e) {
            Log.d(logTag + "_ERR", e.toString());
        }
    }

    public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {

        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static Typeface loadArabicTypeface(Activity activity) {
        // API 18 and later get one Quran font file and older versions the other; both are read
        // from fonts/arabic in the assets.
        String typeface = Build.VERSION.SDK_INT >= 18 ? "PDMS_Saleem_ACQuranFont_shipped.ttf" : "Al_Mushaf.ttf";
        return Typeface.createFromAsset(activity.getAssets(), "fonts/arabic/"+typeface);
    }

    public static String getLowQualityImageUrl(int page) {
        return "http://cdn.app.example/quran-hafizi/low/qm" + Integer.toString(page) + ".jpg";
    }

    /**
     * Prefers the SIM's two-letter country code, then the network's unless the phone is CDMA, and
     * lower-cases it, e.g. "IN" becomes "in". It returns null when neither is usable or the
     * telephony lookup throws.
     */
    public static String getSimCountryCode(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String countryCode = tm.getSimCountryIso();
            if (countryCode != null && countryCode.length() == 2)
                return countryCode.toLowerCase(Locale.US);

            // the network country is unreliable on CDMA networks
            if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkCountryCode = tm.getNetworkCountryIso();

                if (networkCountryCode != null && networkCountryCode.length() == 2) {
                    return networkCountryCode.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * An empty default lets initUniversalApp detect a first run by an empty language code.
     */
    public static final String getStringPreference(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    /**
     * Builds the non-cancelable prompt to download files for the current language, with Cancel,
     * Change language and Download buttons wired to the handlers above. Its texts come from
     * currentReciter, with the title taken from the ayahList entry when one matches.
     */
    public static void showDownloadDialog(Activity activity) {
        // Dismissing an earlier one first means the static field never loses track of a visible
        // dialog when it is overwritten below.
        if (alertDialog!=null && alertDialog.isShowing()){
            try {
                alertDialog.dismiss();
            }catch (Exception ignored){}
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);

        alertDialog = builder.create();
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_download_necessary_files, null);

        AppCompatTextView tvTitle = (AppCompatTextView) view.findViewById(R.id.tvTitle);
        AppCompatTextView tvMessage = (AppCompatTextView) view.findViewById(R.id.tvMessage);
        LocalizedStrings strings = AppConfig.currentReciter;
        BannerItem entry = getLanguageEntry(AppConfig.translationId);
        tvTitle.setText(entry != null ? entry.getTitle() : strings.getLanguageName());
        String message = strings.getDownloadQuran();
        // The placeholder, quotes included, is replaced by the localized name of the Quran; a
        // message without that exact text is shown unchanged.
        message = message.replace("'%localized_quran_sharif%'", strings.getLocalizedQuranSharif());
        tvMessage.setText(message);

        AppCompatTextView tvCancel = (AppCompatTextView) view.findViewById(R.id.tvCancel);
        AppCompatTextView tvChangeLanguage = (AppCompatTextView) view.findViewById(R.id.tvChangeLanguage);
        AppCompatTextView tvOk = (AppCompatTextView) view.findViewById(R.id.tvOk);
        tvCancel.setText(strings.getCancel());
        tvChangeLanguage.setText(strings.getChangeLanguage());
        tvOk.setText(strings.getDownload());

        tvCancel.setOnClickListener(v -> onCancelClicked(activity, v));
        tvChangeLanguage.setOnClickListener(v -> onChangeLanguageClicked(activity, v));
        tvOk.setOnClickListener(v -> onDownloadClicked(activity, v));

        alertDialog.setView(view);
        alertDialog.show();
    }

    /**
     * Unlike isIntentResolvable, flags 0 also counts activities that don't declare
     * CATEGORY_DEFAULT.
     */
    public static boolean hasEmailClient(Context context) {
        Intent temporary_intent = new Intent(android.content.Intent.ACTION_SEND);
        temporary_intent.setType("message/rfc822");
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(
                temporary_intent, 0);
        if (resolveInfos.size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Same as getBooleanFlag and readBooleanPref: a missing key reads as false.
     */
    public static final boolean getBooleanPreferenceOrFalse(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static final String readStringPref(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    /**
     * On first run, when no language code is stored, it applies country defaults from the SIM code
     * (possibly null) and commits the default language and translation table. It then copies both
     * preferences into AppConfig. Language data is loaded only if any of the three globals is
     * null, so later calls keep the existing currentReciter.
     */
    public static void initUniversalApp(Context context) {
        String myLng = getStringPreference(context, AppConfig.languageCodePrefKey);
        if (myLng.isEmpty()) {
            AssetCopier.applyCountryDefaults(context, getSimCountryCode(context));
            String[] basicInfo = AppDefaults.defaultLanguageAndTranslation;
            commitString(context, AppConfig.languageCodePrefKey, basicInfo[0]);
            commitString(context, AppConfig.translationTablePrefKey, basicInfo[1]);
        }
        AppConfig.translationId = getStringPreference(context, AppConfig.languageCodePrefKey);
        AppConfig.selectedTranslation = getStringPreference(context, AppConfig.translationTablePrefKey);
        Log.d("DREG", "Universal App");
        if (AppConfig.ayahList == null || AppConfig.bookmarkList == null || AppConfig.currentReciter == null) {
            loadLanguageData(context);
            // Stays null when the stored code has no entry in bookmarkList, so the null check in
            // the next call retries the load.
            AppConfig.currentReciter = AppUtils.getStringsForLanguage(AppConfig.translationId);
            if (AppConfig.currentReciter != null)
                Log.d(logTag, AppConfig.currentReciter.getLocalizedQuranSharif());
        }
    }

    public static boolean isActivityAlive(Activity activity) {

        boolean isAlive = false;
        if (activity != null) {
            // isDestroyed exists from API 17, so older versions rely on isFinishing alone.
            if (Build.VERSION.SDK_INT >= 17)
                isAlive = !activity.isFinishing() && !activity.isDestroyed();
            else
                isAlive = !activity.isFinishing();
            return isAlive;
        } else
            return false;
    }

    /**
     * A page bitmap map that keeps only the 10 pages used last, so turning through the book
     * doesn't hold every page in memory. A dropped page is loaded again when it is shown.
     */
    public static HashMap<String, Bitmap> newPageCache() {
        // Access order (the true argument) makes get count as a use. After each put, an eleventh
        // page evicts the one accessed longest ago.
        return new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
                return size() > 10;
            }
        };
    }

    /**
     * Decodes an asset image at full size, except at half width and height on density-1 screens,
     * or on density-0.75 screens when QuranPageActivity.isMobile is set. A failed open leaves the
     * stream null, and the result is then null.
     */
    public static Bitmap loadAssetBitmap(Context context, String sFileName) {
        InputStream istr = null;
        AssetManager mngr = context.getAssets();
        try {
            istr = mngr.open("" + sFileName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // downsample on low density screens
        try {
            // 0.75 is exactly representable as a float, so the equality test matches that density
            // value precisely.
            if (metrics.density == 1 || (metrics.density == 0.75 && QuranPageActivity.isMobile)) {
                return BitmapFactory.decodeStream(istr, null, options);
            }
            return BitmapFactory.decodeStream(istr);
        } finally {
            closeQuietly(istr);
        }
    }

    /**
     * On first run, stores the default city, country and coordinates, and separately the
     * calculation method and six prayer offsets. Each block runs only while its own key is empty,
     * so user choices are never overwritten. The key names written here must match the readers
     * exactly.
     */
    public static void initDefaultPreferences(Context context) {
        if (TextUtils.isEmpty(PrayerUtils.getStringPreference(context, "city_name"))) {
            // store the default location
            String cityName, countryCode;
            double lat, lng, timeZone;
            // defaultCityInfo is read as [city, country code, calculation method], and
            // defaultCityCoordinates as [latitude, longitude, time zone].
            String[] city_info = AppDefaults.defaultCityInfo;
            float[] loc_info = AppDefaults.defaultCityCoordinates;
            cityName = city_info[0];
            countryCode = city_info[1];
            lat = loc_info[0];
            lng = loc_info[1];
            timeZone = loc_info[2];
            commitString(context, "city_name", cityName);
            commitString(context, "country_code", countryCode);
            PrayerUtils.setFloatPreference(context, "lat", (float) lat);
            PrayerUtils.setFloatPreference(context, "lng", (float) lng);
            PrayerUtils.setFloatPreference(context, "zone", (float) timeZone);
        }
        if (TextUtils.isEmpty(PrayerUtils.getStringPreference(context, "calc_method"))) {
            // store the default calculation method and prayer time offsets
            String calcMethod;
            String[] city_info = AppDefaults.defaultCityInfo;
            calcMethod = city_info[2];
            // The six offsets are taken in the order fajr, sunrise, dhuhr, asr, maghrib, isha.
            int[] adjustment = AppDefaults.defaultPrayerOffsets;
            int fajr = adjustment[0];
            int sunrise = adjustment[1];
            int dhuhr = adjustment[2];
            int asr = adjustment[3];
            int maghrib = adjustment[4];
            int isha = adjustment[5];

            commitString(context, "calc_method", calcMethod);
            commitInt(context, "fajr_plus_minus", fajr);
            commitInt(context, "sunrise_plus_minus", sunrise);
            commitInt(context, "dhuhr_plus_minus", dhuhr);
            commitInt(context, "asr_plus_minus", asr);
            commitInt(context, "magrib_plus_minus", maghrib);
            commitInt(context, "isha_plus_minus", isha);
        }
    }

    public static boolean readBooleanPref(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    /**
     * Same lookup as getStringPreference and readStringPref, with an empty string for a missing
     * key.
     */
    public static String readStringPrefOrEmpty(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static boolean getBooleanFlag(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    /**
     * Returns false without starting anything when the package has no launcher activity or isn't
     * installed.
     */
    public static boolean launchAppByPackage(Context context, String packageName) {
        Intent appIntent = (context.getPackageManager().getLaunchIntentForPackage(packageName));
        if (appIntent!=null) {
            appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(appIntent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts the app's launcher activity in a fresh task and closes the calling activity.
     */
    public static void restartApplication(Activity activity) {
        // NEW_TASK with CLEAR_TASK discards the existing task's activities before the launcher
        // starts; the caller is finished even if no launch intent was found.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        activity.finish();
    }

    /**
     * Usage events go to the log only.
     */
    public static void logEvent(Context context, String event, long time) {
        Log.d(logTag, event + ": " + time);
    }

    /**
     * Only checks whether the package is known; a disabled app still counts, see isAppEnabled.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * False both when the package is missing and when it is installed but disabled.
     */
    public static boolean isAppEnabled(Context context, String packageName) {
        boolean appStatus = false;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, 0);
            if (ai != null) {
                appStatus = ai.enabled;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appStatus;
    }

    /**
     * Shares the app's store page address as the body and the given text as the subject. The
     * chooser title is the escaped string while AppConfig.isPlayingVerse is true and "Share app"
     * otherwise.
     */
    public static void shareApp(String text, Context context) {
        String appPackageName = context.getPackageName();
        String downloadUrl = "";
        try {
            downloadUrl = "https://play.google.com/store/apps/details?id=" + appPackageName;
        } catch (ActivityNotFoundException anfe) {

        }
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, text);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, downloadUrl);
        context.startActivity(Intent.createChooser(sharingIntent, AppConfig.isPlayingVerse ? "\u0985\u09cd\u09af\u09be\u09aa\u09cd\u09b2\u09bf\u0995\u09bf\u09b6\u09a8\u099f\u09bf \u09b6\u09c7\u09df\u09be\u09b0 \u0995\u09b0\u09c1\u09a8" : "Share app"));
    }
}
