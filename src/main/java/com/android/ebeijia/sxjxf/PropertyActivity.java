/*
 * Shows the property page in a WebView whose links are all intercepted; only a link to the
 * transaction record page does anything, and it opens TransRecordActivity.
 */
package com.android.ebeijia.sxjxf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PropertyActivity extends BaseActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		initBackTitle(getString(R.string.property), false);
		intiView();

	}

	private void intiView() {
		webView = (WebView) findViewById(R.id.wv_common_activity);
		setWebView(webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The match is exact string equality, so a query or a trailing slash on the link
				// makes it fall through.
				if (getString(R.string.url_trans_record).equals(url)) {
					Intent intent = new Intent();
					intent.setClass(PropertyActivity.this,
							TransRecordActivity.class);
					startActivity(intent);
				}
				// Every other link is swallowed, so the page never navigates by itself.
				return true;
			}
		});
		webView.loadUrl(getString(R.string.url_property));
	}
}
