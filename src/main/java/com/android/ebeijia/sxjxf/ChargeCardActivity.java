/*
 * Card top-up screen: loads the charge page with an AndroidJS bridge named "mobilejs", and pay
 * opens AuthPayActivity with order type "02" and the given amount.
 */
package com.android.ebeijia.sxjxf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.android.ebeijia.entity.AndroidJS;

/** 卡片充值界面 */
public class ChargeCardActivity extends BaseActivity {

	private WebView webView;
	public String card_no;
	private String money;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_card);
		initBackTitle(getString(R.string.charge_card),false);
		intiView();
		// Read from the "card_no" extra only after the page load has been requested.
		card_no = getIntent().getStringExtra("card_no");
	}

	private void intiView(){

		webView = (WebView) findViewById(R.id.wv_common_activity);
		
		webView.addJavascriptInterface(new AndroidJS(ChargeCardActivity.this,webView), "mobilejs");
		setWebView(webView);
		
		webView.loadUrl(getString(R.string.url_charge_card));
	}
	/**
	 * Keeps the amount and passes it unchanged as the "money" extra; card_no is not sent along.
	 */
	public void pay(String money) {
		this.money = money;
		Intent intent = new Intent();
		intent.putExtra("orderType", "02");
		intent.setClass(ChargeCardActivity.this, AuthPayActivity.class);
		intent.putExtra("money", money);
		startActivity(intent);
	}
}
