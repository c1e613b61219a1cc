/*
 * Makes a ViewPager loop by recording the last selected page and the previous scroll state. When
 * scrolling turns idle on the first or last page without having been settling, it jumps to the
 * other end without animation. The pager must already have an adapter when scroll events arrive.
 */
package com.utils;

import androidx.viewpager.widget.ViewPager;

public class LoopPageChangeListener implements ViewPager.OnPageChangeListener {

    private int selectedPage;
    private int scrollState;
    private ViewPager pager;

    public LoopPageChangeListener(ViewPager pager) {
        this.pager = pager;
    }

    private void wrapIfIdle() {
        if (!isSettling()) {
            wrapAround();
        }
    }

    private boolean isSettling() {
        return scrollState == ViewPager.SCROLL_STATE_SETTLING;
    }

    private void wrapAround() {
        int realPageCount = pager.getAdapter().getCount() - 1;
        if (selectedPage == 0) {
            pager.setCurrentItem(realPageCount, false);
        } else if (selectedPage == realPageCount) {
            pager.setCurrentItem(0, false);
        }
    }

    private void handleScrollState(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            wrapIfIdle();
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {}

    @Override
    public void onPageSelected(int position) {
        this.selectedPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Runs before scrollState is updated, so isSettling sees the state from before this
        // change.
        handleScrollState(state);
        this.scrollState = state;
    }
}
