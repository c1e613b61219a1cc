/*
 * Draws a column of section labels along the right edge of a ListView and turns touches on that
 * column into list jumps. The owning view must pass it size changes through updateBounds, draw
 * calls through drawOverlay and touch events through handleTouch; bounds, alpha and state are
 * shared between those calls and the Handler. A small state machine (0 idle, 1 appearing, 2 held,
 * 3 shown with a timer) is driven by show, by touches and by delayed Handler messages. Each step
 * invalidates the list so drawOverlay repaints with the current alpha.
 */
package com.melvolio.my_quran.woozzu.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.helpers.AppUtils;

@SuppressLint("HandlerLeak")
public class IndexOverlay {

	/**
	 * Touch and drawing area in view pixels; it stays null until updateBounds runs, so drawOverlay
	 * and handleTouch depend on a prior size change.
	 */
	private RectF bounds;
	/**
	 * State code from 0 to 3, read by the Handler on each message; only setState changes it, and
	 * setState ignores values outside that range.
	 */
	private int state = 0;
	/**
	 * Index of the section under the finger while dragging; ACTION_UP resets it to -1.
	 */
	private int selectedSection = -1;
	/**
	 * Opacity factor from 0 to 1, multiplied into the label paint's 0–255 alpha.
	 */
	private float alpha;
	private boolean dragging = false;
	private ListView listView = null;
	private SectionIndexer sectionIndexer = null;
	private String[] sections = null;
	private float density;
	private float scaledDensity;
	private float overlayWidth;
	private float margin;
	private Context context;
	/**
	 * The no-argument constructor ties this Handler to the Looper of the thread that builds the
	 * overlay. Every message uses what 0, which is what removeMessages(0) clears.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The switch reads the current state, not msg, so one message type drives every
			// transition.
			switch (state) {
				// Appearing: alpha jumps straight to full, so the first message moves the state to
				// 2, and the repost below delivers the step from 2 to 3 10 ms later.
				case 1:
					alpha = 1;
					if (alpha > 0.9) {
						alpha = 1;
						setState(2);
					}
					break;

				// From held to timed: setState(3) posts a message 3000 ms out, and returning here
				// skips the 10 ms repost below, which would replace it.
				case 2:
					setState(3);
					listView.invalidate();
					return;

				// In state 3 alpha is set to 1, and once the 3000 ms wait ends the message is
				// re-posted every 10 ms with invalidation.
				case 3:
					alpha = 1;
					if (alpha < 0.1) {
						alpha = 0;
						setState(0);
					}
					break;

				default:
					return;
			}

			// Shared tail for states 1 and 3: repaint, then schedule the next tick 10 ms out.
			listView.invalidate();
			sendDelayedMessage(10);
		}
	};

	/**
	 * Reads both density factors once: density sizes the 35 dp column and the corner radii, and
	 * scaledDensity sizes the 12 sp label text. The list's current adapter is bound right away, so
	 * labels exist if the adapter was set before construction.
	 */
	public IndexOverlay(Context context, ListView listView) {
		density = context.getResources().getDisplayMetrics().density;
		scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		this.listView = listView;
		this.context = context;
		bindAdapter(this.listView.getAdapter());
		this.overlayWidth = 35 * density;
		this.margin = 0 * density;
	}

	/**
	 * Maps a y coordinate to a section index by splitting the inner height into equal slots.
	 * Example: top 0, height 700, margin 0 and 14 sections give 50 px slots, so y 125 yields 2
	 * after truncation; y at or below the bottom clamps to 13, and y above the top gives 0. With
	 * no sections it returns 0.
	 */
	private int sectionAt(float y) {
		if (sections == null || sections.length == 0)
			return 0;

		if (y < bounds.top + margin)
			return 0;

		if (y >= bounds.top + bounds.height() - margin)
			return sections.length - 1;

		return (int) ((y - bounds.top - margin) / ((bounds.height() - margin * 2) / sections.length));
	}

	/**
	 * Enters a state and schedules its next Handler tick: 1 posts at once with alpha 0, 3 posts
	 * after 3000 ms with full alpha, and 0 and 2 cancel any pending tick.
	 */
	private void setState(int state) {
		if (state < 0 || state > 3)
			return;

		this.state = state;

		switch (this.state) {
			case 0:
				handler.removeMessages(0);
				break;

			case 1:
				alpha = 0;
				sendDelayedMessage(0);
				break;

			case 2:
				handler.removeMessages(0);
				break;

			case 3:
				alpha = 1;
				sendDelayedMessage(3000);
				break;
		}

	}

