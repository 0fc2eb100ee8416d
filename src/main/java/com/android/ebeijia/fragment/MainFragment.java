/*
 * Builds the home tab's view. With no network it inflates the no-network layout and passes it to
 * addNetWorkButton. Otherwise a WebView loads url_main, and that page can call AndroidJS through
 * the mobilejs object.
 */
package com.android.ebeijia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.ebeijia.application.SXJXFApplication;
import com.android.ebeijia.entity.AndroidJS;
import com.android.ebeijia.sxjxf.R;

/** The home tab: the school's main page, which calls back through "mobilejs". */
public class MainFragment extends BaseFragment {
	private View parentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is chosen when the view is created, from the flag that SXYKTService updates.
		if (!SXJXFApplication.aContext.netWorkState) {
			parentView = inflater.inflate(R.layout.activity_no_net_work,
					container, false);
			addNetWorkButton(parentView);
		} else {
			parentView = inflater.inflate(R.layout.commons_fragment, container,
					false);
			intiView(parentView);
		}
		return parentView;
	}

	private void intiView(View parent) {
		webView = (WebView) parent.findViewById(R.id.wv_commons_fragment);
		setWebView(webView);
		// The interface is added before loadUrl so that the object is already present when the
		// page's scripts first run.
		webView.addJavascriptInterface(new AndroidJS(mContext, webView), "mobilejs");
		webView.loadUrl(getString(R.string.url_main));
	}
}
