/*
 * Starts the app the way a launcher does. It resolves the launch intent from the manifest, builds
 * Splash from it and follows it to the prayer-times screen. It then prints the screen's texts,
 * saves a PNG of it and compares three rows with a fresh PrayerCalculator run for today at the
 * saved coordinates. A second test builds Splash with push extras and checks which activity or URI
 * it starts next. Each flow waits with AppRun.settle before reading what Splash started.
 */
package com.melvolio.salattime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.SalatTimeApplication;
import com.melvirex.PushNotificationActivity;
import com.melvolio.salattime.india.R;
import com.testsupport.AppRun;
import com.utils.PrayerCalculator;
import com.utils.PrayerUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The launch, and the README's start command: the launcher activity from the manifest
 * (Splash, under the application class) opens the prayer-times screen, which is printed and saved
 * as target/prayer-times.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    @Test
    public void splashOpensPrayerTimesForTheSavedCity() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The manifest's application class is in use, so any setup it does on creation has run
        // before Splash starts.
        assertTrue(app instanceof SalatTimeApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Splash.class.getName(), launch.getComponent().getClassName());

        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        // The 2500 ms settle lets Splash reach the point where it starts the next screen;
        // AppRun.follow then builds that started activity.
        AppRun.settle(2500);
        PrayerTimesActivity screen = AppRun.follow(splash);
        AppRun.settle(1500);

        ListView rows = screen.findViewById(R.id.listView1);
        ListAdapter adapter = rows.getAdapter();
        // The adapter holds 12 rows; the loop below builds each one with getView, since only some
        // rows would be laid out on screen.
        assertEquals(12, adapter.getCount());
        StringBuilder shown = new StringBuilder(AppRun.text(screen.findViewById(R.id.app_bar)))
                .append(AppRun.text(screen.findViewById(R.id.dateButton)))
                .append(AppRun.text(screen.findViewById(R.id.hijridatetext_all)))
                .append(AppRun.text(screen.findViewById(R.id.bangladatetextAll)));
        String[] times = new String[12];
        for (int i = 0; i < 12; i++) {
            String row = AppRun.text(adapter.getView(i, null, rows));
            shown.append(row.replace('\n', ' ').trim()).append('\n');
            // The time is the last line of the trimmed row text; for a row text of
            // "Fajr\n05:10\n", trimming and cutting after the last newline gives "05:10".
            times[i] = row.trim().substring(row.trim().lastIndexOf('\n') + 1);
        }
        System.out.println("--- Prayer times screen ---\n" + shown);
        saveScreenshot(screen.getWindow().getDecorView());

        // The saved city is the default one, Dhaka; its times are the engine's for today.
        assertTrue(shown.toString().startsWith("Dhaka"));
        // The engine is set to the Karachi method and to the standardJuristic value before
        // computing. Latitude, longitude and time zone come from the preferences the screen itself
        // reads.
        PrayerCalculator engine = new PrayerCalculator();
        engine.setCalcMethod(engine.karachi);
        engine.setAsrJuristic(engine.standardJuristic);
        ArrayList<String> expected = engine.getPrayerTimes(Calendar.getInstance(),
                PrayerUtils.getFloatPreference(screen, "lat"), PrayerUtils.getFloatPreference(screen, "lng"),
                PrayerUtils.getFloatPreference(screen, "zone"));
        // Rows show the 12-hour clock: fajr (row 1), Hanafi asr (row 7) and isha (row 11) as computed.
        assertEquals(twelveHour(expected.get(0)), times[1]);
        assertEquals(twelveHour(expected.get(3)), times[7]);
        assertEquals(twelveHour(expected.get(6)), times[11]);
    }

    @Test
    public void pushExtrasRouteToTheirScreens() {
        // A "url" extra makes Splash start PushNotificationActivity, while a "playstore" extra
        // makes it open a market details URI for the given package id.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), Splash.class).putExtra("url", "http://news.example/1");
        Splash splash = Robolectric.buildActivity(Splash.class, push).setup().get();
        AppRun.settle(2500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PushNotificationActivity.class.getName(), next.getComponent().getClassName());

        Intent store = new Intent(RuntimeEnvironment.getApplication(), Splash.class).putExtra("playstore", "com.example.app");
        splash = Robolectric.buildActivity(Splash.class, store).setup().get();
        AppRun.settle(2500);
        assertEquals("market://details?id=com.example.app", shadowOf(splash).getNextStartedActivity().getDataString());
    }

    /**
     * Turns a 24-hour "HH:mm" time into the screen's 12-hour form without AM or PM, so "17:05"
     * becomes "05:05".
     */
    private static String twelveHour(String time) {
        return LocalTime.parse(time).format(DateTimeFormatter.ofPattern("hh:mm"));
    }

    private static void saveScreenshot(View root) throws Exception {
        // The view tree is measured and laid out at 720 by 1600 pixels so it has a size to draw
        // at.
        int width = 720, height = 1600;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The output folder comes from the buildDir system property, or "target" when it is unset.
        File file = new File(System.getProperty("buildDir", "target"), "prayer-times.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 does not change the image.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
