package com.melvolio.salattime;

import android.view.LayoutInflater;
import android.widget.ViewAnimator;

import com.pages.ui.PageActivity;
import com.pages.ui.PageManager;

/**
 * Page stack of one tab of TabsController. The first tab opens on the prayer-times page.
 */
public class TabsFragmentPagerA extends PageManager {

    public TabsFragmentPagerA(PageActivity activity, LayoutInflater inflater, ViewAnimator container, int tabIndex) {
        super(activity, inflater, container);
        if (tabIndex == 0) {
            push(new MainActivity(this));
        }
    }
}
