/*
 * Shows the static info layout with the app name as a colored action bar title and an up arrow
 * that closes the screen. When the activity has no action bar, only the layout is shown.
 */
package com.melvolio.salattime;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.melvolio.salattime.india.R;
import com.utils.activity.BaseActivity;

public class InfoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_info);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            String title = getString(R.string.app_name);

            //create a SpannableString and set the color you want and pass it into the setTitle method
            SpannableString s = new SpannableString(title);
            // The span covers the whole title, from 0 to its length, in the toolbar text color.
            s.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.toolbar_text_color)),
                    0,
                    title.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar.setTitle(s);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_chevron_left);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow does anything: it finishes. Returning true consumes every item,
        // including the others.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return true;
    }
}