	/**
	 * Removing first keeps at most one tick pending, so a new delay always replaces the old one.
	 */
	private void sendDelayedMessage(long delayed) {
		handler.removeMessages(0);
		handler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + delayed);
	}

	/**
	 * Only the left edge and the vertical span are tested, so any x at or right of bounds.left
	 * counts.
	 */
	private boolean isInside(float x, float y) {
		return (x >= bounds.left && y >= bounds.top && y <= bounds.top + bounds.height());
	}

	/**
	 * Starts the appear sequence from state 0, or restarts the 3000 ms timer when already in state
	 * 3; in states 1 and 2 it does nothing.
	 */
	public void show() {
		if (state == 0)
			setState(1);
		else if (state == 3)
			setState(3);
	}

	/**
	 * Places a column overlayWidth wide against the right edge, inset by margin on each side.
	 * Example: density 3 gives a width of 105, so w 1080 yields left 975 and right 1080. The old
	 * size is not used.
	 */
	public void updateBounds(int w, int h, int oldw, int oldh) {
		bounds = new RectF(w - margin - overlayWidth, margin, w - margin, h - margin);
	}

	public void drawOverlay(Canvas canvas) {
		Paint paint = new Paint();

		paint.setColor(Color.BLACK);
		paint.setAlpha((int) (0 * alpha));
		paint.setAntiAlias(true);
		canvas.drawRoundRect(bounds, 5 * density, 5 * density, paint);

		if (sections != null && sections.length > 0) {
			Paint indexPaint = new Paint();

			indexPaint.setColor(Color.parseColor("#243a02"));
			indexPaint.setAlpha((int) (255 * alpha));
			indexPaint.setAntiAlias(true);
			indexPaint.setTextSize(12 * scaledDensity);
			// Each label gets an equal slot; marginTop centers the text's ascent-to-descent height
			// in it, and subtracting the negative ascent turns the slot top into a baseline.
			float height = (bounds.height() - margin * 2) / sections.length;
			float marginTop = (height - (indexPaint.descent() - indexPaint.ascent())) / 2;
			for (int i = 0; i < sections.length; i++) {
				// Centers each label horizontally in the column using its measured width.
				float xPos = (overlayWidth - indexPaint.measureText(sections[i])) / 2;
				canvas.drawText(sections[i], bounds.left + xPos,
						bounds.top + margin + height * i + marginTop - indexPaint.ascent(), indexPaint);
			}
		}
	}

	/**
	 * Only adapters that implement SectionIndexer are picked up; any other adapter leaves the
	 * previous indexer and sections in place. getSections must return a String array for the cast
	 * to succeed.
	 */
	public void bindAdapter(Adapter adapter) {
		if (adapter instanceof SectionIndexer) {
			sectionIndexer = (SectionIndexer) adapter;
			sections = (String[]) sectionIndexer.getSections();
		}
	}

	/**
	 * Returns true only for events it consumes, so the list handles all other events normally.
	 */
	public boolean handleTouch(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A press counts only when the state is not 0 and it lands in the column; it moves
				// to the held state so no timer runs while the finger is down.
				if (state != 0 && isInside(ev.getX(), ev.getY())) {
					setState(2);
					dragging = true;
					selectedSection = sectionAt(ev.getY());
					listView.setSelection(sectionIndexer.getPositionForSection(selectedSection));
					// Also records the chosen section in AppConfig.currentSurah and logs an event.
					AppConfig.currentSurah = selectedSection;
					AppUtils.logEvent(context, "index_label_clicked", System.currentTimeMillis());
					return true;
				}

				break;

			case MotionEvent.ACTION_MOVE:
				// Once a drag has started, every move is consumed, even outside the column, but
				// the selection changes only while the finger is inside it.
				if (dragging) {
					if (isInside(ev.getX(), ev.getY())) {
						selectedSection = sectionAt(ev.getY());
						listView.setSelection(sectionIndexer.getPositionForSection(selectedSection));
					}
					return true;
				}
				break;

			case MotionEvent.ACTION_UP:
				if (dragging) {
					dragging = false;
					selectedSection = -1;
				}

				// Releasing after a hold starts the 3000 ms timer again.
				if (state == 2)
					setState(3);
				break;
		}

		return false;
	}
}
