package com.utils;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.g;

/**
 * Vertical, non-reversed list whose smooth scrolls bring the target item to the start of the list.
 */
public  class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

    public LinearLayoutManagerWithSmoothScroller(Context context) {
        super(context, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public void a(RecyclerView recyclerView, RecyclerView.u state, int position) {
        PositionSmoothScroller smoothScroller = new PositionSmoothScroller(recyclerView.getContext());
        smoothScroller.c(position);
        a(smoothScroller);
    }

    private class PositionSmoothScroller extends g {

        public PositionSmoothScroller(Context context) {
            super(context);

        }

        // snap to start
        @Override
        protected int d() {
            // -1 is LinearSmoothScroller's snap-to-start value, aligning the target's start with
            // the list's start.
            return -1;
        }

        @Override
        public PointF d(int targetPosition) {
            // Scroll direction comes from the outer layout manager's own computation for the
            // target position.
            return LinearLayoutManagerWithSmoothScroller.this.d(targetPosition);
        }
    }

}
