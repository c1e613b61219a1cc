/*
 * Extends the AppBarLayout scrolling-view behavior so that, besides the usual offset, the child's
 * bottom padding tracks the app bar's total scroll range plus its top. With a range of 200, an
 * expanded bar at top 0 gives padding 200 and a collapsed bar at top -200 gives 0.
 */
package com.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class FixScrollingFooterBehavior extends AppBarLayout.ScrollingViewBehavior {

    private AppBarLayout appBar;

    public FixScrollingFooterBehavior() {
        super();
    }

    public FixScrollingFooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int getAppBarBottom(AppBarLayout appBarLayout) {
        return appBarLayout.getTotalScrollRange() + appBarLayout.getTop();
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // The first dependency is kept and used on every later call.
        if (appBar == null)
            appBar = (AppBarLayout) dependency;

        boolean changed = super.onDependentViewChanged(parent, child, dependency);
        int bottom = getAppBarBottom(appBar);

        boolean paddingChanged = bottom != child.getPaddingBottom(); // true if they were not equal
        if (paddingChanged) {
            child.setPadding(child.getPaddingLeft(), child.getPaddingTop(),
                    child.getPaddingRight(), bottom);
            child.requestLayout();
        }
        return paddingChanged || changed;
    }
}
