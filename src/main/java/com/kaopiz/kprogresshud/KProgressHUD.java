package com.kaopiz.kprogresshud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvolio.salattime.india.R;

public class KProgressHUD {

    private a a_4;
    private Context e;
    private float b_3;
    private int c_3;
    private boolean h_3;

    private int g;
    private int f_3;
    private float d_3;
    private int i;
    private Handler j;
    private boolean k;

    public enum Style {
        SPIN_INDETERMINATE,
        PIE_DETERMINATE,
        ANNULAR_DETERMINATE,
        BAR_DETERMINATE,
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD(Context context) {
        this.e = context;

        a_4 = new a(context);
        b_3 = 0;
        c_3 = context.getResources().getColor(R.color.kprogresshud_default_color);
        f_3 = 1;
        d_3 = 10;
        h_3 = true;
        i = 0;
        k = false;
        setStyle(Style.SPIN_INDETERMINATE);
    }

    /**
     * Shows at most once, so a call while the hud is showing does nothing. Clearing k lets a hud
     * that was dismissed earlier be shown again. With i at 0 it shows at once; otherwise it shows
     * after i milliseconds, and the runnable checks k again so a dismiss() during the wait keeps it
     * hidden.
     */
    public KProgressHUD show() {
        if (!isShowing()) {
            k = false;
            if (i == 0) {
                a_4.show();
            } else {
                j = new Handler();
                Runnable showDialog = new Runnable() {

                    @Override
                    public void run() {
                        if (a_4 != null && !k)
                            a_4.show();
                    }
                };
                j.postDelayed(showDialog, i);
            }
        }
        return this;
    }

    /**
     * Values outside 0..1 are ignored and the previous amount is kept, so 1.5 leaves it unchanged.
     * onCreate is the only place this is read, so set it before the first show.
     */
    public KProgressHUD setDimAmount(float dimAmount) {
        if (dimAmount >= 0 && dimAmount <= 1) {
            this.b_3 = dimAmount;
        }
        return this;
    }

    /**
     * This is passed on only during a_4's setup, so it applies only if set before the first show
     * and only when the indicator is an Indeterminate.
     */
    public KProgressHUD setAnimationSpeed(int indicatorSpeed) {
        this.f_3 = indicatorSpeed;
        return this;
    }


    /**
     * A non-null listener makes the hud cancellable and a null one makes it not. A later
     * setCancellable(boolean) clears this listener, so whichever call comes last wins.
     */
    public KProgressHUD setCancellable(DialogInterface.OnCancelListener cancelListener) {
        a_4.setCancelable(cancelListener != null);
        a_4.setOnCancelListener(cancelListener);
        return this;
    }


    /**
     * Swaps the indicator, and if the dialog is already showing the container content is replaced
     * at once. An unmatched style leaves the view null, which a_4 ignores.
     */
    public KProgressHUD setStyle(Style style) {
        View view = null;
        switch (style) {
            case SPIN_INDETERMINATE:
                view = new SpinView(e);
                break;
            case PIE_DETERMINATE:
                view = new PieView(e);
                break;
            case ANNULAR_DETERMINATE:
                view = new AnnularView(e);
                break;
            case BAR_DETERMINATE:
                view = new BarView(e);
                break;

            default:
                break;
        }
        a_4.a(view);
        return this;
    }


    /**
     * The text goes to the details label view, not the main label. A null hides it.
     */
    public KProgressHUD setDetailsLabel(String label) {
        a_4.a(label);
        return this;
    }

    /**
     * Specify whether the hud can be cancelled by pressing back button,
     *
     * @param isCancellable default is true.
     */
    public KProgressHUD setCancellable(boolean isCancellable) {
        a_4.setCancelable(isCancellable);
        a_4.setOnCancelListener(null);
        return this;
    }


    /**
     * Whether the dialog is currently showing.
     */
    public boolean isShowing() {
        return a_4 != null && a_4.isShowing();
    }


