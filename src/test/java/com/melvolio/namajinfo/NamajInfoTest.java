/*
 * Opens the namaj info screen as the prayer-times screen does, with a "scrolls_to" extra of 6, and
 * checks how each tab's list reacts. The first tab scrolls until row 6 is visible, while the
 * second tab stays at its top.
 */
package com.melvolio.namajinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvolio.database.DatabaseManager;
import com.melvolio.my_quran.helpers.AppUtils;
import com.melvolio.salattime.india.R;
import com.testsupport.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NamajInfoTest {

    /**
     * Fragments are taken by index from the fragment manager, so indexes 0 and 1 stand for the
     * tabs only in the order the fragments were added.
     */
    private static LinearLayoutManager list(NamajInfoActivity screen, int tab) {
        RecyclerView rows = screen.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.recyclerView);
        return (LinearLayoutManager) rows.getLayoutManager();
    }

    @Test
    public void scrollsToThePrayerRowItWasOpenedFor() {
        Application app = RuntimeEnvironment.getApplication();
        // The bundled database and the app-wide setup are put in place before the activity is
        // built.
        DatabaseManager.initDatabaseByName(app, "assets_database");
        AppUtils.initUniversalApp(app);
        // As the prayer-times screen opens it for the forbidden-time row (namaj_list count 6).
        Intent intent = new Intent(app, NamajInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("scrolls_to", 6);
        intent.putExtras(bundle);
        NamajInfoActivity screen = Robolectric.buildActivity(NamajInfoActivity.class, intent).setup().get();
        // Positions are read only after a 300 ms settle, so the scroll has had time to happen.
        AppRun.settle(300);

        // Wakt tab: the last row, id 6, is brought into view.
        assertEquals(6, list(screen, 0).findLastVisibleItemPosition());
        // A first visible position above 0 shows that the list really moved, rather than just
        // fitting all seven rows on screen.
        assertTrue(list(screen, 0).findFirstVisibleItemPosition() > 0);
        assertTrue(AppRun.text(list(screen, 0).findViewByPosition(6)).startsWith("নিষিদ্ধ সম"));
        // Fajayel tab: row 6 has no text there, so the list stays at its top.
        assertEquals(0, list(screen, 1).findFirstVisibleItemPosition());
    }
}
