/*
 * Drives the location picker the way a user does: pick opens it from the toolbar and hands each
 * row text to tap, which lays out the dialog's list and clicks the row whose text matches. The
 * tests then read the saved preferences, the toolbar title, the shown times and the started
 * service to see what a pick changed. Rows are tapped in the order given, country first and then
 * city, so each row is only looked for after the previous tap has refreshed the list.
 */
package com.melvolio.salattime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.melvolio.salattime.india.R;
import com.stubs.LocalHosts;
import com.testsupport.AppRun;
import com.utils.PrayerUtils;
import com.widget.WidgetService;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The country and city picker, opened from the prayer-times screen's toolbar. */
@RunWith(RobolectricTestRunner.class)
public class LocationPickerTest {

    /** Opens the picker from the toolbar and taps the rows with these texts in turn. */
    static void pick(PrayerTimesActivity screen, String... rows) {
        // The toolbar click opens cityDialog, and tap reads that dialog's list, so the dialog must
        // be open before the first row is looked up.
        screen.findViewById(R.id.app_bar).performClick();
        AppRun.settle(100);
        for (String row : rows) tap(screen, row);
    }

    static void tap(PrayerTimesActivity screen, String text) {
        RecyclerView list = screen.cityDialog.findViewById(R.id.recyclerView);
        // A RecyclerView only creates child views during layout, so the list is measured and laid
        // out by hand at 720 by 4000 pixels. The tall height lets many rows become children at
        // once; a row that falls beyond it cannot be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only the first child whose trimmed text matches exactly is clicked. Each call lays
            // the list out again because the previous tap may have replaced its rows.
            if (AppRun.text(list.getChildAt(i)).trim().equals(text)) {
                list.getChildAt(i).performClick();
                AppRun.settle(300);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void pickedCityIsSavedAndItsTimesShown() {
        PrayerTimesActivity screen = PrayerTimesScreenTest.open(null);
        // Started services are cleared after the launch, so the service read at the end is the one
        // the pick started.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        pick(screen, "India", "Kolkata");

        assertFalse(screen.cityDialog.isShowing());
        assertEquals("Kolkata", AppRun.text(screen.findViewById(R.id.app_bar)).trim());
        assertEquals("IN", PrayerUtils.getStringPreference(screen, "country_code"));
        assertEquals(5.5f, PrayerUtils.getFloatPreference(screen, "zone"), 0);
        // The zone is compared exactly, while the latitude allows 1e-4 because it is read back as
        // a float.
        assertEquals(22.5726f, PrayerUtils.getFloatPreference(screen, "lat"), 1e-4);
        ArrayList<String> times = PrayerTimesScreenTest.engine(screen, Calendar.getInstance());
        // Row 1 is compared with the engine's first time, fajr. That time is computed for today
        // from the preferences the pick has just saved.
        assertEquals(PrayerTimesScreenTest.shown(LocalTime.parse(times.get(0))), PrayerTimesScreenTest.rowTime(screen, 1));
        assertEquals(WidgetService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void zoneComesFromTheLookupOrElseFromTheCountryListAndDst() throws Exception {
        PrayerTimesActivity screen = PrayerTimesScreenTest.open(null);
        // LocalHosts is started before the pick so the online zone lookup has a host to reach. The
        // 2000 ms settle lets the lookup finish before the zone is read.
        LocalHosts.start();
        pick(screen, "United States", "Chicago");
        AppRun.settle(2000);
        assertEquals(-6f, PrayerUtils.getFloatPreference(screen, "zone"), 0);

        // Offline: the country's zones, then the DST offset ("+1 Hour").
        ConnectivityManager network = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the pick falls back to a dialog listing the country's zones
        // instead of the lookup.
        shadowOf(network).setActiveNetworkInfo(null);
        pick(screen, "United States", "New York");
        AlertDialog zones = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Central Time (-6)", shadowOf(zones).getItems()[1].toString());
        shadowOf(zones).clickOnItem(0);
        // The first zone is chosen, then item 5 of the following dialog. The saved -4 is that
        // zone's offset moved one hour forward, and the same pick stores ISNA as the calculation
        // method.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        AppRun.settle(300);
        assertEquals("New York", PrayerUtils.getStringPreference(screen, "city_name"));
        assertEquals(-4f, PrayerUtils.getFloatPreference(screen, "zone"), 0);
        assertEquals("ISNA", PrayerUtils.getStringPreference(screen, "calc_method"));
    }

    @Test
    public void bangladeshTabSearchesBanglaCityNames() {
        PrayerTimesActivity screen = PrayerTimesScreenTest.open(null);
        screen.findViewById(R.id.app_bar).performClick();
        AppRun.settle(100);
        screen.cityDialog.findViewById(R.id.tvBangladesh).performClick();
        ((EditText) screen.cityDialog.findViewById(R.id.etSearch)).setText("Syl");
        AppRun.settle(100);
        assertEquals(1, ((RecyclerView) screen.cityDialog.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        tap(screen, "সিলেট");
        assertEquals("সিলেট", AppRun.text(screen.findViewById(R.id.app_bar)).trim());
        assertTrue(PrayerUtils.getBooleanPreference(screen, "title_typeface_bn"));
        assertEquals(6f, PrayerUtils.getFloatPreference(screen, "zone"), 0);
    }
}
