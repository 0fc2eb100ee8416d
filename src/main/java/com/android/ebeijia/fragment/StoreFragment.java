/*
 * Shows the store web page when the application reports a network connection, and otherwise the
 * no-network layout with the button added by addNetWorkButton.
 */
package com.android.ebeijia.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.ebeijia.application.SXJXFApplication;
import com.android.ebeijia.sxjxf.R;

@SuppressLint("ValidFragment")
public class StoreFragment extends BaseFragment {

	private View parentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The network state is read once per view creation; a later change shows only when the
		// view is created again.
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
		// Assigns the inherited webView field, then sets it up and loads url_store.
		webView = (WebView) parent.findViewById(R.id.wv_commons_fragment);
		setWebView(webView);
		webView.loadUrl(getString(R.string.url_store));
	}
}
