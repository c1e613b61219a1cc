/*
 * Stand-in for a page of the OpenGL page-curl renderer (see CurlView): it holds the front texture
 * and colour of one page and draws them flat.
 */
package com.melvolio.my_quran.tos.quran;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class CurlPage {

    /**
     * Sides are bit flags: 1 front, 2 back, 3 both.
     */
    private static final int SIDE_FRONT = 1;

    private final View view;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap frontTexture;
    private int frontColor = Color.WHITE;

    CurlPage(View view) {
        this.view = view;
    }

    /**
     * May be called from any thread; the view is redrawn with the new texture.
     */
    public void setTexture(Bitmap texture, int side) {
        if ((side & SIDE_FRONT) != 0) {
            frontTexture = texture;
            view.postInvalidate();
        }
    }

    /**
     * The back of a page never shows without the curl, so only the front colour is kept.
     */
    public void setColor(int color, int side) {
        if ((side & SIDE_FRONT) != 0) {
            frontColor = color;
            view.postInvalidate();
        }
    }

    void draw(Canvas canvas, Rect rect) {
        paint.setColor(frontColor);
        canvas.drawRect(rect, paint);
        if (frontTexture != null) {
            canvas.drawBitmap(frontTexture, null, rect, paint);
        }
    }
}
