/*
 * Shows the registration page with the mobilejs bridge. The handler closes a dialog and, on a what
 * of 1, reports success and closes the screen; a what of 0 goes to requestFail.
 */
package com.android.ebeijia.sxjxf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.android.ebeijia.entity.AndroidJS;

public class RegisterActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initBackTitle(getString(R.string.register), false);
        intiView();
    }

    private void intiView() {
        webView = (WebView) findViewById(R.id.wv_common_activity);
        webView.addJavascriptInterface(new AndroidJS(RegisterActivity.this, webView), "mobilejs");
        setWebView(webView);
        webView.loadUrl(getString(R.string.url_register));
    }

    /**
     * Created during activity construction, so it is bound to the main thread's looper; any what
     * other than 0 or 1 is ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeDialog();
            switch (msg.what) {
                case 1:
                    showMessage("注册成功");
                    finish();
                    break;
                case 0:
                    requestFail(msg);
                    break;
                default:
                    break;
            }
        }
    };
}
