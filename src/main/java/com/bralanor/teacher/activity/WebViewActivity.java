/*
 * Hosts one full-screen WebView with JavaScript enabled. It loads the "weburl" address after
 * putting the access token in place of "{token}". The view is published in the static mWebView
 * while this activity owns it, and it is destroyed with the activity. Back steps through the page
 * history before closing.
 */
package com.bralanor.teacher.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.view.MenuItem;
import com.bralanor.teacher.EyeApplication;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;

/**
 * Shows the web page of the "weburl" extra under the "title" extra. A "{token}" in the address is
 * replaced by the user's access token. The "permission" extra is the permission of the module
 * that opened the page ("0" when absent); every page is shown the same way.
 */
public class WebViewActivity extends RoboSherlockFragmentActivity {

	/**
	 * The page's web view while the page is open, so that clearing the cache also clears the
	 * web view's data; null otherwise.
	 */
	public static WebView mWebView;

	String permission;

	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
		permission = getIntent().getStringExtra("permission") == null ? "0"
				: getIntent().getStringExtra("permission");
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// links open in the page, not in a browser
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		// Published only once the view is built; onDestroy clears it only if it still points at
		// this instance's view.
		mWebView = webView;
		String url = getIntent().getStringExtra("weburl");
		String token = EyeApplication.getInstance().getAccessToken();
		// A missing token turns "{token}" into an empty string instead of the text "null". The
		// "weburl" extra must be present, because replace is called on it unchecked.
		webView.loadUrl(url.replace("{token}", token == null ? "" : token));
	}

	@Override
	public void onBackPressed() {
		// Back first walks the page history; only on the first page does it close the screen.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A later WebViewActivity may already have replaced mWebView, so only our own view is
		// unpublished and the newer one stays reachable.
		if (mWebView == webView)
			mWebView = null;
		// The view is destroyed after it is unpublished, so the static field never points at a
		// destroyed view from this instance.
		webView.destroy();
	}
}
