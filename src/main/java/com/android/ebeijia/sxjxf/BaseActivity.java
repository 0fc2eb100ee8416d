/*
 * Shared base for the app's screens: onCreate hides the title bar, locks portrait, resizes for the
 * keyboard and registers a receiver that closes the screen on either of two app broadcasts, and
 * onDestroy unregisters it. setWebView sets up a page view whose link policy relies on
 * isSameOrigin and which sets isFinishPage when a page finishes; androidSetDataToJS waits on that
 * flag before handing data to the page. Subclasses call setContentView after super.onCreate, then
 * initBackTitle and setWebView, and report failed requests through requestFail.
 */
package com.android.ebeijia.sxjxf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ebeijia.application.SXJXFApplication;
import com.android.ebeijia.dialog.CustomProgressDialog;
import com.android.ebeijia.util.RequestUtil;

public class BaseActivity extends Activity {
	public static final String JS = "androidjs";
	protected BaseActivity context;
	CustomProgressDialog progressDialog;
	private CustomProgressDialog dialog;
	/**
	 * One receiver per instance, so a single broadcast finishes every open screen built on this
	 * class.
	 */
	protected MyReceiver receiver;
	
	/** 上个界面返回title */
	protected ImageView iv_back_button,iv_help_button;
	protected TextView tv_back_title;
	protected LinearLayout ll_back_button;

	protected int mDensity;
	protected WebView webView;
	
	protected MainActivity main;
	protected InputMethodManager imm;
	
	/**
	 * Expects the error text under "error" in the message bundle and shows it as a long toast;
	 * arg2 equal to 2 also logs the user out through the application object.
	 */
	public void requestFail(Message msg) {
		String result = (String) msg.getData().get("error");
		showMessage(result);
		if("2".equals(String.valueOf(msg.arg2))){
			SXJXFApplication.aContext.loginOut(this);
		}
	}

	/**
	 * Any dialog already held is dismissed first, so the field only tracks the newest one; touches
	 * outside do not close it, and the text is set after show only when tv_text is not null.
	 */
	public void showDialog(String msg) {
		closeDialog();
		dialog = new CustomProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		if (dialog != null) {
			if (!dialog.isShowing()) {
				dialog.show();
			}
			if (dialog.tv_text != null)
				dialog.tv_text.setText(msg);
		}
	}

	/**
	 * Does nothing when no dialog was created or it is already hidden.
	 */
	public void closeDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
	/**
	 * Set to true by the base WebViewClient when a page finishes; onPageStarted does not clear it,
	 * so it stays true after the first finished page.
	 */
	protected boolean isFinishPage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finish() does not stop this method, so the receiver and window setup below still run for
		// a screen closed for lack of network; WelcomeActivity skips the check.
		if(!SXJXFApplication.aContext.netWorkState &&  !(this instanceof WelcomeActivity)) {
			showShortMessage("网络不给力");
			finish();
		}
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.android.ebeijia.activity_finish");
		filter.addAction("com.android.ebeijia.pay_success");
		receiver = new MyReceiver();
		// From API 33 on, a runtime receiver must state whether it is exported; NOT_EXPORTED keeps
		// these actions app-internal.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		// Window features must be requested before a content view is set, which holds because
		// subclasses call setContentView only after this method returns.
		context = this;
		// 去除顶部标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 将屏幕强制为竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 设置布局模式为自适应
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// A restore from saved state then ends the whole process instead of rebuilding the screen.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		//不保存Activity堆栈
		if(savedInstanceState != null)
			System.exit(0);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, which happens even when that method finishes
		// the screen early.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	public void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
	public void showShortMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	protected String getEditTextValue(EditText edit) {
		return edit.getText().toString().trim();
	}

