/*
 * ListView that owns an IndexOverlay and forwards its draw, size, touch and adapter events to it,
 * so the labels are painted above the rows and can steer selection. A fling on the list shows the
 * overlay, and touches the overlay consumes never reach ListView scrolling. The fast-scroll
 * overrides create or drop this overlay in place of the built-in fast scroller.
 */
package com.melvolio.my_quran.woozzu.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

public class IndexableListView extends ListView {

	/**
	 * Reported by isFastScrollEnabled; it starts false even though each constructor already
	 * creates an overlay.
	 */
	private boolean fastScrollEnabled = false;
	private IndexOverlay indexOverlay = null;
	private GestureDetector gestureDetector = null;

	public IndexableListView(Context context) {
		super(context);
		indexOverlay = new IndexOverlay(getContext(), this);
	}

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		indexOverlay = new IndexOverlay(getContext(), this);
	}

	public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		indexOverlay = new IndexOverlay(getContext(), this);
	}

	@Override
	public void draw(Canvas canvas) {
		// Drawn after super.draw so the labels sit on top of the list content.
		super.draw(canvas);

		// The null checks cover the time before a constructor assigns the overlay and any time
		// after fast scroll is disabled.
		if (indexOverlay != null)
			indexOverlay.drawOverlay(canvas);
	}

	@Override
	public boolean isFastScrollEnabled() {
		return fastScrollEnabled;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (indexOverlay != null)
			indexOverlay.updateBounds(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The overlay sees the event first; if it consumes the event, the list does not scroll.
		if (indexOverlay != null && indexOverlay.handleTouch(ev)) {
			return true;
		} else {
			// Created on the first touch the overlay does not consume and reused afterwards, so it
			// keeps receiving the event sequences it needs to recognise a fling.
			if (gestureDetector == null) {
				gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,
										   final float velocityY) {
						if (indexOverlay != null)
							indexOverlay.show();
						return super.onFling(e1, e2, velocityX, velocityY);
					}
				});
			}
			gestureDetector.onTouchEvent(ev);
			// The return value comes from ListView, not from the gesture detector.
			return super.onTouchEvent(ev);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (indexOverlay != null)
			indexOverlay.bindAdapter(adapter);
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		fastScrollEnabled = enabled;

		if (fastScrollEnabled) {
			// An existing overlay is kept unchanged.
			if (indexOverlay != null)
				return;

			indexOverlay = new IndexOverlay(getContext(), this);
			// Bounds come from the current size because onSizeChanged may not run again for a
			// newly created overlay.
			indexOverlay.updateBounds(getWidth(), getHeight(), getWidth(), getHeight());
		} else {
			if (indexOverlay == null)
				return;

			indexOverlay = null;
		}
	}
}
