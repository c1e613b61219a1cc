// Stand-in for a piece of the KProgressHUD library (not served by the registry): a progress view
// that keeps turning, at a speed the caller sets.
package com.kaopiz.kprogresshud;

public interface Indeterminate {
    void setAnimationSpeed(float scale);
}