	protected void clearEditText(EditText edit) {
		edit.getText().clear();
	}
	/**
	 * Needs a layout with tv_back_title and ll_back_button, so call it after setContentView; true
	 * hides the back area but keeps its space, false makes it close the screen with the
	 * push_left_out animation.
	 */
	protected void initBackTitle(String title,boolean flag){
		tv_back_title = ((TextView) findViewById(R.id.tv_back_title));
		tv_back_title.setText(title);
		
		ll_back_button = ((LinearLayout) findViewById(R.id.ll_back_button));
		if(flag){
			ll_back_button.setVisibility(View.INVISIBLE);
		}else{
			ll_back_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					overridePendingTransition(0, R.anim.push_left_out);
				}
			});
		}
	}
	
	@SuppressLint("NewApi")
	protected void setWebView(final WebView webView) {
		// Software rendering from API 11 up to, but not including, 19; Build.VERSION.SDK is a
		// string, hence the parse.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB&&Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.KITKAT) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		webView.setHorizontalScrollBarEnabled(false);// 水平不显示滚动条
		webView.setVerticalScrollBarEnabled(false); // 垂直不显示滚动条
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		webView.requestFocus();
		webView.requestFocusFromTouch();
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);// 滚动条贴边显示

		/** Web视图配置 */
		WebSettings webSettings = webView.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		// Network images start blocked except on API 18; onPageFinished lifts the block, so text
		// can render before pictures load.
		if(Integer.parseInt(Build.VERSION.SDK) == Build.VERSION_CODES.JELLY_BEAN_MR2){
			webView.getSettings().setBlockNetworkImage(false);
		}else{
			webView.getSettings().setBlockNetworkImage(true);
		}
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		
		webSettings.setDatabaseEnabled(true);
		String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath(); 
		webSettings.setDatabasePath(dir);
		//地理定位
		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationDatabasePath(dir);  
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
		/** Web客户端配置 */
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isSameOrigin(view.getUrl(), url)) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				webView.getSettings().setBlockNetworkImage(false);
				webView.getSettings().setUseWideViewPort(true);
				webView.getSettings().setLoadWithOverviewMode(true);
				isFinishPage=true;
				super.onPageFinished(view, url);

			}

		});

		/** Web视图 */
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(webView, newProgress);
			}
			// The origin test compares scheme, host and port, so a different port on the same host
			// is refused.
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// 注意个函数，第二个参数就是是否同意定位权限（只同意本应用页面所在的服务器），第三个是是否希望内核记住
				callback.invoke(origin, isSameOrigin(getString(R.string.url_main), origin), false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);

			}

			
		});
		// Consuming back while the page has history keeps the key from reaching the activity's
		// onKeyDown, so web history unwinds before the screen closes.
		webView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 处理webview未获得焦点是back按键无效
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_BACK)
						&& webView.canGoBack()) {
					webView.goBack();
					return true;
				}
				return false;
			}
		});
	}
	
	/**
	 * Matches when both are non-null, schemes and hosts agree ignoring case (two missing hosts
	 * also match) and ports are equal as parsed; an explicit 443 against an omitted port (-1)
	 * counts as different.
	 */
	public static boolean isSameOrigin(String current, String target) {
		if (current == null || target == null) {
			return false;
		}
		Uri from = Uri.parse(current);
		Uri to = Uri.parse(target);
		String fromScheme = from.getScheme();
		if (fromScheme == null || !fromScheme.equalsIgnoreCase(to.getScheme())) {
			return false;
		}
		String fromHost = from.getHost();
		String toHost = to.getHost();
		if (fromHost == null ? toHost != null : !fromHost.equalsIgnoreCase(toHost)) {
			return false;
		}
		return from.getPort() == to.getPort();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches no child view consumed arrive here; a touch-down hides the keyboard of the
		// focused view.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null&&getCurrentFocus().getWindowToken()!= null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
	/**
	 * Re-posts itself every 100 ms while isFinishPage is false; if the page finishes 250 ms after
	 * the call, runs near 0, 100 and 200 ms wait and the one near 300 ms hands the data to
	 * RequestUtil.
	 */
	public void androidSetDataToJS(final WebView webView,final String methodName,final String data){
		
		Runnable task = new Runnable() {

		      @Override
		      public void run() {
		    	  if(isFinishPage) {
		    		  RequestUtil.androidSetDataToJS(webView,methodName,data);
		    	  }else {
		    		  webView.postDelayed(this, 100);
		    	  }
		    	
		      }
		    };
		 webView.post(task);
	}
	
	class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("com.android.ebeijia.activity_finish")){
				finish();
			}else if(action.equals("com.android.ebeijia.pay_success")){
				finish();
			}
		}
		
	}
}
