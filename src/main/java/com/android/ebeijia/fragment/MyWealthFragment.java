/*
 * Hosts the my-wealth web page and fills it with native data. When online, it loads the page,
 * registers a receiver for three app broadcasts and posts message 2. Message 2 pushes the phone
 * number and personal-info state into the page and, when an ID card number is on file, requests
 * the balance; that reply arrives as message 1 and is formatted into the page. When offline, it
 * shows only the no-network layout. onActivityResult and the receiver update the stored user, and
 * the finish broadcast clears the token and rebuilds this tab.
 */
package com.android.ebeijia.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.ebeijia.application.SXJXFApplication;
import com.android.ebeijia.entity.AndroidJS;
import com.android.ebeijia.entity.User;
import com.android.ebeijia.sxjxf.MainActivity;
import com.android.ebeijia.sxjxf.R;
import com.android.ebeijia.util.Constant;
import com.android.ebeijia.util.JSONUtil;
import com.android.ebeijia.util.Log;
import com.android.ebeijia.util.RequestUtil;
import com.android.ebeijia.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWealthFragment extends BaseFragment {

	private View parentView;
	private MyReceiver receiver;
	/**
	 * Request code checked in onActivityResult; with RESULT_OK it marks personal info as bound and
	 * loads the balance.
	 */
	public static final int IMPROVE_USER_INFO = 1;
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// what 0 is a failed request, 1 is the balance reply from loadBalance, and 2 is the
			// first page fill posted from onCreateView.
			switch (msg.what) {
			case 0:
				requestFail(msg);
				break;
			case 1:
				JSONObject obj = (JSONObject) msg.obj;
				try {
					setBalance(obj.getString("accountAmt"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				// Any exception here, including one from a null current user, is printed, and the
				// page gets none of the later values.
				try {
					User user = mContext.getCurrentUser();
					androidSetDataToJS(webView, "phone", user.getMobile());
					// Without an ID card number the page gets "未绑定" with flag "0" and no balance
					// is requested; otherwise it gets "查看" with flag "1" and the balance loads.
					if (StringUtil.isEmpty(user.getIdCardNo())) {
						androidSetDataToJS(webView, "personalInfo", "未绑定", "0");
					} else {
						androidSetDataToJS(webView, "personalInfo", "查看", "1");
						loadBalance();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}

		private void setBalance(String bala) {
			String b;
			try {
				// The amount with two decimals, e.g. "12.5" becomes "12.50"; text that does not
				// parse shows as "0".
				b = StringUtil.formatMoney(Double.parseDouble(bala));
			} catch (Exception e) {
				Log.e(e);
				b = "0";
			}
			// 把余额设置到页面
			androidSetDataToJS(webView, "balance", b);

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The network state is read only when the view is created; the offline branch registers no
		// receiver, so receiver stays null.
		if (!SXJXFApplication.aContext.netWorkState) {
			parentView = inflater.inflate(R.layout.activity_no_net_work,
					container, false);
			addNetWorkButton(parentView);
		} else {
			parentView = inflater.inflate(R.layout.commons_fragment, container,
					false);
			intiView(parentView);
			// 设置广播
			IntentFilter filter = new IntentFilter(
					"com.android.ebeijia.activity_finish");
			filter.addAction("com.android.ebeijia.pay_success");
			filter.addAction("com.android.ebeijia.modify.bank.card.no");
			receiver = new MyReceiver();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				mContext.registerReceiver(receiver, filter,
						Context.RECEIVER_NOT_EXPORTED);
			} else {
				mContext.registerReceiver(receiver, filter);
			}

			// Posted after the page load starts and the receiver is registered; the handler fills
			// the page on a later turn.
			handler.sendEmptyMessage(2);
		}
		return parentView;
	}

	private void loadBalance() {
		// Empty key and value arrays; the reply goes to the handler's case 1.
		String s = JSONUtil.StringToJsonWithoutUsrId_Token(new String[] {},
				new Object[] {});
		RequestUtil.post(handler, Constant.method_queryAccountAmt, s, 1);
	}

	private void intiView(View parent) {
		webView = (WebView) parent.findViewById(R.id.wv_commons_fragment);
		setWebView(webView);

		webView.setWebViewClient(new WebViewClient() {
			// 拦截页面内的跳转，不加载新地址
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true cancels every in-page navigation, so the WebView stays on the
				// loaded page.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Lets network images load once the page has finished, then marks the page
				// finished in isFinishPage.
				webView.getSettings().setBlockNetworkImage(false);

				//页面加载完成后回调
				isFinishPage = true;
				super.onPageFinished(view, url);
			}
		});

		// Page scripts reach AndroidJS under the name mobilejs.
		webView.addJavascriptInterface(new AndroidJS(mContext, webView),
				"mobilejs");

		webView.loadUrl(getString(R.string.url_my_wealth));
	}

	@Override
	public void onDestroy() {
		// Null when the view was built offline, since nothing was registered then.
		if (receiver != null) {
			mContext.unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context c, Intent i) {
			String action = i.getAction();

			if (action.equals("com.android.ebeijia.activity_finish")) {
				// Clearing the token and replacing the my_wealth tab run through the handler, not
				// inside onReceive.
				handler.post(new Runnable() {
					@Override
					public void run() {
						SXJXFApplication.aContext.setTokenToNull();
						BaseFragment mf = BaseFragment.newInstance(MainActivity.my_wealth);
						mContext.replaceFragment(MainActivity.my_wealth, mf);
					}
				});
			} else if (action.equals("com.android.ebeijia.pay_success")) {
				// Shows the trade-complete dialog 1000 ms after the broadcast.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						SweetAlertDialog pDialog = new SweetAlertDialog(
								mContext, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
						pDialog.setTitleText("交易完成!").setContentText(
								getString(R.string.success_pay_tips))
								.setCustomImage(R.drawable.xylogo).show();
					}
				}, 1000L);
			} else if (action.equals("com.android.ebeijia.modify.bank.card.no")) {
				// 修改了银行卡号，并从银行卡列表页面返回时
				User user = i.getParcelableExtra(Constant.userInfo);
				mContext.setUser(user);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other result codes, and request codes other than IMPROVE_USER_INFO, change nothing here;
		// every result is still passed to the superclass.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case IMPROVE_USER_INFO :
					User user = data.getParcelableExtra(Constant.userInfo);
					mContext.setUser(user);
					androidSetDataToJS(webView, "personalInfo", "查看", "1");
					loadBalance();
					break;
				default :
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
