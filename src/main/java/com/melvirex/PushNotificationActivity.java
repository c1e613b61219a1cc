/*
 * Shows a pushed web page inside a WebView with JavaScript enabled. The progress layout stays
 * visible and the WebView stays hidden until a page finishes loading. The address comes from the
 * "url" intent extra when there is one, otherwise from Constants.lastCity. The toolbar shows the
 * localized app name instead of the default title.
 */
package com.melvirex;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.melvolio.salattime.india.R;
import com.utils.Constants;
import com.utils.PrayerUtils;
import com.utils.base.BaseActivity;

public class PushNotificationActivity extends BaseActivity {
    WebView webView;
    Toolbar toolbar;
    LinearLayout progressLayout;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_notification);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        progressLayout=(LinearLayout)findViewById(R.id.progressLayout);
        progressLayout.setVisibility(View.VISIBLE);

        //actionbar
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // The built-in title is hidden because the custom toolbar_title view, filled just
            // below, carries the app name.
            ab.setDisplayShowTitleEnabled(false);

            ab.setDisplayShowHomeEnabled(true);
        }

        PrayerUtils.setLocalizedText(
                this,
                (TextView) toolbar.findViewById(R.id.toolbar_title),
                getResources().getString(R.string.app_name)
        );

        //webview
        webView=(WebView)findViewById(R.id.webView);
        webView.setVisibility(View.GONE); //hidden until the page has finished loading

        // A plain WebChromeClient is attached so that the page's JavaScript runs with a
        // browser-side client rather than none.
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);

        // The notification's intent carries the page as "url"; Splash leaves it in lastCity.
        if (getIntent().hasExtra("url")) Constants.lastCity = getIntent().getStringExtra("url");
        webView.loadUrl(Constants.lastCity);

        // onPageFinished runs for every finished page, including later navigation inside the view.
        // Repeating the show/hide calls then changes nothing.
        webView.setWebViewClient(new WebViewClient() { // we provide WebViewClient instance to webView
            @Override
            public void onPageFinished(WebView view, String url) {
                //Page load finished
                webView.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {

                // The system calls this request-based overload only from API 23. The guard also
                // keeps getErrorCode and getDescription, which need that level, from running on
                // older devices.
                if (Build.VERSION.SDK_INT  >= 23) {
                    // Redirect to the deprecated overload
                    onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
                }
            }
        });

    }
}
