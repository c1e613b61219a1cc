package com.melvolio.salattime;

import android.view.LayoutInflater;
import android.widget.ViewAnimator;

import com.pages.ui.PageActivity;

/**
 * Page stack of one tab of TabsMapController, which opens on the same pages as TabsController.
 */
public class TabsFragmentPagerB extends TabsFragmentPagerA {

    public TabsFragmentPagerB(PageActivity activity, LayoutInflater inflater, ViewAnimator container, int tabIndex) {
        super(activity, inflater, container, tabIndex);
    }
}
