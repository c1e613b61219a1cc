package com.base;

import android.app.Activity;

/**
 * Base of the plain screens that use no action bar or support fragments. It is a framework
 * Activity because QuranPageActivity overrides onRetainNonConfigurationInstance, which AppCompat
 * makes final.
 */
public class ActivityBase extends Activity {
}
