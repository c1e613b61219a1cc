package com.melvolio.salattime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.melvolio.salattime.india.R;
import com.testsupport.AppRun;
import com.utils.PrayerUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/**
 * The legacy tab screens: the tab host with the day's event list (MainActivity page), its
 * date picker and alarm entries, and the info and map screens. Nothing in the app starts them; the
 * system does, from their manifest entries, after the app has been set up once.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyTabsTest {

    private static <T extends android.app.Activity> T openAfterFirstLaunch(Class<T> screen) {
        Robolectric.buildActivity(Splash.class).setup();
        AppRun.settle(2500);
        T activity = Robolectric.buildActivity(screen).setup().get();
        AppRun.settle(1000);
        return activity;
    }

    private static int minutes(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }

    @Test
    public void tabListsTheDaysEventsAndTheirRowsOpenTheAlarmScreens() {
        TabsController tabs = openAfterFirstLaunch(TabsController.class);
        ListView list = tabs.findViewById(R.id.listView1);
        assertEquals(10, list.getAdapter().getCount());
        ArrayList<String> engine = PrayerUtils.getPrayerTimesFromPreferences(tabs);
        String fajrRow = AppRun.text(list.getAdapter().getView(2, null, list));
        assertEquals("ফজর\n" + engine.get(0) + "\n", fajrRow);

        // A prayer row asks first: as a plain alarm or as a jamat alarm.
        list.performItemClick(null, 2, 2);
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.txtWakto).performClick();
        Intent alarm = shadowOf(tabs).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), alarm.getComponent().getClassName());
        assertEquals("fajr", alarm.getStringExtra("eventname"));
        assertEquals("ফজর", alarm.getStringExtra("eventnametoshow"));
        assertEquals(minutes(engine.get(0)), minutes(alarm.getStringExtra("eventtime")));
        assertEquals(PrayerUtils.getCurrentDateShort(), alarm.getStringExtra("startingdate"));
        assertEquals("mainactivity", alarm.getStringExtra("from"));
        assertEquals("no", alarm.getStringExtra("isalarmset"));

        list.performItemClick(null, 9, 9);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtJamatTime).performClick();
        Intent jamat = shadowOf(tabs).getNextStartedActivity();
        assertEquals(AlarmJamatActivity.class.getName(), jamat.getComponent().getClassName());
        assertEquals("isha", jamat.getStringExtra("eventname"));
        assertEquals(minutes(engine.get(6)), minutes(jamat.getStringExtra("eventtime")));
        assertNull(jamat.getStringExtra("startingdate"));

        // Tahajjud, in the last third of the night before sahri, has no jamat: no dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        list.performItemClick(null, 0, 0);
        assertTrue(before == ShadowDialog.getLatestDialog());
        Intent tahajjud = shadowOf(tabs).getNextStartedActivity();
        assertEquals("tahajjud", tahajjud.getStringExtra("eventname"));
        int night = minutes(engine.get(0)) + 24 * 60 - minutes(engine.get(5));
        assertEquals(minutes(engine.get(0)) - night / 3, minutes(tahajjud.getStringExtra("eventtime")));

        // Back on the only page of the tab closes the screen.
        tabs.onBackPressed();
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void pickedDateMovesTheListAndTheAlarmStart() {
        TabsMapController tabs = openAfterFirstLaunch(TabsMapController.class);
        // The button asks the activity for date dialog 999, which reports to the page's listener
        // (Robolectric's showDialog calls onCreateDialog(int) only, so the pick is handed over here).
        tabs.findViewById(R.id.dateButton).performClick();
        assertEquals(Integer.valueOf(999), shadowOf(tabs).getLastShownDialogId());
        MainActivity.dateSetListener.onDateSet(null, 2026, Calendar.JUNE, 21);
        AppRun.settle(200);

        assertEquals("Jun-21", AppRun.text(tabs.findViewById(R.id.dateBtnText)).trim());
        ListView list = tabs.findViewById(R.id.listView1);
        list.performItemClick(null, 6, 6);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtWakto).performClick();
        Intent alarm = shadowOf(tabs).getNextStartedActivity();
        ArrayList<String> june21 = PrayerUtils.getPrayerTimesFromPreferences(tabs, new GregorianCalendar(2026, Calendar.JUNE, 21));
        assertEquals("juhr", alarm.getStringExtra("eventname"));
        assertEquals(minutes(june21.get(2)) + 1, minutes(alarm.getStringExtra("eventtime")));
        assertEquals("Jun-21", alarm.getStringExtra("startingdate"));
    }

    @Test
    public void infoAndMapScreensOpen() {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        assertEquals(info.getString(R.string.app_name), info.getSupportActionBar().getTitle().toString());
        info.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(info.isFinishing());

        // Without Play services (so here) the map screen opens and says the map can't be shown.
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertTrue(shadowOf(notice).getMessage().toString().contains("Google Play services"));
        assertFalse(map.isFinishing());
    }
}
