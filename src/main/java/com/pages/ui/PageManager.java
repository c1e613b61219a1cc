/*
 * Back stack of pages for one tab: push adds a page's view to the tab's ViewAnimator and shows it,
 * pop removes the top page and reveals the one below, and handleBack lets the top page keep the
 * back press or pops it. Stack order and the animator's child order are kept in step, which pop
 * relies on when it shows child count minus two. Events and preference changes go to every page in
 * the stack, bottom first.
 */
package com.pages.ui;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.widget.ViewAnimator;

import java.util.Stack;

public class PageManager {

    private PageActivity activity;
    private LayoutInflater inflater;
    private ViewAnimator container;

    private Stack<Page> pageStack;

    public PageManager(PageActivity activity, LayoutInflater inflater, ViewAnimator container) {
        try {
            this.activity = activity;
            this.inflater = inflater;

            this.container = container;

            pageStack = new Stack<Page>();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumeTop() {
        try {
            if (pageStack.size() > 0) {
                Page page = pageStack.peek();
                // Only the top page is notified; pages below stay hidden.
                page.onShow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dispatchPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        try {
            // An exception from one page skips the pages above it.
            for (int i = 0; i < pageStack.size(); i++) {
                Page page = pageStack.get(i);
                page.onSharedPreferenceChanged(sharedPreferences, key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void push(Page page) {
        try {
            pageStack.push(page);

            container.addView(page.getView2());

            // Shows the newly added last child.
            container.setDisplayedChild(container.getChildCount() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dispatchEvent(String type, String data) {
        try {
            for (int i = 0; i < pageStack.size(); i++) {
                Page page = pageStack.get(i);
                page.onEvent(type, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pop() {
        try {
            if (pageStack.size() > 0) {
                Page page = pageStack.pop();
                if (pageStack.size() > 0) {
                    // The page below is shown before the old view is removed; with a single page
                    // nothing is shown and its view is just removed and released.
                    container.setDisplayedChild(container.getChildCount() - 2);
                    Page top = pageStack.peek();
                    top.onShow();
                }
                container.removeView(page.getView2());
                page.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public PageActivity getActivity() {
        return this.activity;
    }

    public boolean handleBack() {
        boolean ret = false;
        try {
            if (pageStack.size() > 0) {
                Page top = pageStack.peek();
                // With two pages and no page consuming back, the first call pops to one page and
                // returns true; the second pops the last page and returns false, so the activity
                // handles back itself.
                if (!(ret = top.consumesBack())) {
                    pop();
                    ret = pageStack.size() != 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
