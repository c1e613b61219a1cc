// Stand-in for a piece of the KProgressHUD library (not served by the registry): dp to pixels.
package com.kaopiz.kprogresshud;

import android.content.Context;

class Helper {
    static int dpToPixel(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
