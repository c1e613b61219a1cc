/*
 * Refreshes the widgets' stored weather forecast from OpenWeatherMap at most once per 15 minutes,
 * showing a cancellable progress HUD while it waits. onCreate exits early if the next allowed
 * update time is still ahead or no network is available; otherwise it fetches only when the launch
 * extras ask for weather. The pending request, its 15-second timeout task and the HUD are shared
 * state. Every outcome (response, error, timeout or user cancel) first clears all three through
 * cancelPendingRequests, then ends through finishWithResult, which starts WidgetService and closes
 * the activity.
 */
package com.widget.weather;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.helpers.AppUtils;
import com.melvolio.salattime.india.R;
import com.utils.Constants;
import com.utils.PrayerUtils;
import com.widget.WidgetService;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WeatherConfigure extends AppCompatActivity {
    private KProgressHUD progressHud;
    private String logTag = "DREG";
    private RequestQueue requestQueue;
    private Handler handler;
    private Runnable timeoutTask;
    /**
     * Set to the time onCreate ran; onResponse adds 15 minutes to it to store the earliest next
     * update time.
     */
    private Calendar lastUpdated;

    /**
     * Handles progress' cancel action.
     *
     * @param dialog
     *         Dialog on which action occurs.
     */
    private void onProgressCancel(DialogInterface dialog) {
        // Cancelling the queued request before finishing stops its listeners from running after
        // the activity closes.
        cancelPendingRequests();
        finishWithResult();
    }

    /**
     * Handles network related errors.
     *
     * @param error Error object.
     */
    private void onError(VolleyError error) {
        cancelPendingRequests();
        Log.d(logTag, "Error: " + error.getMessage());
        // Only server, timeout and network errors show a message; auth, parse and any other error
        // type close without one. Every case still finishes.
        if (error instanceof ServerError) {
            AppUtils.showToast(this, getResources()
                    .getString(R.string.failed_to_connect_with_server), Toast.LENGTH_LONG);
        } else if (error instanceof AuthFailureError) {
            // no message shown
        } else if (error instanceof ParseError) {
            // no message shown
        } else if (error instanceof TimeoutError || error instanceof NetworkError) {
            AppUtils.showToast(this, getResources()
                    .getString(R.string.error_msg_timeout), Toast.LENGTH_LONG);
        }
        finishWithResult();
    }

    /**
     * Handles weather data response.
     *
     * @param response Response object.
     */
    private void onResponse(String response) {
        Log.d(logTag, "onResponse: " + response);
        cancelPendingRequests();
        // The response body is stored exactly as received, without parsing here.
        PrayerUtils.setStringPreference(getApplicationContext(), Constants.weatherDataKey, response);
        AppUtils.showToast(this, getResources().getString(R.string.weather_updated_successfully), Toast.LENGTH_LONG);
        // The stored time is when this activity started plus 15 minutes: opened at 10:00:00, the
        // value is that date at 10:15:00, and onCreate exits early until then.
        lastUpdated.add(Calendar.MINUTE, 15);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        PrayerUtils.setStringPreference(this, Constants.weatherUpdateTimeKey, sdf.format(lastUpdated.getTime()));
        finishWithResult();
    }

    /**
     * Fetches weather data from server.
     */
    private void fetchWeather() {
        String url;
        float lat = PrayerUtils.getFloatPreference(this, "lat");
        float lng = PrayerUtils.getFloatPreference(this, "lng");

        Log.d(logTag, "lat: " + lat + ", lng: " + lng);

        url = "http://api.openweathermap.org/data/2.5/forecast?lat=" + lat + "&lon=" + lng + "&mode=json" +
                "&cnt=365&appid=YOUR_OPENWEATHERMAP_APP_ID";

        // Clears any earlier request and timeout, so a repeated fetch does not leave two pending
        // outcomes.
        cancelPendingRequests();
        showProgress();
        // Method 0 is Volley's GET.
        StringRequest request = new StringRequest(0,
                url,
                response -> onResponse(response),
                error -> onError(error));
        // Zero initial timeout, one retry and no backoff growth. The handler task scheduled below
        // is what ends the wait 15 seconds after the request is queued.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(0, 1, 1.0f);
        request.setRetryPolicy(retryPolicy);
        // cancelRequest matches this tag to cancel the request.
        request.setTag("weather_tag");
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(request);
        scheduleTimeout();
    }

    /**
     * Schedules a timeout task, so that we won't keep waiting for any server response.
     */
    private void scheduleTimeout() {
        if (handler != null && timeoutTask != null)
            handler.removeCallbacks(timeoutTask);
        // A new Handler binds to the calling thread's looper, here the main thread, so onTimeout
        // runs on the UI thread.
        handler = new Handler();
        timeoutTask = () -> onTimeout();
        handler.postDelayed(timeoutTask, 15000);
    }

    /**
     * Cancels the scheduled timeout task, hides progress
     * and cancels requests.
     */
    private void cancelPendingRequests() {
        // Every outcome path calls this first, so whichever of response, error, timeout or cancel
        // arrives first removes the triggers of the others.
        if (handler != null && timeoutTask != null)
            handler.removeCallbacks(timeoutTask);
        dismissProgress();
        cancelRequest();
    }

    /**
     * Shows progress.
     */
    private void showProgress() {
        // Any failure building or showing the HUD is ignored, and the request still goes ahead
        // without it.
        try {
            progressHud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDetailsLabel("Updating Weather…")
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
            // Cancelling the HUD cancels the update and closes the activity.
            progressHud.setCancellable(dialog -> onProgressCancel(dialog));
        } catch (Exception ignored) {
        }
    }

    /**
     * Hides progress.
     */
    private void dismissProgress() {
        try {
            if (progressHud != null && progressHud.isShowing()) {
                progressHud.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Cancels current request.
     */
    private void cancelRequest() {
        if (requestQueue != null) {
            requestQueue.cancelAll("weather_tag");
        }
    }

    private void closeActivity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            finishAndRemoveTask();
        else
            finish();
    }

    private void onTimeout() {
        // Fires 15 seconds after scheduling if no response or error has arrived. The request is
        // cancelled here, so a late reply is not handled.
        cancelPendingRequests();
        AppUtils.showToast(this, getResources().getString(R.string.error_msg_timeout), Toast.LENGTH_LONG);
        finishWithResult();
    }

    void finishWithResult() {
        // Starts WidgetService so the widgets redraw from whatever weather data is stored, whether
        // or not this run updated it. No activity result is set.
        WidgetService.start(this);
        closeActivity();
    }

    @Override
    protected void onDestroy() {
        cancelPendingRequests();
        // Stopping the queue ends its dispatcher threads once the activity is gone.
        if (requestQueue != null)
            requestQueue.stop();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrayerUtils.setupStatusBar(this);

        lastUpdated = Calendar.getInstance();
        String strLastUpdateTime = PrayerUtils.getStringPreference(this, Constants.weatherUpdateTimeKey);
        Calendar lastUpdateTime;

        if (TextUtils.isEmpty(strLastUpdateTime)) {
            // With nothing stored, both variables point to the same Calendar, so before returns
            // false and the update proceeds.
            lastUpdateTime = lastUpdated;
        } else {
            lastUpdateTime = PrayerUtils.parseDateTime(strLastUpdateTime);
        }

        // The stored value is the earliest time of the next update. While the current time is
        // before it, the activity only triggers a widget redraw and closes.
        if (lastUpdated.before(lastUpdateTime)) {
            // next update time not reached yet
            finishWithResult();
            return;
        }

        // check for network connection
        if (!PrayerUtils.isNetworkAvailable(this)) {
            // The message comes from the current reciter's configuration when one is set, and from
            // a string resource otherwise.
            String reciterName = AppConfig.currentReciter != null ? AppConfig.currentReciter.getCheckInternet() : getResources()
                    .getString(R.string.no_internet_connection);
            AppUtils.showToast(this, reciterName, Toast.LENGTH_LONG);
            finishWithResult();
            return;
        }

        // creating request queue
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A fetch runs only when the extras carry the widget key with the weather value;
            // otherwise nothing is requested.
            if (extras.containsKey(Constants.widgetBundleKey)) {
                String key = extras.getString(Constants.widgetBundleKey);
                if (key != null && key.equals(Constants.weatherBundleKey)) {
                    fetchWeather();
                }
            }
        }
    }
}
