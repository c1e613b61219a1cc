package com.utils.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that host fragments under an AppCompat toolbar.
 */
public class BaseActivity extends AppCompatActivity {
}
