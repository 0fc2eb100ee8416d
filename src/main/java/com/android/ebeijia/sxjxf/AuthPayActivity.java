/*
 * Payment screen that posts the pay request as soon as it opens. Money and orderType come from the
 * starting intent, and the token is added to the body. showDialog runs before the post and
 * closeDialog on any reply. On success it broadcasts pay_success and closes; on failure
 * requestFail handles the message.
 */
package com.android.ebeijia.sxjxf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.ebeijia.util.Constant;
import com.android.ebeijia.util.JSONUtil;
import com.android.ebeijia.util.RequestUtil;

/** Sends the order (orderType 01 tuition, 02 card charge) to the bank payment. */
public class AuthPayActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_pay);
		initBackTitle(getString(R.string.commit_order), false);
		Intent intent = getIntent();
		showDialog("支付中...");
		String json = JSONUtil.StringToJsonWithoutUsrId_Token(
				new String[]{"money", "orderType"},
				new Object[]{intent.getStringExtra("money"), intent.getStringExtra("orderType")});
		RequestUtil.post(handler, Constant.method_pay, json, 1);
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeDialog();
			switch (msg.what) {
				// what 0 is RequestUtil's failure message, and 1 is the requestCode passed to post
				// above, so these two numbers must stay in step.
				case 0:
					requestFail(msg);
					break;
				case 1:
					sendBroadcast(new Intent("com.android.ebeijia.pay_success"));
					finish();
					break;
			}
		}
	};
}
