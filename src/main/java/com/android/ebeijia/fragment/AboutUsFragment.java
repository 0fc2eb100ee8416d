package com.android.ebeijia.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.ebeijia.entity.AndroidJS;
import com.android.ebeijia.sxjxf.DownloadActivity;
import com.android.ebeijia.sxjxf.R;
import com.android.ebeijia.sxjxf.SchoolActivity;
import com.android.ebeijia.util.AppInfoUtil;

/**
 * About page shown in a WebView; two of its links open native screens instead of loading in the
 * view.
 */
public class AboutUsFragment extends BaseFragment {
	private View parentView;
	private WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.commons_fragment, container,
				false);
		intiView(parentView);
		return parentView;
	}

	private void intiView(View parent) {
		webView = (WebView) parent.findViewById(R.id.wv_commons_fragment);
		setWebView(webView);
		webView.addJavascriptInterface(new AndroidJS(mContext,webView), "mobilejs");
		// This replaces the client set by setWebView, so it must come after that call. Every URL
		// returns true: only the download and school links act, and any other link is not loaded.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (getString(R.string.url_download).equals(url)) {
					Intent intent = new Intent();
					intent.setClass(mContext, DownloadActivity.class);
					startActivity(intent);
				}else if(getString(R.string.url_school).equals(url)){
					Intent intent = new Intent();
					intent.setClass(mContext, SchoolActivity.class);
					startActivity(intent);
				}
				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				webView.getSettings().setBlockNetworkImage(false);
				// Without this flag androidSetDataToJS keeps polling, because the base client that
				// set it has been replaced.
				isFinishPage = true;
				super.onPageFinished(view, url);
			}
		});
		
		webView.loadUrl(getString(R.string.url_about_us));
		// Queued until the page finishes, then calls the page's setVersion with the app version.
		androidSetDataToJS(webView, "setVersion", AppInfoUtil.getVersion(mContext));
	}
}
