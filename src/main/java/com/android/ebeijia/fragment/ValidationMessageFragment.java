/*
 * Shows the validation-message web page by inflating the common WebView layout and loading
 * url_validation_message, with no network check.
 */
package com.android.ebeijia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.ebeijia.sxjxf.R;

public class ValidationMessageFragment extends BaseFragment {

	private View parentView;
	/**
	 * Hides the inherited webView field; the view found in intiView is kept here.
	 */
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
		webView.loadUrl(getString(R.string.url_validation_message));
	}

}
