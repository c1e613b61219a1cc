// Stand-in for a piece of the KProgressHUD library (not served by the registry): the spinning
// indicator, twelve spokes that turn one step at a time while the view is attached.
package com.kaopiz.kprogresshud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Advances step with a self-reposting runnable each stepMillis (80 ms, or 80/scale: speed 2 gives
 * 40 ms) only while attached, and redraws twelve lines whose alpha rises from 1/12 to full at the
 * current step.
 */
class SpinView extends View implements Indeterminate {
    private static final int SPOKES = 12;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long stepMillis = 80;
    private int step;
    private boolean attached;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            step = (step + 1) % SPOKES;
            invalidate();
            if (attached) postDelayed(this, stepMillis);
        }
    };

    SpinView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(Helper.dpToPixel(3, context));
    }

    @Override
    public void setAnimationSpeed(float scale) {
        if (scale > 0) stepMillis = (long) (80 / scale);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Helper.dpToPixel(40, getContext());
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        post(turn);
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float c = getWidth() / 2f;
        for (int i = 0; i < SPOKES; i++) {
            paint.setAlpha(255 * ((i - step + SPOKES) % SPOKES + 1) / SPOKES);
            canvas.save();
            canvas.rotate(i * 360f / SPOKES, c, c);
            canvas.drawLine(c, c * 0.3f, c, c * 0.7f, paint);
            canvas.restore();
        }
    }
}
