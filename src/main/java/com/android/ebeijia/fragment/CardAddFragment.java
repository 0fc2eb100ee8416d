package com.android.ebeijia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.ebeijia.sxjxf.R;

/**
 * WebView page using the shared setup from setWebView; links stay inside the view through the base
 * client.
 */
public class CardAddFragment extends BaseFragment {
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
		// Loaded after setWebView so the settings and clients apply to the first page.
		webView.loadUrl(getString(R.string.url_card_add));
	}
}
