/*
 * Switches the app's Quran translation language: a RecyclerView lists the languages, and a tap
 * loads that language's database. Loading runs as a chain of background tasks. A missing database
 * is downloaded as a zip, then unzipped, then opened, and only a successful open applies the
 * language settings. The outer adapter fields (languageCode, language, restartOnDone, unzipFailed
 * and the two server flags) carry state between these tasks. selectLanguage must run first so that
 * languageCode and language are set before any task reads them.
 */
package com.melvolio.my_quran.tos.quran.language;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.melvolio.database.DatabaseManager;
import com.melvolio.model.BannerItem;
import com.melvolio.model.LocalizedStrings;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.helpers.AppUtils;
import com.melvolio.my_quran.tos.quran.QuranActivity;
import com.melvolio.my_quran.tos.quran.model.QuranTranslation;
import com.melvolio.salattime.india.R;
import com.widget.WidgetService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@SuppressLint("InflateParams")
public class LanguageAdapter2 extends RecyclerView.Adapter {
    /**
     * Used for assets, toasts, dialogs and preferences, and finished by dismissAndFinish when no
     * restart is pending.
     */
    private Activity activity;
    private ArrayList<BannerItem> languages;
    /**
     * The language picker dialog; a row click dismisses it, so clicks rely on the three-argument
     * constructor having supplied it.
     */
    private Dialog dialog;
    private String languageCode;
    /**
     * When true, dismissAndFinish keeps the activity open, and cancelling a download restarts the
     * app instead.
     */
    private boolean restartOnDone;
    /**
     * serverConnected decides whether timeoutDownload shows its toast. waitingForServer makes
     * onTimeout skip one toast after the user cancels.
     */
    private boolean serverConnected = false, waitingForServer = false;
    /**
     * Localized strings for the chosen language, used for messages, the dialog title and digit
     * localization.
     */
    private LocalizedStrings language;
    /**
     * Set by unzip and read by UnzipTask after the background work ends, to decide whether to load
     * the database.
     */
    private boolean unzipFailed;

    public LanguageAdapter2(Activity activity) {
        this.activity = activity;
    }

    public LanguageAdapter2(Activity activity, ArrayList<BannerItem> languages, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
        this.languages = languages;
    }

