/*
 * Base class for one screen in a PageManager stack: the constructor inflates its layout, findView
 * searches that view, and subclasses override the empty hooks to react to showing, events,
 * preference changes, results, back and removal.
 */
package com.pages.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;

public class Page {

    protected PageActivity activity;

    private View view;
    private PageManager pageManager;

    public Page() {

    }

    public Page(PageManager pageManager, int layoutId) {
        this.pageManager = pageManager;

        this.activity = pageManager.getActivity();

        // Inflated without a parent; PageManager.push adds it to its container.
        this.view = pageManager.getInflater().inflate(layoutId, null, false);
    }

    public Activity getActivity() {
        return this.activity;
    }

    /**
     * Returns null for a page built with the no-argument constructor or when lookup throws.
     */
    public View findView(int id) {
        View result = null;
        try {
            if (view != null) {
                result = view.findViewById(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onEvent(String type, String data) {

    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    /**
     * false lets PageManager.handleBack pop this page on back.
     */
    public boolean consumesBack() {
        return false;
    }

    public void release() {

    }

    public void onShow() {

    }

    public View getView2() {
        return view;
    }

    public Resources getResources() {
        return activity.getResources();
    }
}
