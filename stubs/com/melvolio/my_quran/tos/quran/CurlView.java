/*
 * Stand-in for the OpenGL page-curl renderer that QuranPageActivity was written against, which is
 * not available here. It draws the current page (two side by side in view mode 2) from the
 * textures the page provider sets, and turns pages with a horizontal swipe, without the curl.
 */
package com.melvolio.my_quran.tos.quran;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class CurlView extends View {

    public interface CurlPageProvider {
        int getPageCount();

        void updatePage(CurlPage page, int width, int height, int index);
    }

    public interface SizeChangedListener {
        void onSizeChanged(int width, int height);
    }

    private final SparseArray<CurlPage> pages = new SparseArray<CurlPage>();
    private final Rect pageRect = new Rect();
    private final int touchSlop;
    private CurlPageProvider pageProvider;
    private SizeChangedListener sizeChangedListener;
    private int currentIndex;
    private int viewMode = 1;
    private boolean allowLastPageCurl = true;
    private float downX;

    public CurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        currentIndex = Math.max(0, index);
        invalidate();
    }

    public void setPageProvider(CurlPageProvider pageProvider) {
        this.pageProvider = pageProvider;
        pages.clear();
        invalidate();
    }

    public void setSizeChangedObserver(SizeChangedListener sizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener;
    }

    /**
     * 1 shows one page, 2 shows two pages side by side.
     */
    public void setViewMode(int viewMode) {
        if (this.viewMode != viewMode) {
            this.viewMode = viewMode;
            // Page textures are made for the page size, which the mode changes.
            pages.clear();
            invalidate();
        }
    }

    /**
     * When false, the last page cannot be turned away.
     */
    public void setAllowLastPageCurl(boolean allowLastPageCurl) {
        this.allowLastPageCurl = allowLastPageCurl;
    }

    /**
     * Pressure only shaped the curl, so it changes nothing here.
     */
    public void setEnableTouchPressure(boolean enableTouchPressure) {
    }

    /**
     * Nothing renders in the background, so there is nothing to pause.
     */
    public void onPause() {
    }

    public void onResume() {
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        pages.clear();
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(w, h);
        }
    }

    /**
     * A page is asked from the provider once; the provider may set its texture later.
     */
    private CurlPage getPage(int index, int width, int height) {
        CurlPage page = pages.get(index);
        if (page == null) {
            page = new CurlPage(this);
            pages.put(index, page);
            pageProvider.updatePage(page, width, height, index);
        }
        return page;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageProvider == null || getWidth() == 0) {
            return;
        }
        int pageWidth = getWidth() / viewMode;
        for (int i = 0; i < viewMode && currentIndex + i < pageProvider.getPageCount(); i++) {
            pageRect.set(i * pageWidth, 0, (i + 1) * pageWidth, getHeight());
            getPage(currentIndex + i, pageWidth, getHeight()).draw(canvas, pageRect);
        }
    }

    private void turnTo(int index) {
        int lastIndex = allowLastPageCurl ? pageProvider.getPageCount() : pageProvider.getPageCount() - 1;
        if (index < 0 || index > lastIndex || index == currentIndex) {
            return;
        }
        currentIndex = index;
        // Only the pages around the shown ones stay held.
        for (int i = pages.size() - 1; i >= 0; i--) {
            int key = pages.keyAt(i);
            if (key < currentIndex - viewMode || key > currentIndex + 2 * viewMode) {
                pages.removeAt(i);
            }
        }
        invalidate();
    }

    /**
     * A swipe to the left turns to the next page, a swipe to the right back to the previous one.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pageProvider == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            if (dx < -touchSlop) {
                turnTo(currentIndex + 1);
            } else if (dx > touchSlop) {
                turnTo(currentIndex - 1);
            }
        }
        return true;
    }
}
