// Stand-in for a piece of the KProgressHUD library (not served by the registry): the determinate
// indicator drawn as a ring outline (the app sets only its maximum, no progress).
package com.kaopiz.kprogresshud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

class AnnularView extends View implements Determinate {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;

    AnnularView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Helper.dpToPixel(2, context));
    }

    @Override
    public void setMax(int max) {
        if (max > 0) this.max = max;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Helper.dpToPixel(40, getContext());
        setMeasuredDimension(size, size);
    }

    Paint getPaint() {
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float c = getWidth() / 2f, w = paint.getStrokeWidth();
        canvas.drawCircle(c, c, c - w, paint);
    }
}