    /**
     * dismiss progress
     */
    public void dismiss() {
        // Set first so a delayed show that is still queued sees it and stays hidden.
        k = true;
        // e is cast to Activity here, so this expects the hud to be built with an Activity
        // context. While the activity is finishing, the dialog is not dismissed.
        if (e != null && !((Activity) e).isFinishing()) {
            if (a_4 != null && a_4.isShowing()) {
                a_4.dismiss();
            }
        }

        // Drops the pending delayed show. A later show() with a delay makes a new handler.
        if (j != null) {
            j.removeCallbacksAndMessages(null);
            j = null;
        }
    }

    /**
     * Label, details, colors and indicator are kept in fields so onCreate can apply them once the
     * views exist. Setters called before that only record values.
     */
    private class a extends Dialog {
        private View d_3;
        private String g, h_3;
        private TextView e, f_3;
        private BackgroundLayout j;
        private FrameLayout i;
        private Determinate b;
        private Indeterminate c_3;
        private int m = Color.WHITE, n = Color.WHITE;
        private int k, l;

        public a(Context context) {
            super(context);
        }

        private void a() {
            j = (BackgroundLayout) findViewById(R.id.background);
            j.setBaseColor(KProgressHUD.this.c_3);
            j.setCornerRadius(KProgressHUD.this.d_3);

            if (k != 0) {
                b();
            }

            i = (FrameLayout) findViewById(R.id.container);
            b(d_3);
            if (b != null) {
                b.setMax(KProgressHUD.this.g);
            }

            if (c_3 != null) {
                c_3.setAnimationSpeed(KProgressHUD.this.f_3);
            }

            // Label
            e = (TextView) findViewById(R.id.label);
            a(g, m);

            // Details label
            f_3 = (TextView) findViewById(R.id.details_label);
            b(h_3, n);
        }

        private void b() {
            ViewGroup.LayoutParams layoutParams = j.getLayoutParams();
            layoutParams.width = Helper.dpToPixel(k, getContext());
            layoutParams.height = Helper.dpToPixel(l, getContext());
            j.setLayoutParams(layoutParams);
        }

        private void b(View customView) {
            if (customView == null) return;
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            i.addView(customView, params);
        }

        /**
         * Before the dialog is showing, the view is only stored, and onCreate adds it.
         */
        public void a(View view) {
            if (view == null) return;
            if (view instanceof Determinate) {
                b = (Determinate) view;
            }

            if (view instanceof Indeterminate) {
                c_3 = (Indeterminate) view;
            }

            d_3 = view;
            if (isShowing()) {
                i.removeAllViews();
                b(view);
            }
        }


        public void a(String details) {
            this.h_3 = details;
            if (f_3 != null) {
                if (details != null) {
                    f_3.setText(details);
                    f_3.setVisibility(View.VISIBLE);
                } else {
                    f_3.setVisibility(View.GONE);
                }
            }
        }

        /**
         * A null label hides the view. The color is kept in m for later setup, and because e is
         * null until onCreate, only the fields change before then.
         */
        public void a(String label, int color) {
            this.g = label;
            this.m = color;
            if (e != null) {
                if (label != null) {
                    e.setText(label);
                    e.setTextColor(color);
                    e.setVisibility(View.VISIBLE);
                } else {
                    e.setVisibility(View.GONE);
                }
            }
        }

        public void b(String details, int color) {
            this.h_3 = details;
            this.n = color;
            if (f_3 != null) {
                if (details != null) {
                    f_3.setText(details);
                    f_3.setTextColor(color);
                    f_3.setVisibility(View.VISIBLE);
                } else {
                    f_3.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A window feature must be requested before setContentView, so this order has to stay.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.kprogresshud_hud);
            // The window background is transparent so only the hud layout is drawn. b_3 defaults
            // to 0, so dimming is visible only after setDimAmount sets it.
            this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // Dim or not.
            // Setup the window that the dialog draws itself in.
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.dimAmount = KProgressHUD.this.b_3;
            layoutParams.gravity = Gravity.CENTER;
            this.getWindow().setAttributes(layoutParams);
            // Touches outside never cancel. Only back can, and only when the hud is cancellable.
            this.setCanceledOnTouchOutside(false);
            a();
        }
    }
}
