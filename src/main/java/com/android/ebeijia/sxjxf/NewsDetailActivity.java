/*
 * Shows one news article in a WebView. onCreate reads a news id from the launching intent, and
 * initView looks that id up in the application-wide news list and loads the entry's URL, or closes
 * the screen when nothing matches. The host of that URL is kept in newsHost. The WebViewClient
 * uses it so links on the same host stay inside the WebView, while any other link is handed to an
 * outside app. Page callbacks swap a progress wheel and the WebView, so the page only shows once
 * loading has finished.
 */
package com.android.ebeijia.sxjxf;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.ebeijia.application.SXJXFApplication;
import com.android.ebeijia.entity.AndroidJS;
import com.android.ebeijia.entity.NewsEntity;
import com.pnikosis.materialishprogress.ProgressWheel;

public class NewsDetailActivity extends BaseActivity {
    private WebView webView;
    private String isSelf_impro = "1";
    /**
     * Boxed, but getIntExtra always returns an int, so this holds the id, or -1 when the extra is
     * absent; -1 then matches nothing unless a news item really has that id.
     */
    private Integer newsId = null;
    private ProgressWheel progress_wheel;
    /**
     * Host of the loaded article URL, set just before the first load; it is null until then, and
     * isNewsHost treats null as no match.
     */
    private String newsHost = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        newsId = getIntent().getIntExtra("newsContent", -1);
        initBackTitle(getString(R.string.news_detail), false);
        intiView();
    }

    private void intiView() {
        progress_wheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        progress_wheel.setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.wv_common_activity);
        webView.setVisibility(View.INVISIBLE);
        webView.addJavascriptInterface(new AndroidJS(NewsDetailActivity.this, webView), "mobilejs");
        setWebView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same-host links load in place. Anything else goes to whatever app handles
                // ACTION_VIEW; if no app does, the exception is only logged and the tap does
                // nothing.
                if (isNewsHost(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Returning true in every branch means the WebView never follows a link on its
                // own.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The WebView starts hidden with the wheel gone; each page start shows the wheel
                // and hides the page again.
                progress_wheel.setVisibility(View.VISIBLE);
                webView.setVisibility(View.INVISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                webView.getSettings().setBlockNetworkImage(false);
                progress_wheel.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                // isFinishPage is not declared here; it is set on every finished load, including
                // loads of same-host links.
                isFinishPage = true;
                super.onPageFinished(view, url);
            }


        });


        webView.getSettings().setBlockNetworkImage(false);

        WebSettings webSettings = webView.getSettings();
        // 屏幕适配处理
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mDensity = dm.densityDpi;
        // Density buckets map to a default zoom: low gets CLOSE, high, xhigh and TV get FAR, and
        // medium or any other density falls back to MEDIUM.
        if (mDensity == DisplayMetrics.DENSITY_HIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == DisplayMetrics.DENSITY_LOW) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_TV) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        NewsEntity news = null;
        // Linear scan of the shared news list by id; the first match wins, and an id not in the
        // list leaves news null.
        for (NewsEntity n : SXJXFApplication.aContext.news) {
            if (n.getId() == newsId.intValue()) {
                news = n;
                break;
            }
        }
        if (news != null) {
            newsHost = Uri.parse(news.getUrl()).getHost();
            webView.loadUrl(news.getUrl());
        } else {
            // With no matching article nothing is loaded and the screen closes at once.
            finish();
        }
    }

    private boolean isNewsHost(String url) {
        if (newsHost == null || url == null) {
            return false;
        }
        // Hosts compare case-insensitively, so a link whose host differs only in letter case still
        // loads in place; a URL without a host, such as a mailto: link, never matches.
        String host = Uri.parse(url).getHost();
        return host != null && newsHost.equalsIgnoreCase(host);
    }

    @Override
    protected void onDestroy() {
        // Zoom controls are turned off and the view hidden before the base class tears down.
        webView.getSettings().setBuiltInZoomControls(false);
        webView.setVisibility(View.GONE);
        super.onDestroy();
    }

}
