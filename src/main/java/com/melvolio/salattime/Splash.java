/*
 * Shows the splash layout and initializes the database, app settings, default preferences and
 * locale on a background thread, then decides where the launch goes. If database initialization
 * threw, a dialog is shown whose OK button finishes the activity. Otherwise the launch extras
 * choose the route: a "url" extra opens PushNotificationActivity, a "playstore" extra opens a
 * market link, and any other launch opens PrayerTimesActivity with all extras forwarded once the
 * splash has been visible for at least 1.2 seconds. startTime, set at the very start of onCreate,
 * is the shared value behind that minimum delay.
 */
package com.melvolio.salattime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import com.melvirex.PushNotificationActivity;
import com.melvolio.database.DatabaseManager;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.helpers.AppUtils;
import com.melvolio.salattime.india.R;

import java.util.Calendar;

/**
 * Launch screen: prepares the database, then routes to the screen requested by the launch extras.
 */
public class Splash extends com.base.BaseActivity {

    /**
     * Wall-clock time taken at the start of onCreate, before any setup, so the minimum display
     * time counts from when the splash was created.
     */
    private long startTime;
    /**
     * Set in onCreate and used as the context for the routing intents and for applying the locale
     * in the background task.
     */
    private Activity activity;

    /**
     * Finishes the activity, so a failed database setup ends the launch here rather than
     * continuing to any screen.
     */
    private void onErrorDismissed(DialogInterface dialog, int which) {
        finish();
    }

    private void scheduleStart(final Bundle data) {
        // Ensure the splash is displayed for at least 1.2 seconds.
        long elapsed = System.currentTimeMillis() - startTime;
        // The delay only fills whatever remains of 1200 ms. For example, 500 ms elapsed gives 700
        // ms, and 1500 ms elapsed gives 0, so the screen opens at once.
        long delayMs = elapsed < 1200L ? 1200L - elapsed : 0L;
        final Splash self = this;
        // The no-argument Handler binds to the calling thread's looper. This method is reached
        // from onPostExecute on the main thread, so the screen switch runs on the UI thread.
        new Handler().postDelayed(() -> self.openPrayerTimes(data), delayMs);
    }

    private void openPrayerTimes(Bundle data) {
        Intent intent = new Intent(activity, PrayerTimesActivity.class);
        // The bundle is null when the launch had no extras. In that case the intent is sent
        // without extras.
        if (data != null) intent.putExtras(data);
        startActivity(intent);
        // Finishing after starting the next screen keeps the splash out of the back stack, so Back
        // does not return to it.
        finish();
    }

    private void routeLaunch() {
        // Extras are checked in order: "url" first, then "playstore". Only when neither is present
        // does the normal prayer-times start run.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            // Logs every extra key and value. This has no effect on routing.
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                Log.e("DREG_KEY_VALUE", "Key: " + key + " Value: " + value);
            }

            Log.e("DREG", "" + bundle.get("click_action"));
            // getString yields null both when the key is absent and when its value is not a
            // String, so either case falls through to the next check.
            if (bundle.getString("url") != null) {
                // The URL travels through the static Constants.lastCity field. The intent started
                // below carries no extras.
                com.utils.Constants.lastCity = "" + bundle.get("url");
                Intent intent = new Intent(activity, PushNotificationActivity.class);
                startActivity(intent);
                // Returning here skips scheduleStart, so PrayerTimesActivity is not opened on this
                // path.
                return;
            } else if (bundle.get("playstore") != null) {
                String packageName = bundle.getString("playstore");
                Log.e("DREG", "packageName: " + packageName);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                return;
            }
        }
        // Reached when there were no extras or neither special key was present.
        scheduleStart(bundle);

    }

    /**
     * Called from onPostExecute, so the dialog is built on the main thread.
     */
    public void showLowMemoryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final Splash temp = this;
        builder
                .setMessage("Your device has not much memory to run the app.")
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                    temp.onErrorDismissed(dialog, which);
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle("Sorry");
        alertDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Recorded before super.onCreate so that all setup time counts toward the 1.2-second
        // minimum.
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        activity = this;

        Calendar cal = Calendar.getInstance();
        final int currentYear = cal.get(Calendar.YEAR);
        if (currentYear >= 2018) {
            AppCompatTextView splash2 = (AppCompatTextView) this.findViewById(R.id.splash2);
            splash2.setText("\u00A9 " + currentYear + ", Acme Labs");
        }

        // Runs on the shared thread pool rather than AsyncTask's default serial executor, so it is
        // not queued behind other serial tasks.
        new LoadDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @SuppressLint("StaticFieldLeak")
    private class LoadDataTask extends AsyncTask<String, String, String> {

        /**
         * Written by the background step and read in onPostExecute. AsyncTask orders these two
         * steps, so the read sees the write.
         */
        private boolean lowMemory;

        protected String loadInBackground(String... inputs) {
            try {
                // Any exception here only sets the flag. The remaining initialization calls below
                // still run.
                DatabaseManager.initDatabaseByName(Splash.this, "assets_database");
            } catch (Exception e) {
                lowMemory = true;
                e.printStackTrace();
            }

            AppUtils.initUniversalApp(Splash.this);
            AppUtils.initDefaultPreferences(Splash.this);

            AppUtils.applyEnglishLocale(activity, AppConfig.translationId);

            return null;
        }

        /**
         * Runs on the main thread after the background step has finished.
         */
        protected void onLoaded(String s) {
            if (lowMemory) {
                showLowMemoryDialog();
            } else {
                routeLaunch();
            }
        }

        @Override
        protected String doInBackground(String... inputs) {
            return loadInBackground(inputs);
        }

        @Override
        protected void onPostExecute(String s) {
            onLoaded(s);
        }

        @Override
        protected void onPreExecute() {
            // Cleared on the main thread before the background work starts.
            lowMemory = false;
        }
    }
}
