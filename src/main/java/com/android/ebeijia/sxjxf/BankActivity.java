/*
 * Shows url_bank in the common WebView layout under a back title. The most recently created
 * instance is kept in the public static bContext.
 */
package com.android.ebeijia.sxjxf;

import android.os.Bundle;
import android.webkit.WebView;

public class BankActivity extends BaseActivity {
	public static BankActivity bContext;
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bContext = this;
		setContentView(R.layout.activity_common);
		initBackTitle(getString(R.string.bank), false);
		intiView();
	}
	private void intiView() {
		webView=(WebView) findViewById(R.id.wv_common_activity);
		setWebView(webView);
		webView.loadUrl(getString(R.string.url_bank));
	}
}
