package com.utils.swipeback;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Holds one content view that can be dragged to the right, from a zone along the left edge, to
 * close its screen. Released past a third of the width (or flung), the content slides out and the
 * close action runs; otherwise it slides back.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * Width of the zone along the edge where a swipe may start, as a part of the layout's width.
     */
    public enum EdgeMode {
        MAX(1f), MED(0.5f), ONE_FOURTH(0.25f), ONE_FIFTH(0.2f), NO_EDGE(0f);

        private final float fraction;

        EdgeMode(float fraction) {
            this.fraction = fraction;
        }
    }

    private final ViewDragHelper dragHelper;
    private final Paint scrimPaint = new Paint();
    private final int touchSlop;
    private final int minFlingVelocity;
    private View content;
    private Runnable closeAction;
    private int edgeOrientation = ViewDragHelper.EDGE_LEFT;
    private EdgeMode edgeLevel = EdgeMode.MAX;
    private int contentLeft;
    private float downX, downY, dx, dy;
    private boolean fromEdge;

    public SwipeBackLayout(Context context) {
        super(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    /**
     * Only the left edge (ViewDragHelper.EDGE_LEFT, 1) closes by swiping; any other value turns
     * swiping off.
     */
    public void setEdgeOrientation(int orientation) {
        edgeOrientation = orientation;
    }

    public void setEdgeLevel(EdgeMode level) {
        edgeLevel = level;
    }

    /**
     * Moves the activity's decor content into this layout; a swipe finishes the activity.
     */
    void attachToActivity(final Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        setContent(decorChild);
        decor.addView(this);
        closeAction = () -> {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        };
    }

    void setContent(View view, Runnable closeAction) {
        removeAllViews();
        setContent(view);
        this.closeAction = closeAction;
    }

    private void setContent(View view) {
        content = view;
        contentLeft = 0;
        // The content carries the window background, so what lies beneath shows only where it
        // has been dragged away.
        if (view.getBackground() == null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            view.setBackground(a.getDrawable(0));
            a.recycle();
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private int edgeWidth() {
        if ((edgeOrientation & ViewDragHelper.EDGE_LEFT) == 0) {
            return 0;
        }
        return (int) (getWidth() * edgeLevel.fraction);
    }

    /**
     * A gesture is followed only when it starts inside the edge zone, and it is let go when it
     * turns out to be a vertical scroll before any drag has begun.
     */
    private boolean followsGesture(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            fromEdge = content != null && downX < edgeWidth();
        }
        dx = ev.getX() - downX;
        dy = ev.getY() - downY;
        if (fromEdge && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && dragHelper.getViewDragState() != ViewDragHelper.STATE_DRAGGING
                && Math.hypot(dx, dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
            fromEdge = false;
            dragHelper.cancel();
        }
        return fromEdge;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return followsGesture(ev) && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!followsGesture(ev)) {
            return false;
        }
        dragHelper.processTouchEvent(ev);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A layout pass during a drag keeps the content where the finger has put it.
        if (content != null) {
            content.offsetLeftAndRight(contentLeft);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean drawn = super.drawChild(canvas, child, drawingTime);
        // The uncovered strip is dimmed, less the further the content has moved.
        if (child == content && contentLeft > 0) {
            int alpha = (int) (0x99 * (1f - (float) contentLeft / getWidth()));
            scrimPaint.setColor(alpha << 24);
            canvas.drawRect(0, 0, contentLeft, getHeight(), scrimPaint);
        }
        return drawn;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        /**
         * The content is taken once the finger has moved to the right, more across than down.
         */
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == content && fromEdge && dx > touchSlop && dx > Math.abs(dy);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.min(getWidth(), Math.max(0, left));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            boolean close = xvel > minFlingVelocity || contentLeft > getWidth() / 3;
            dragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE && content != null && contentLeft >= getWidth()
                    && closeAction != null) {
                closeAction.run();
            }
        }
    }
}
