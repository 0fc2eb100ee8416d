/*
 * Card-binding screen: loads the card-add page with a JsToJava bridge named "demo", then replaces
 * the base WebViewClient so every link is swallowed and only the register URL acts, reading the
 * bridge's JSON and copying idnum, username, cardnum and phonenum into a local map.
 */
package com.android.ebeijia.sxjxf;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.ebeijia.entity.JsToJava;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 绑卡页面 */
public class CardAddActivity extends BaseActivity {

	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		initBackTitle("",false);
		intiView();
	}

	private void intiView(){

		webView = (WebView) findViewById(R.id.wv_common_activity);
		
		webView.addJavascriptInterface(new JsToJava(CardAddActivity.this), "demo");
		setWebView(webView);
		
		// Replacing the client drops the base onPageFinished step, so neither isFinishPage nor the
		// image unblock from setWebView is applied on this screen.
		webView.setWebViewClient(new WebViewClient() { 
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(url.equals(getString(R.string.url_register))){//注册
					
					String json = new JsToJava(CardAddActivity.this).print();
					try {
						JSONObject jobj = new JSONObject(json);
						
						Map<String, String> page = new HashMap<String, String>();
						
						page.put("idnum", jobj.getString("idnum"));
						page.put("username", jobj.getString("username"));
						page.put("cardnum", jobj.getString("cardnum"));
						page.put("phonenum", jobj.getString("phonenum"));
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return true;
				}
			});
		webView.loadUrl(getString(R.string.url_card_add));
	}
}
