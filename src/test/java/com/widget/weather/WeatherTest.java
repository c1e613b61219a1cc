package com.widget.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.melvolio.salattime.india.R;
import com.stubs.LocalHosts;
import com.testsupport.AppRun;
import com.utils.Constants;
import com.utils.PrayerUtils;
import com.widget.SalatWidgetProvider;
import com.widget.WidgetService;

import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 26: a tap on the widget's weather opens WeatherConfigure, which fetches the forecast for the
 * saved place; the widget then shows it, with its refresh button off for 15 minutes.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    private Application app;
    private AppWidgetManager manager;
    private int widget;

    /** The widget on the home screen and a tap on its temperature. */
    private WeatherConfigure tapWeather() {
        app = RuntimeEnvironment.getApplication();
        manager = AppWidgetManager.getInstance(app);
        widget = shadowOf(manager).createWidget(SalatWidgetProvider.class, R.layout.layout_app_widget_1);
        shadowOf(manager).getViewFor(widget).findViewById(R.id.ivWeatherTemp).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(WeatherConfigure.class, open).setup().get();
    }

    @Test
    public void tapOnTheWidgetFetchesTheForecastAndTheWidgetShowsIt() throws Exception {
        LocalHosts.start();
        WeatherConfigure weather = tapWeather();
        for (int i = 0; i < 100 && !weather.isFinishing(); i++) AppRun.settle(50);
        assertTrue(weather.isFinishing());
        assertEquals(app.getString(R.string.weather_updated_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(PrayerUtils.getStringPreference(app, Constants.weatherDataKey).contains("\"dt_txt\""));
        Calendar next = PrayerUtils.parseDateTime(PrayerUtils.getStringPreference(app, Constants.weatherUpdateTimeKey));
        long minutes = (next.getTimeInMillis() - System.currentTimeMillis()) / 60000;
        assertTrue(minutes >= 14 && minutes <= 15);

        Robolectric.buildService(WidgetService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ImageView refresh = shadowOf(manager).getViewFor(widget).findViewById(R.id.ivRefreshWeather);
        assertEquals(R.drawable.ic_refresh_disabled, shadowOf(refresh.getDrawable()).getCreatedFromResId());

        // Within those 15 minutes a tap fetches nothing.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(manager).getViewFor(widget).findViewById(R.id.ivWeatherTemp).performClick();
        WeatherConfigure again = Robolectric.buildActivity(WeatherConfigure.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void aForecastThatNeverComesTimesOutAndIsDropped() throws Exception {
        ServerSocket silent = new ServerSocket(0);
        silent.setSoTimeout(5000);
        try {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            WeatherConfigure weather = tapWeather();
            try (Socket held = silent.accept()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
                assertEquals(app.getString(R.string.error_msg_timeout), ShadowToast.getTextOfLatestToast());
                assertTrue(weather.isFinishing());
            }
            // The connection then fails; the cancelled request reports nothing more.
            silent.close();
            AppRun.settle(1000);
            assertEquals(1, ShadowToast.shownToastCount());
        } finally {
            silent.close();
            LocalHosts.start();
        }
    }

    @Test
    public void kelvinToCelsius() {
        assertEquals(26.85f, TemperatureUtils.kelvinToCelsius(300f), 0.001f);
        assertEquals(-273.15f, TemperatureUtils.kelvinToCelsius(0f), 0.001f);
    }
}
