/*
 * Customer centre screen: reads the User passed under Constant.userInfo, loads the centre page
 * with an AndroidJS bridge, and sends the user as JSON to the page's getUserinfo once it has
 * loaded. In handler, code 0 shows the failure; code 1 stores the new bank account number,
 * re-sends the user and broadcasts it.
 */
package com.android.ebeijia.sxjxf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.android.ebeijia.entity.AndroidJS;
import com.android.ebeijia.entity.User;
import com.android.ebeijia.util.Constant;
import com.android.ebeijia.util.EntityUtil;

/** 客户中心 */
public class ClientCenterActivity extends BaseActivity {

	public String idCardNo,bankAccountNo,studentNo;
	private WebView webView;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_client_center);
		// 初始化Title布局
		initBackTitle(getString(R.string.client_center),false);
		// 初始化View
		intiView();
		
		Intent intent = getIntent();
		// The extra must be present; a null user stops onCreate with an exception at getIdCardNo.
		user = intent.getParcelableExtra(Constant.userInfo);
		idCardNo = user.getIdCardNo();
		studentNo = user.getStudentNo();
		//将数据从Android传递到JavaScript
		androidSetDataToJS(webView,"getUserinfo",EntityUtil.parseObject(user).toString());
	}

	private void intiView() {
		// 实例化WebView
		webView = (WebView) findViewById(R.id.wv_common_activity);
		// 从 JavaScript 调用 Android 代码
		webView.addJavascriptInterface(new AndroidJS(ClientCenterActivity.this,webView), "mobilejs");
		
		setWebView(webView);
		
		// 加载服务器上的网页
		webView.loadUrl(getString(R.string.url_client_center));
	}
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is closed for every message, whatever its code.
			closeDialog();
			switch (msg.what) {
				case 0:
					requestFail(msg);
					break;
				case 1:
					showShortMessage("修改成功");
					// Uses whatever bankAccountNo holds when the message arrives, so it has to be
					// set before the request succeeds.
					user.setBankAccountNo(bankAccountNo);
					androidSetDataToJS(webView,"getUserinfo",EntityUtil.parseObject(user).toString());
					
					Intent intent = new Intent();
					intent.putExtra(Constant.userInfo, user);
					intent.setAction("com.android.ebeijia.modify.bank.card.no");
					sendBroadcast(intent);
					break;
			}
		}
	};
}
