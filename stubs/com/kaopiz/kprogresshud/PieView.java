// Stand-in for a piece of the KProgressHUD library (not served by the registry): the determinate
// indicator drawn as a pie outline (the app sets only its maximum, no progress).
package com.kaopiz.kprogresshud;

import android.content.Context;

class PieView extends AnnularView {

    PieView(Context context) {
        super(context);
    }
}
