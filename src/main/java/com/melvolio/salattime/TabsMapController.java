/*
 * Has the same two-tab setup and status-bar coloring as TabsController. The only difference is
 * that createPageManager returns a TabsFragmentPagerB. onCreate runs the base initialize with the
 * same tab ids and layout resources, only printing any exception it throws.
 */
package com.melvolio.salattime;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ViewAnimator;

import com.melvolio.salattime.india.R;

public class TabsMapController extends com.pages.ui.PageActivity {

    /**
     * Uses the same tab ids, in the same order, as TabsController.
     */
    private static final int[] tabIds = {
            R.id.tab1, R.id.tab3

    };

    @Override
    public com.pages.ui.PageManager createPageManager(LayoutInflater inflater, int resId,
                                                      ViewAnimator pageModel) {
        return new TabsFragmentPagerB(this, inflater, pageModel, resId);
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        try {
            super.initialize(
                    savedInstanceState, tabIds,
                    R.layout.tabs_holder,
                    R.id.tabHeader_container,
                    R.id.tab_content,
                    null, null);
        } catch (Exception e) {
            // A failed initialize is only logged, and the status-bar coloring still runs.
            e.printStackTrace();
        }
        // API level 21 needed for Window.addFlags(Integer.MIN_VALUE) and Window.setStatusBarColor(int)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Required so that the setStatusBarColor call on the next line is applied.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
        }
    }
}
