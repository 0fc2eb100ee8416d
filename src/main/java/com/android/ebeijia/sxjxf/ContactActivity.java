/*
 * Contact screen: a back title plus a web view prepared by setWebView that loads the contact page
 * with the base link and location handling unchanged.
 */
package com.android.ebeijia.sxjxf;

import android.os.Bundle;
import android.webkit.WebView;

public class ContactActivity extends BaseActivity {

	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		initBackTitle(getString(R.string.contact),false);
		intiView();
	}
	private void intiView() {
		webView = (WebView) findViewById(R.id.wv_common_activity);
		setWebView(webView);
		
		webView.loadUrl(getString(R.string.url_contact));
	}
}
