/*
 * Tabbed activity base: initialize inflates the layout, binds one clickable tab per page id and
 * gives each its own ViewAnimator inside the page container, then selecting a tab lazily asks the
 * subclass for that tab's PageManager and shows its top page. The activity fans shared-preference
 * changes and keyboard open/close events out to every manager created so far, and routes back
 * presses to the selected tab's manager. Child i of the page container, tab i in tabViews and key
 * i in pageManagers all refer to the same page.
 */
package com.pages.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import com.melvolio.salattime.MainActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class PageActivity extends androidx.fragment.app.FragmentActivity implements SharedPreferences.OnSharedPreferenceChangeListener {


    private View contentView;
    private LayoutInflater inflater;

    private ViewAnimator pageContainer;
    private LinearLayout tabBar;

    private List<View> tabViews = new ArrayList<View>();
    private List<ViewAnimator> pageAnimators = new ArrayList<ViewAnimator>();
    /**
     * Keyed by tab index and filled only when a tab is first shown, so events reach only tabs that
     * have been opened.
     */
    private SparseArray<PageManager> pageManagers = new SparseArray<PageManager>();
    /**
     * Looked up by request code in onActivityResult; a page stored here under a code gets that
     * result instead of the default handling.
     */
    private SparseArray<Page> pageResults = new SparseArray<Page>();
    private SharedPreferences prefs;

    private int[] pageIds = null;
    /**
     * -1 until the first tab is selected; onBackPressed then finds no manager.
     */
    private int selectedTab = -1;

    private void setupTabs() {
        try {
            // One animator is added per id, so the container's child index matches the tab index
            // as long as the container starts empty.
            for (int i = 0; i < pageIds.length; i++) {
                View tab = bindTab(pageIds[ i ]);
                tabViews.add(tab);

                ViewAnimator animator = new ViewAnimator(this);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                pageAnimators.add(animator);
                pageContainer.addView(animator, params);
            }

            if (tabViews.size() > 0 && tabViews.size() == pageIds.length) {
                for (int i = 0; i < tabViews.size(); i++) {
                    View tab = tabViews.get(i);
                    tab.setSelected(false);
                }
            }

            // Selecting the first tab builds and shows page 0; with no page ids get(0) throws and
            // the exception is only printed.
            selectTab(tabViews.get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the manager the first time a tab is shown, then calls onShow on its top page; later
     * visits reuse the cached manager.
     */
    private void showPage(int index, ViewAnimator animator) {
        try {
            PageManager manager = pageManagers.get(index);
            if (manager == null) {
                manager = createPageManager(inflater, index, animator);
                pageManagers.put(index, manager);
            }

            manager.resumeTop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void selectTab(View tab) {
        try {
            for (int i = 0; i < tabViews.size(); i++) {
                View t = tabViews.get(i);
                if (tab.equals(t)) {
                    // Clicking the already-selected tab does nothing, so its pages are not shown
                    // again.
                    if (selectedTab != i) {
                        if (pageContainer.getVisibility() == View.GONE) {
                            pageContainer.setVisibility(View.VISIBLE);
                        }

                        selectedTab = i;
                        t.setSelected(true);

                        View child = pageContainer.getChildAt(i);
                        if (child != null) {
                            if (child instanceof ViewAnimator) {
                                showPage(i, (ViewAnimator) child);
                            }
                        }

                        pageContainer.setDisplayedChild(i);
                    }
                } else {
                    t.setSelected(false);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract PageManager createPageManager(LayoutInflater inflater, int index, ViewAnimator animator);

    /**
     * Calls super.onCreate itself, so a subclass's onCreate calls this in place of its own super
     * call. pageIds, pageContainer and inflater must be set before setupTabs, because selecting
     * the first tab creates a PageManager with the inflater.
     */
    public void initialize(Bundle savedInstanceState, int[] pageIds, int layoutId, int tabBarId, int pageContainerId, List<String> fontsTffs, List<Typeface> fontsList) {
        try {
            super.onCreate(savedInstanceState);

            this.pageIds = pageIds;

            if (fontsTffs != null && fontsList != null) {
                // Fonts are paired by position; extra entries in the longer list are ignored.
                int c = Math.min(fontsList.size(), fontsTffs.size());
                for (int i = 0; i < c; i++) {
                    AdState.setDefaultFont(this, fontsTffs.get(i), fontsList.get(i));
                }
            }

            contentView = getLayoutInflater().inflate(layoutId, null);

            setContentView(contentView);

            tabBar = (LinearLayout) findViewById(tabBarId);
            pageContainer = (ViewAnimator) findViewById(pageContainerId);

            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            prefs.registerOnSharedPreferenceChangeListener(this);

            inflater = LayoutInflater.from(this);

            setupTabs();

            KeyboardListener regKeyboardListener = new KeyboardListener(contentView);
            regKeyboardListener.addCallback(new KeyboardListener.Callback() {
                @Override
                public void onKeyboardOpened(final int keyboardHeight) {
                    // Posting defers the dispatch to a later pass of the UI thread's queue instead
                    // of running it inside the layout callback that detected the keyboard.
                    contentView.post(new Runnable() {
                        @Override
                        public void run() {
                            dispatchEvent("EVENT_KEYBOARD_OPEN", null);
                        }
                    });

                }

                @Override
                public void onKeyboardClosed() {
                    contentView.post(new Runnable() {
                        @Override
                        public void run() {
                            dispatchEvent("EVENT_KEYBOARD_CLOSE", null);
                        }
                    });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each created manager forwards the event to every page on its stack; an exception in one
     * manager stops delivery to the rest.
     */
    public void dispatchEvent(String type, String data) {
        try {
            for (int i = 0; i < pageManagers.size(); i++) {
                PageManager pageManager = pageManagers.valueAt(i);
                pageManager.dispatchEvent(type, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View bindTab(int id) {
        View v = null;
        try {

            v = findViewById(id);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(v);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // A missing id makes setOnClickListener throw on null; the tab slot is then null.
            v = null;
        }
        return v;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            Page page = pageResults.get(requestCode);
            if (page != null) {
                page.onActivityResult(requestCode, resultCode, data);
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // With no manager for the selected tab, or when it reports nothing left, the default
            // back behaviour runs.
            PageManager pm = pageManagers.get(selectedTab);
            if (pm == null || !pm.handleBack()) {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle bundle) {
        System.out.println("on create selectCountryCity");
        // The month is passed to DatePickerDialog unchanged, so the bundle must hold it zero-based
        // as DatePickerDialog expects; only id 999 yields a dialog, any other id returns null.
        int y = bundle.getInt("year");
        int m = bundle.getInt("month");
        int d = bundle.getInt("day");

        switch (id) {
            case 999:
                System.out.println("on create selectCountryCity");
                return new DatePickerDialog(this, MainActivity.dateSetListener, y, m, d);
        }
        return null;
    }


    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {

        // The change is handed to every created manager on the UI thread, and each passes it to
        // all pages on its stack.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    for (int i = 0; i < pageManagers.size(); i++) {
                        PageManager pageManager = pageManagers.valueAt(i);
                        pageManager.dispatchPreferenceChanged(prefs, key);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
