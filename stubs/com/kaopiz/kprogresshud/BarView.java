// Stand-in for a piece of the KProgressHUD library (not served by the registry): the determinate
// indicator drawn as a bar outline (the app sets only its maximum, no progress).
package com.kaopiz.kprogresshud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

class BarView extends AnnularView {

    BarView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        float c = getWidth() / 2f, w = paint.getStrokeWidth();
        canvas.drawRect(w, c - 4 * w, 2 * c - w, c + 4 * w, paint);
    }
}
