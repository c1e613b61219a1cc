package com.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens that use the AppCompat action bar and support fragments.
 */
public class BaseActivity extends AppCompatActivity {
}
