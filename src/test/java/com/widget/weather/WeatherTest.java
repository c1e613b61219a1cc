/*
 * Tests the widget's weather path. A tap on the temperature opens WeatherConfigure, which either
 * fetches and stores a forecast with a next-update time, or times out against a socket that never
 * answers. A third test draws the temperature from a stored forecast under a chosen default zone.
 * tapWeather or temperatureDrawnFrom set the fields app, manager and widget before a test reads
 * them.
 */
package com.widget.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.function.IntUnaryOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * A tap on the widget's weather opens WeatherConfigure, which fetches the forecast for the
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
        // Each call adds a fresh widget, so a second tap in one test acts on a new id.
        widget = shadowOf(manager).createWidget(SalatWidgetProvider.class, R.layout.layout_app_widget_1);
        shadowOf(manager).getViewFor(widget).findViewById(R.id.ivWeatherTemp).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(WeatherConfigure.class, open).setup().get();
    }

    @Test
    public void tapOnTheWidgetFetchesTheForecastAndTheWidgetShowsIt() throws Exception {
        LocalHosts.start();
        WeatherConfigure weather = tapWeather();
        // Polls up to 100 times, settling about 50 ms each (roughly 5 s in all); the next
        // assertion fails if the activity never finished.
        for (int i = 0; i < 100 && !weather.isFinishing(); i++) AppRun.settle(50);
        assertTrue(weather.isFinishing());
        assertEquals(app.getString(R.string.weather_updated_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(PrayerUtils.getStringPreference(app, Constants.weatherDataKey).contains("\"dt_txt\""));
        Calendar next = PrayerUtils.parseDateTime(PrayerUtils.getStringPreference(app, Constants.weatherUpdateTimeKey));
        // Integer division truncates, so 14 is accepted when a few seconds have passed; for
        // example, 14 min 58 s ahead gives 14.
        long minutes = (next.getTimeInMillis() - System.currentTimeMillis()) / 60000;
        assertTrue(minutes >= 14 && minutes <= 15);

        // Runs the service started after the fetch, so the widget redraws with the stored
        // forecast.
        Robolectric.buildService(WidgetService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ImageView refresh = shadowOf(manager).getViewFor(widget).findViewById(R.id.ivRefreshWeather);
        // getCreatedFromResId tells which drawable resource the refresh button's image came from.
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
        // Port 0 takes any free port. The server accepts but never replies, and the 5 s accept
        // timeout bounds the wait if no connection comes.
        ServerSocket silent = new ServerSocket(0);
        silent.setSoTimeout(5000);
        try {
            // Routing HTTP through this socket as a proxy sends the forecast request to a server
            // that never answers.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            WeatherConfigure weather = tapWeather();
            try (Socket held = silent.accept()) {
                // Fifteen seconds of looper time lets the activity's timeout run while the held
                // socket keeps the connection open.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
                assertEquals(app.getString(R.string.error_msg_timeout), ShadowToast.getTextOfLatestToast());
                assertTrue(weather.isFinishing());
            }
            // The connection then fails; the cancelled request reports nothing more.
            silent.close();
            // After the close the request fails; a toast count still at 1 shows the failure added
            // no second message.
            AppRun.settle(1000);
            assertEquals(1, ShadowToast.shownToastCount());
        } finally {
            // Runs even when an assertion fails; closing an already closed ServerSocket does
            // nothing.
            silent.close();
            LocalHosts.start();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void widgetShowsTheSlotUnderwayInTheDeviceZone() {
        // UTC+8; from 15:00 to 17:59 UTC the slot underway there begins near or before midnight, so UTC-7/-8 then.
        ZonedDateTime utc = ZonedDateTime.now(ZoneOffset.UTC);
        TimeZone device = TimeZone.getDefault();
        // Hour divided by 3 equals 5 only from 15:00 to 17:59 UTC. For example, 16:30 UTC gives 5
        // and picks Los Angeles; any other hour picks the UTC+8 zone.
        TimeZone.setDefault(TimeZone.getTimeZone(utc.getHour() / 3 == 5 ? "America/Los_Angeles" : "Asia/Kuala_Lumpur"));
        try {
            // Slot 8 began at the last UTC hour divisible by 3 (slot 9 if that hour has just ended): both 14 °C.
            Bitmap shown = temperatureDrawnFrom(utc, i -> 10 + i / 2);
            assertTrue(shown.sameAs(temperatureDrawnFrom(utc, i -> 14)));
        } finally {
            TimeZone.setDefault(device);
        }
    }

    /** The widget's temperature, drawn from 3-hourly slots in OpenWeatherMap's form from a day back. */
    private Bitmap temperatureDrawnFrom(ZonedDateTime utc, IntUnaryOperator celsius) {
        // Rounds the hour down to a multiple of 3 and goes back one day; for example, 16:42 UTC
        // becomes 15:00 UTC the day before, which makes slot 8 the current boundary.
        ZonedDateTime slot = utc.withHour(utc.getHour() / 3 * 3).withMinute(0).withSecond(0).withNano(0).minusDays(1);
        StringBuilder json = new StringBuilder("{\"list\":[");
        // Sixteen 3-hour slots span 48 hours, from a day back to a day ahead.
        for (int i = 0; i < 16; i++, slot = slot.plusHours(3)) {
            // Temperatures are written in kelvin by adding 273.15, and dt_txt is formatted from
            // the UTC slot time.
            json.append(i == 0 ? "" : ",").append("{\"main\":{\"temp\":").append(273.15 + celsius.applyAsInt(i))
                    .append("},\"weather\":[{\"id\":800}],\"dt_txt\":\"")
                    .append(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(slot)).append("\"}");
        }
        app = RuntimeEnvironment.getApplication();
        PrayerUtils.setStringPreference(app, Constants.weatherDataKey, json.append("]}").toString());
        manager = AppWidgetManager.getInstance(app);
        // The widget is created after the forecast is stored, so its first draw reads this data.
        widget = shadowOf(manager).createWidget(SalatWidgetProvider.class, R.layout.layout_app_widget_1);
        ImageView temperature = shadowOf(manager).getViewFor(widget).findViewById(R.id.ivWeatherTemp);
        // The cast relies on the temperature being drawn into a BitmapDrawable; the test's native
        // graphics mode lets sameAs compare real pixels.
        return ((BitmapDrawable) temperature.getDrawable()).getBitmap();
    }

    @Test
    public void kelvinToCelsius() {
        // 300 K gives 26.85 °C and 0 K gives -273.15 °C, each within 0.001.
        assertEquals(26.85f, TemperatureUtils.kelvinToCelsius(300f), 0.001f);
        assertEquals(-273.15f, TemperatureUtils.kelvinToCelsius(0f), 0.001f);
    }
}
