package com.utils.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the Quran and prayer-guide screens with an AppCompat toolbar.
 */
public class BaseActivity extends AppCompatActivity {
}
