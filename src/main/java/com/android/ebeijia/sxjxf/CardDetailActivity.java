/*
 * Card detail screen that loads its page and swallows every link; only the bank URL acts, opening
 * a new BankActivity, finishing the one held in BankActivity.bContext, then this screen.
 */
package com.android.ebeijia.sxjxf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** 卡片详情页面 */
public class CardDetailActivity extends BaseActivity {

	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		initBackTitle(getString(R.string.card_detail),false);
		intiView();
	}

	private void intiView(){

		webView = (WebView) findViewById(R.id.wv_common_activity);
		setWebView(webView);
		
		webView.setWebViewClient(new WebViewClient() { 
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// startActivity does not run the new screen's onCreate before this returns, so
				// bContext still refers to the earlier BankActivity when it is finished.
				if(getString(R.string.url_bank).equals(url)){
					Intent intent = new Intent();
					intent.setClass(CardDetailActivity.this, BankActivity.class);
					startActivity(intent);
					BankActivity.bContext.finish();
					
					finish();
				}
				return true;
			}
		});
		webView.loadUrl(getString(R.string.url_card_detail));
	}
}
