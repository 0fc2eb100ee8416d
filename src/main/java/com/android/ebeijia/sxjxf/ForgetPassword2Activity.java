/*
 * Password reset screen: takes the mobile, ID card and bank account numbers from the intent, loads
 * the reset page with an AndroidJS bridge, and reacts to request results in handler. On success it
 * broadcasts "com.android.ebeijia.forget_password" carrying the mobile and the current pwd, then
 * closes.
 */
package com.android.ebeijia.sxjxf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.android.ebeijia.entity.AndroidJS;
import com.android.ebeijia.util.Constant;

/** 重置密码页面 */
public class ForgetPassword2Activity extends BaseActivity {
	
	private WebView webView;
	public String mobile;
	public String idCardNo,bankAccountNo,pwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		Intent intent = getIntent();
		mobile = intent.getStringExtra(Constant.MOBILE);
		idCardNo = intent.getStringExtra(Constant.IDCARDNO);
		bankAccountNo = intent.getStringExtra(Constant.BANKACCOUNTNO);
		initBackTitle(getString(R.string.reset_password), false);
		intiView();
	}
	
	private void intiView() {
		// 实例化WebView
		webView = (WebView) findViewById(R.id.wv_common_activity);
		// 从 JavaScript 调用 Android 代码
		webView.addJavascriptInterface(new AndroidJS(context,webView), "mobilejs");
		
		setWebView(webView);
		
		// 加载服务器上的网页
		webView.loadUrl(getString(R.string.url_reset_password));
	}
	
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			closeDialog();
			switch (msg.what) {
				case 0:
					requestFail(msg);
					break;
				case 1:
					
					showMessage("密码重置成功");
					// pwd must hold the new password before the success message arrives; the
					// receiver gets it together with the mobile.
					Intent filled = new Intent("com.android.ebeijia.forget_password");
					filled.putExtra(Constant.MOBILE, mobile);
					filled.putExtra(Constant.PWD, pwd);
					sendBroadcast(filled);
					finish();
					break;
			}
		}
	};
}
