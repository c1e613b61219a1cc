// Stand-in for a piece of the KProgressHUD library (not served by the registry): a progress view
// that counts up to a maximum.
package com.kaopiz.kprogresshud;

public interface Determinate {
    void setMax(int max);
}