    /**
     * Dismisses the progress dialog, but only while the activity is alive. It finishes the
     * activity only when no restart is pending and the caller isn't moving on to load a database.
     * The download, unzip and load steps pass true, so the activity stays open between them.
     */
    private void dismissAndFinish(Activity activity, Dialog progressDialog, boolean finishAndLoadNewDatabase) {
        if (AppUtils.isActivityAlive(activity)) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (!restartOnDone && !finishAndLoadNewDatabase)
                activity.finish();
        }
    }

    /**
     * Extracts every zip entry under location, one 1024-byte buffer at a time. Any exception stops
     * extraction and sets unzipFailed, so entries already written stay on disk for the caller to
     * handle.
     */
    private void unzip(String zipFile, String location) {
        unzipFailed = false;
        try (FileInputStream fin = new FileInputStream(zipFile);
             ZipInputStream zin = new ZipInputStream(fin)) {
            ZipEntry ze;
            while ((ze = zin.getNextEntry()) != null) {
                Log.d("Unzip", "Unzipping " + ze.getName() + " at " + location);

                // Directory entries are joined without a separator and file entries with "/",
                // matching how createDirectory and the output stream below build their paths.
                String entryPath = ze.isDirectory() ? location + ze.getName() : location + "/" + ze.getName();
                // Entries whose canonical path would land outside location are logged and skipped,
                // and extraction goes on with the next entry.
                if (!isInsideLocation(location, entryPath)) {
                    Log.d("Unzip", "Skipping entry outside " + location + ": " + ze.getName());
                    continue;
                }

                if (ze.isDirectory()) {
                    createDirectory(location, ze.getName());
                } else {
                    try (FileOutputStream fout = new FileOutputStream(location + "/" + ze.getName());
                         BufferedOutputStream bufferOut = new BufferedOutputStream(fout)) {
                        byte[] buffer = new byte[1024];
                        int read;

                        while ((read = zin.read(buffer)) != -1) {
                            bufferOut.write(buffer, 0, read);
                        }

                        zin.closeEntry();
                        bufferOut.close();
                        fout.close();
                    }
                }

            }
            zin.close();

            Log.d("Unzip", "Unzipping complete. path :  " + location);
        } catch (Exception e) {
            unzipFailed = true;
            Log.d("Unzip", "Unzipping failed");
            e.printStackTrace();
        }

    }

    /**
     * Compares canonical paths, so ".." and links are resolved first. For example, location
     * "/data/db" and entry path "/data/db/../x" give "/data/x", which is rejected. The trailing
     * separator on the prefix keeps "/data/dbx" from counting as inside "/data/db".
     */
    private boolean isInsideLocation(String location, String path) throws IOException {
        String base = new File(location).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    /**
     * mkdirs also creates any missing parent directories; its boolean result is not checked.
     */
    private void createDirectory(String location, String name) {
        File file = new File(location + name);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
    }

    /**
     * Runs on the UI thread after the database has loaded. It saves the language code to
     * preferences and the shared AppConfig state, then applies the locale. It picks the first
     * translator from the new database's translation table, so that list must not be empty.
     * Finally it refreshes the Quran title when hosted by QuranActivity and starts the widget
     * service.
     */
    private void applySelectedLanguage() {
        AppUtils.commitString(activity, AppConfig.languageCodePrefKey, languageCode);
        AppConfig.translationId = languageCode;
        AppConfig.currentReciter = language;
        AppUtils.applyEnglishLocale(activity, languageCode);
        List<QuranTranslation> list = DatabaseManager.buildTranslatorList(language.getTableAyatMeaning());
        String selectedTranslator = list.get(0).getLanguage();
        AppUtils.commitString(activity, AppConfig.translationTablePrefKey, selectedTranslator);
        AppConfig.selectedTranslation = selectedTranslator;
        if (activity instanceof QuranActivity)
            QuranActivity.getInstance().quranText.setText(language.getLocalizedQuranSharif());
        WidgetService.start(activity);
    }

    /**
     * Divides by 1048576 (1024 × 1024), so 2097152 bytes gives 2.0.
     */
    public double bytesToMb(double bytes) {
        DecimalFormat df = new DecimalFormat("0.00");
        return bytes / 1048576;
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        LanguageViewHolder holder = (LanguageViewHolder) viewHolder;
        bindItem(holder, position);
    }

    /**
     * Fills one row. The row is fully opaque when a local .db for its language exists and half
     * transparent when it would need a download.
     */
    public void bindItem(LanguageViewHolder holder, int position) {
        BannerItem item = languages.get(position);
        if (new File(AppConfig.databaseDir, item.getLangCode() + ".db").exists())
            holder.itemView.setAlpha(1.0f);
        else
            holder.itemView.setAlpha(0.5f);
        String title = item.getTitle();
        String subtitle = item.getSubtitle();
        holder.titleText.setText(title);
        holder.subtitleText.setText(subtitle);
        Log.d("DREG", "lang_code: " + AppConfig.translationId + "  " + item.getLangCode() + "  " + item.getSubtitle());
        // An empty subtitle is hidden rather than shown as a blank line.
        if (subtitle.isEmpty())
            holder.subtitleText.setVisibility(View.GONE);
        else
            holder.subtitleText.setVisibility(View.VISIBLE);
        // No saved translation counts as English, so the "en" row shows the check mark on first
        // use.
        String langCode = AppConfig.translationId.isEmpty() ? "en" : AppConfig.translationId;
        if (langCode.equals(item.getLangCode()))
            holder.selectedImage.setVisibility(View.VISIBLE);
        else
            holder.selectedImage.setVisibility(View.GONE);
        try {
            String flagImage = item.getImage();
            // Flags are read from the smaller asset variant: "xx.png" becomes "flags/xx-min.png".
            // A missing asset is only logged and leaves the previous image in a recycled view.
            String flagFileName = flagImage.replace(".png", "-min.png");
            InputStream input = activity.getAssets().open("flags/" + flagFileName);
            Drawable d = Drawable.createFromStream(input, null);
            holder.flagImage.setImageDrawable(d);
            input.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Chooses the first step of the load chain from what is on disk. If both a zip and a db exist,
     * the db is deleted and the zip is unzipped again. If only a zip exists, it is deleted and,
     * with no db present, the language is downloaded again. An existing db alone goes straight to
     * DatabaseLoadTask, and no files means a download, or a toast when offline.
     */
    public void selectLanguage(String languageCode, boolean restartOnDone) {
        this.languageCode = languageCode;
        this.restartOnDone = restartOnDone;
        language = AppUtils.getStringsForLanguage(this.languageCode);
        String databaseDir = AppConfig.databaseDir;
        String path = databaseDir + languageCode + ".zip";
        String dbPath = databaseDir + languageCode + ".db";
        File zipFile = new File(path);
        File dbFile = new File(dbPath);
        if(zipFile.exists() && dbFile.exists())
            dbFile.delete();
        else if(zipFile.exists())
            zipFile.delete();
        if (new File(databaseDir + languageCode + ".db").exists()) {
            new DatabaseLoadTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        } else if (new File(databaseDir + languageCode + ".zip").exists()) {
            new UnzipTask(activity, databaseDir + languageCode + ".zip", databaseDir).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        } else {
            if (AppUtils.isConnected((Context) activity)) {
                String databaseLink = "http://cdn.app-server.example/quran-db/" + languageCode + ".zip";
                Log.d("DREG", "database_link: " + databaseLink);
                File file = new File(databaseDir);
                Log.d("DREG", "file: " + file.getPath());
                // The database directory may not exist yet on first download, and the
                // FileOutputStream in downloadFile needs it.
                if (!file.exists()) {
                    file.mkdirs();
                }
                new DownloadTask(activity, databaseLink, databaseDir + languageCode + ".zip", databaseDir).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } else {
                Toast.makeText(
                        activity,
                        language.getCheckInternet(),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public LanguageAdapter2.LanguageViewHolder inflateViewHolder(ViewGroup parent, int position) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.language_list_item, parent, false);
        return new LanguageViewHolder(view);
    }

    @SuppressLint("StaticFieldLeak")
    public class UnzipTask extends AsyncTask {
        @SuppressLint("StaticFieldLeak")
        Activity activity;
        ProgressDialog progressDialog;
        String zipPath, destinationDir;

        UnzipTask(Activity activity, String zipPath, String destinationDir) {
            this.activity = activity;
            this.zipPath = zipPath;
            this.destinationDir = destinationDir;
        }

        protected Long unzipInBackground(String... urls) {
            unzip(zipPath, destinationDir);
            return null;
        }

        /**
         * The zip is deleted whether or not extraction worked. On failure, any partly written .db
         * for the language is removed and the chain stops; on success, the database load starts.
         */
        protected void onUnzipped(Long result) {
            super.onPostExecute(result);
            dismissAndFinish(activity, progressDialog, true);
            File zipFile = new File(zipPath);
            if(zipFile.exists())
                zipFile.delete();
            if (unzipFailed) {
                new File(destinationDir + languageCode + ".db").delete();
                return;
            }
            new DatabaseLoadTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return unzipInBackground((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onUnzipped((Long) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Unzipping....");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class DownloadTask extends AsyncTask {

        @SuppressLint("StaticFieldLeak")
        Activity activity;
        String url, filePath, languageDir;
        private double totalBytes;
        TextView sizeText, progressText;
        SeekBar seekBar;
        LinearLayout connectingLayout, downloadingLayout;
        Dialog dialog;
        ImageView closeButton;
        private Handler timeoutHandler;
        private Runnable timeoutRunnable;

        DownloadTask(Activity activity, String url, String filePath, String languageDir) {
            this.activity = activity;
            this.url = url;
            this.filePath = filePath;
            this.languageDir = languageDir;
        }

        /**
         * Handler() binds to the calling thread's Looper, so the timeout runnable runs on that
         * thread.
         */
        private void startTimeout() {
            timeoutHandler = new Handler();
            timeoutRunnable = this::timeoutDownload;
            timeoutHandler.postDelayed(timeoutRunnable, 30 * 1000);
        }

        /**
         * User cancel: setting both flags suppresses the "Server not responding" toasts that a
         * following IO error or timeout would otherwise show. The partial zip is removed, and the
         * app restarts when the switch was meant to end in a restart.
         */
        private void onCancelClicked(View view) {
            serverConnected = true;
            waitingForServer = true;
            if (timeoutHandler != null && timeoutRunnable != null)
                timeoutHandler.removeCallbacks(timeoutRunnable);
            dismissAndFinish(activity, dialog, false);
            cancel(true);
            File zipFile = new File(filePath);
            if(zipFile.exists())
                zipFile.delete();
            if(restartOnDone)
                activity.runOnUiThread(this::restartApp);
        }

        /**
         * Shows the timeout toast on the UI thread, since this runs from the background download.
         */
        private void onDownloadError(Exception e) {
            activity.runOnUiThread(this::onTimeout);
            e.printStackTrace();
            abort();
        }

        // Swallows all touches so the progress bar cannot be dragged
        private boolean onTouch(View v, MotionEvent event) {
            return true;
        }

        /**
         * Cancelling here means AsyncTask skips onPostExecute, so no unzip follows a failed
         * download. The watchdog is armed again, and timeoutDownload later repeats the cleanup.
         */
        private void abort() {
            serverConnected = false;
            if (timeoutHandler != null && timeoutRunnable != null)
                timeoutHandler.removeCallbacks(timeoutRunnable);
            dismissAndFinish(activity, dialog, false);
            cancel(true);
            File zipFile = new File(filePath);
            if(zipFile.exists())
                zipFile.delete();
            startTimeout();
        }

        /**
         * waitingForServer is consumed once: after a user cancel, the first error skips its toast
         * and clears the flag.
         */
        private void onTimeout() {
            if (!waitingForServer)
                Toast.makeText(activity, "Server not responding...", Toast.LENGTH_LONG).show();
            else
                waitingForServer = false;
        }

        /**
         * Fires after 30 seconds with no progress. It warns only when serverConnected is false,
         * and it deletes any partial zip.
         */
        private void timeoutDownload() {
            if (!serverConnected)
                Toast.makeText(activity, "Server not responding...", Toast.LENGTH_LONG).show();
            serverConnected = false;
            dismissAndFinish(activity, dialog, false);
            cancel(true);
            File zipFile = new File(filePath);
            if(zipFile.exists())
                zipFile.delete();
        }

        private void restartApp() {
            AppUtils.restartApplication(activity);
        }

        /**
         * Runs off the UI thread. It opens one connection to read the content length, then streams
         * the body through openStream, writing 1024-byte chunks to filePath. totalBytes is -1 when
         * the server sends no length, and progress then stays at 0.
         */
        @SuppressLint("LongLogTag")
        protected String downloadFile(String... strings) {
            int count;
            try {
                Log.d("DREG", "downloadUrl: " + url);
                URL downloadUrl = new URL(url);
                URLConnection connection = downloadUrl.openConnection();
                connection.connect();
                totalBytes = connection.getContentLength();
                Log.d("DREG", "lenghtOfFile: " + totalBytes);
                // A cancel that comes in during connect stops the task before any file is written.
                if (isCancelled()) {
                    File zipFile = new File(filePath);
                    if(zipFile.exists())
                        zipFile.delete();
                    publishProgress(new Integer[]{100});
                    return null;
                }
                try (InputStream input = new BufferedInputStream(downloadUrl.openStream());
                     // Output stream
                     OutputStream output = new FileOutputStream(filePath)) {

                    byte data[] = new byte[1024];
                    long total = 0;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // Percent of bytes received: with totalBytes 2097152 and total 1048576,
                        // (1048576 × 100) / 2097152 = 50.
                        publishProgress(new Integer[]{totalBytes > 0 ? (int) ((total * 100) / totalBytes) : 0});
                        output.write(data, 0, count);
                        Log.d("DREG", "total: " + total);
                    }
                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    input.close();
                }
            } catch (IOException e) {
                onDownloadError(e);
            }
            return null;
        }

        /**
         * Called only when the task was not cancelled. It stops the watchdog so it can't delete
         * filePath, which UnzipTask now reads.
         */
        protected void onDownloaded(String result) {
            super.onPostExecute(result);
            dismissAndFinish(activity, dialog, true);
            if (timeoutHandler != null && timeoutRunnable != null)
                timeoutHandler.removeCallbacks(timeoutRunnable);
            Log.d("DREGGooG", "onPostExecute");
            new UnzipTask(activity, filePath, languageDir).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }

        /**
         * Each update proves the server is sending data, so the 30-second timeout restarts from
         * now. The first update also swaps the connecting view for the progress view.
         */
        protected void updateProgress(Integer... progress) {
            if (timeoutHandler != null && timeoutRunnable != null)
                timeoutHandler.removeCallbacks(timeoutRunnable);
            startTimeout();
            connectingLayout.setVisibility(View.GONE);
            downloadingLayout.setVisibility(View.VISIBLE);
            seekBar.setProgress(progress[0]);
            // Without a known length, the seek bar moves but the MB and count texts keep their
            // earlier values.
            if (totalBytes <= 0)
                return;
            // Derives the downloaded MB from the percent. With totalBytes 2097152 and progress 50,
            // this is 2.00 × 50 / 100 = 1.00, shown as "( 1.00 / 2.00 ) MB" in localized digits.
            String progressValueInMB = String.format("%.02f", (bytesToMb(totalBytes) * progress[0]) / 100);
            String totalSizeInMB = String.format("%.02f", bytesToMb(totalBytes));
            sizeText.setText(AppUtils.localizeDigits("( " + progressValueInMB + " / " + totalSizeInMB + " ) MB", language));
            progressText.setText(AppUtils.localizeDigits(progress[0] + "/" + "100", language));
        }

        @Override
        @SuppressLint("LongLogTag")
        protected Object doInBackground(Object[] objects) {
            return downloadFile((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onDownloaded((String) o);
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(activity, R.style.PauseDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.downloading);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            TextView connectingText = (TextView) dialog.findViewById(R.id.tvConnecting);
            ((TextView) dialog.findViewById(R.id.tvChangeTranslator)).setText(language.getDownloading());
            connectingLayout = (LinearLayout) dialog.findViewById(R.id.layoutConnecting);
            downloadingLayout = (LinearLayout) dialog.findViewById(R.id.layoutDownloading);
            seekBar = (SeekBar) dialog.findViewById(R.id.seekBar);
            seekBar.setProgress(0);
            seekBar.setMax(100);
            // Touches are consumed so the seek bar only shows progress and can't be dragged.
            seekBar.setOnTouchListener((view, motionEvent) -> onTouch(view, motionEvent));
            sizeText = (TextView) dialog.findViewById(R.id.out_of_mb);
            sizeText.setText("Connecting with server...");
            progressText = (TextView) dialog.findViewById(R.id.outof);
            progressText.setText(AppUtils.localizeDigits("0/100", language));
            closeButton = (ImageView) dialog.findViewById(R.id.iv_close);
            closeButton.setOnClickListener(this::onCancelClicked);
            startTimeout();
            dialog.show();
        }

        @Override
        protected void onProgressUpdate(Object[] objects) {
            updateProgress((Integer[]) objects);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class DatabaseLoadTask extends AsyncTask {
        @SuppressLint("StaticFieldLeak")
        Activity activity;
        ProgressDialog progressDialog;

        DatabaseLoadTask(Activity activity) {
            this.activity = activity;
        }

        /**
         * Any exception from opening the database is logged and turned into false instead of
         * crashing the task.
         */
        protected Boolean loadDatabase(String... strings) {
            Boolean result = true;
            try {
                DatabaseManager.initDatabaseFromName(activity, languageCode);
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
            return result;
        }

        /**
         * A false result leaves the previous language settings in place; only the dialog is
         * dismissed.
         */
        protected void showResult(Boolean result) {
            super.onPostExecute(result);
            dismissAndFinish(activity, progressDialog, true);
            if (result)
                applySelectedLanguage();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadDatabase((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showResult((Boolean) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Preparing Database....");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Holds the row views and turns a row click into a language switch.
     */
    class LanguageViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView titleText, subtitleText;
        AppCompatImageView flagImage, selectedImage;

        LanguageViewHolder(View view) {
            super(view);
            this.titleText = (AppCompatTextView) view.findViewById(R.id.tvTitle);
            this.subtitleText = (AppCompatTextView) view.findViewById(R.id.tvSubTitle);
            this.flagImage = (AppCompatImageView) view.findViewById(R.id.ivFlag);
            this.selectedImage = (AppCompatImageView) view.findViewById(R.id.ivSelected);
            view.setOnClickListener(this::onItemClick);
        }

        /**
         * NO_POSITION means the row is being removed or rebound, so the click is ignored. The
         * row's code is stored before selectLanguage, which then runs the load chain with
         * restartOnDone set.
         */
        private void onItemClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;
            dialog.dismiss();
            languageCode = languages.get(position).getLangCode();
            selectLanguage(languageCode, true);
        }
    }
}
