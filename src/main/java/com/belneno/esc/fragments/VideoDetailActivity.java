/*
 * Loads a web page in a WebView with JavaScript enabled. The activity pauses and resumes the
 * WebView along with its own lifecycle.
 */
package com.belneno.esc.fragments;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belneno.eventsecuritycommittee.R;

/**
 * Plays a video by opening its page (the "LINK" extra) in a WebView, titled with the "TITLE" extra.
 */
public class VideoDetailActivity extends AppCompatActivity {

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_detail);
		getSupportActionBar().setTitle(getIntent().getStringExtra("TITLE"));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		webView = (WebView) findViewById(R.id.webViewVideoDetail);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView rather than handing it
		// to a browser app.
		webView.setWebViewClient(new WebViewClient());
		// Supplies the browser-level callbacks, such as JavaScript dialogs and progress, that a
		// WebView without one ignores.
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl(getIntent().getStringExtra("LINK"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Makes a best-effort pause of the WebView's processing, such as animations, while the
		// activity is not in the foreground.
		webView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}
}
