/*
 * Full-screen in-app browser: the URL comes from the launching Intent's "url" extra and loads into
 * a WebView with JavaScript and zoom controls enabled. A chrome client drives a progress bar from
 * load progress, and the back key steps through the WebView's history before falling back to the
 * normal back behaviour.
 */
package com.belneno.esc.utils;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belneno.eventsecuritycommittee.R;

public class CustomWebViewActivity extends AppCompatActivity {

    WebView mWebView;
    ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_web_view);

        mWebView = (WebView) findViewById(R.id.view_webView);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);

        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        getSupportActionBar().hide();

        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setDisplayZoomControls(true);
        mWebSettings.setDisplayZoomControls(true);


        mWebView.loadUrl(getIntent().getStringExtra("url"));

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {

                super.onProgressChanged(view, progress);

                // At progress 40 with the bar hidden, the bar is shown and set to 40; at 100 it is
                // set and then hidden, so it reappears for the next page load.
                if (progress < 100 && mProgressBar.getVisibility() == ProgressBar.GONE) {
                    mProgressBar.setVisibility(ProgressBar.VISIBLE);
                }
                mProgressBar.setProgress(progress);
                if (progress == 100) {
                    mProgressBar.setVisibility(ProgressBar.GONE);

                }

            }

        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back navigates web history while there is any; otherwise the default handling runs,
        // which normally closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;

        }
        // Any key other than back, or back with no history left, reaches the superclass here.
        return super.onKeyDown(keyCode, event);
    }
}
