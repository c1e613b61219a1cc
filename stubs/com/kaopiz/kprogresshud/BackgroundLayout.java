// Stand-in for a piece of the KProgressHUD library (not served by the registry): the hud's box,
// a rounded rectangle in the base colour (layout kprogresshud_hud).
package com.kaopiz.kprogresshud;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BackgroundLayout extends LinearLayout {
    private final GradientDrawable shape = new GradientDrawable();
    private float cornerRadius;

    public BackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(shape);
    }

    public void setBaseColor(int color) {
        shape.setColor(color);
    }

    public void setCornerRadius(float radius) {
        cornerRadius = Helper.dpToPixel(radius, getContext());
        shape.setCornerRadius(cornerRadius);
    }
}
