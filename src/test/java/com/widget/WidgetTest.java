/*
 * Follows a home-screen widget from creation with no prior app launch. It finds the provider in
 * the manifest, lets the home screen add it, picks a theme in WidgetThemeConfigure, and runs
 * WidgetService to draw it. It then changes the theme preference, sends a minute tick, and taps
 * the dua button. Each stage reads the view the AppWidgetManager shadow holds for the same widget
 * id, so later checks depend on earlier redraws.
 */
package com.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.melvolio.salattime.Splash;
import com.melvolio.salattime.india.R;
import com.utils.Constants;
import com.utils.PrayerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home-screen widget, added before the app was ever opened, asks for its theme, shows
 * it, redraws on each minute tick and opens the app's screens.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Test
    public void addedWidgetShowsThePickedThemeRedrawsEachMinuteAndOpensTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // The first receiver answering APPWIDGET_UPDATE in this package must be
        // SalatWidgetProvider, as declared in the manifest.
        assertEquals(SalatWidgetProvider.class.getName(), app.getPackageManager().queryBroadcastReceivers(
                new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName()),
                PackageManager.GET_META_DATA).get(0).activityInfo.name);
        // The home screen adds it: the provider draws it, then the configure screen opens.
        int id = shadowOf(manager).createWidget(SalatWidgetProvider.class, R.layout.layout_app_widget_1);
        // The configure intent carries the new widget id, as a home screen passes it.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, WidgetThemeConfigure.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        WidgetThemeConfigure picker = Robolectric.buildActivity(WidgetThemeConfigure.class, configure).setup().get();
        AlertDialog themes = (AlertDialog) ShadowDialog.getLatestDialog();
        // The theme list opens with position 0 checked; clicking position 1 picks the theme later
        // stored as "2".
        assertEquals(0, themes.getListView().getCheckedItemPosition());
        themes.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // RESULT_OK with the same widget id is what lets the home screen keep the widget.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(id, shadowOf(picker).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        // The refresh service it starts redraws the widget in Theme 2.
        Intent service = shadowOf(app).getNextStartedService();
        // Runs the refresh service the picker started, onCreate first, so the widget is redrawn.
        Robolectric.buildService(WidgetService.class, service).create().startCommand(0, 1);
        View widget = shadowOf(manager).getViewFor(id);
        // ivWeather exists in the Theme 2 layout and is gone after switching to "1"; the test
        // tells the themes apart this way.
        assertNotNull(widget.findViewById(R.id.ivWeather));
        assertEquals("2", PrayerUtils.getStringPreference(app, Constants.widgetThemeKey));

        // Each minute tick redraws it from the settings of the moment.
        PrayerUtils.setStringPreference(app, Constants.widgetThemeKey, "1");
        // The redraw reads the preference at tick time, so the "1" written just before takes
        // effect once the looper idles.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        widget = shadowOf(manager).getViewFor(id);
        assertNull(widget.findViewById(R.id.ivWeather));

        // The dua button opens Splash with widgetBundleKey set to the dua entry's key.
        widget.findViewById(R.id.ivDua).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Splash.class.getName(), opened.getComponent().getClassName());
        assertEquals(Constants.duaEntry.getKey(), opened.getStringExtra(Constants.widgetBundleKey));
    }
}
