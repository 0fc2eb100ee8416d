package com.android.ebeijia.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.android.ebeijia.application.SXJXFApplication;
import com.android.ebeijia.dialog.CustomProgressDialog;
import com.android.ebeijia.sxjxf.BaseActivity;
import com.android.ebeijia.sxjxf.MainActivity;
import com.android.ebeijia.sxjxf.R;
import com.android.ebeijia.util.Log;
import com.android.ebeijia.util.RequestUtil;

public class BaseFragment extends Fragment {
	protected MainActivity mContext;
	public int mDensity;
	protected WebView webView;
	protected boolean isFinishPage;
	public int index = 0;
	private Button net_bt_reload;

	/**
	 * Maps a tab index to its page. The my_wealth tab is decided by login state when the fragment
	 * is created. Only the four MainActivity tab constants map to a fragment.
	 */
	public static BaseFragment newInstance(int index) {
		Log.i("创建Fragment", index + "");
		BaseFragment f = null;
		if (index == MainActivity.main) {
			f = new MainFragment();
		} else if (index == MainActivity.campus_news) {
			f = new CampusNewsFragment();
		} else if (index == MainActivity.my_wealth) {
			if (SXJXFApplication.aContext.isLogin()) {
				f = new MyWealthFragment();
			} else {
				f = new LoginFragment();
			}
		} else if (index == MainActivity.more) {
			f = new AboutUsFragment();
		}

		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);

		return f;
	}

	private CustomProgressDialog dialog;

	public void showDialog(String text) {
		// Keeps at most one progress dialog: the previous one is dismissed before a new one is
		// made.
		closeDialog();
		dialog = new CustomProgressDialog(mContext);
		dialog.setCanceledOnTouchOutside(false);
		if (dialog != null) {
			if (!dialog.isShowing()) {
				dialog.show();
			}
			if (dialog.tv_text != null) {
				dialog.tv_text.setText(text);
			}
		}
	}

	public void closeDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void addNetWorkButton(View parent) {
		net_bt_reload = (Button) parent.findViewById(R.id.net_bt_reload);
		net_bt_reload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!SXJXFApplication.aContext.netWorkState) {
					Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_LONG).show();
				} else {
					// A new instance of the same tab rebuilds its views, and for my_wealth it
					// checks login again.
					BaseFragment bf = BaseFragment.newInstance(index);
					mContext.replaceFragment(index, bf);
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs the arguments bundle set by newInstance, because getArguments() is null when none
		// was set. A missing "index" falls back to 0.
		index = getArguments().getInt("index", 0);
		// The host must be MainActivity, or this cast fails.
		mContext = (MainActivity) getActivity();
	}

	public int getIndex() {
		return index;
	}

	public void requestFail(Message msg) {
		mContext.requestFail(msg);
	}

	@SuppressLint("NewApi")
	protected void setWebView(WebView webView) {
		// Uses software layers for API 11 through 18, judged by mContext.version, which must parse
		// as an integer.
		if (Build.VERSION_CODES.HONEYCOMB <= Integer.parseInt(mContext.version) && Integer.parseInt(mContext.version) < Build.VERSION_CODES.KITKAT) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		webView.requestFocus();
		webView.requestFocusFromTouch();
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings webSettings = webView.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Network images are blocked during loading except on API 18. onPageFinished unblocks
		// them, so text appears first.
		if (Integer.parseInt(Build.VERSION.SDK) == Build.VERSION_CODES.JELLY_BEAN_MR2) {
			webView.getSettings().setBlockNetworkImage(false);// 显示图片
		} else {
			webView.getSettings().setBlockNetworkImage(true);// 不显示图片
		}
		webSettings.setSupportZoom(false);// 禁止缩放
		webSettings.setBuiltInZoomControls(false);// 禁用缩放控件
		
		// =============高分屏手机横向展示满屏=========================//
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mDensity = dm.densityDpi;
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// ==============数据结构化===============//
		webSettings.setDatabaseEnabled(true);
		// A private app directory shared by WebView database storage and the geolocation database.
		String dir = this.getActivity()
				.getApplicationContext()
				.getDir("database",
						Context.MODE_PRIVATE).getPath();
		webSettings.setDatabasePath(dir);
		// ====================地理定位================================//
		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationDatabasePath(dir);
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link loads inside this WebView rather than being handed to another app.
				view.loadUrl(url);
				Log.i("shouldOverrideUrlLoading", url);
				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				webView.getSettings().setBlockNetworkImage(false);
				webView.getSettings().setUseWideViewPort(true);
				webView.getSettings().setLoadWithOverviewMode(true);
				// Lets androidSetDataToJS deliver its queued calls.
				isFinishPage = true;
				super.onPageFinished(view, url);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(webView, newProgress);
			}

			// ====================地理定位================================//
			// Only the server of the app's own pages gets the location.
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// The grant is not retained, so each request is checked again.
				callback.invoke(origin, BaseActivity.isSameOrigin(getString(R.string.url_main), origin), false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				Log.i("", message);
				return super.onJsAlert(view, url, message, result);
			}
		});
	}

	/**
	 * Calls the page function once isFinishPage is set and retries every 100 ms until then; there
	 * is no retry limit.
	 */
	public void androidSetDataToJS(final WebView webView, final String methodName, final String... data) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				if (isFinishPage) {
					RequestUtil.androidSetDataToJS(webView, methodName, data);
				} else {
					 webView.postDelayed(this, 100);
				}
			}
		});
	}
}
