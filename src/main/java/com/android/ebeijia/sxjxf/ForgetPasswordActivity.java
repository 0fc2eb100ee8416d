/*
 * Shows the forgotten-password check as a web page inside a WebView, with an AndroidJS bridge
 * exposed to the page's scripts as "mobilejs". Results arrive on the public handler. A what of 0
 * goes to requestFail. A what of 1 carries a JSONObject whose mobile, ID card and bank account
 * values are forwarded to ForgetPassword2Activity, and then this screen closes.
 */
package com.android.ebeijia.sxjxf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.android.ebeijia.entity.AndroidJS;
import com.android.ebeijia.util.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity {


    private WebView webView;

    public ForgetPasswordActivity fContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the field is already set while the base class runs
        // its own setup.
        fContext = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        initBackTitle(getString(R.string.check_forget_password_info), false);
        intiView();
    }

    private void intiView() {
        webView = (WebView) findViewById(R.id.wv_common_activity);
        // Page scripts reach the AndroidJS object under the name mobilejs; it is registered before
        // loadUrl so that the page sees it when it loads.
        webView.addJavascriptInterface(new AndroidJS(context, webView), "mobilejs");
        setWebView(webView);
        webView.loadUrl(getString(R.string.url_forget_password));
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs for every message, whatever its what value.
            closeDialog();
            switch (msg.what) {
                case 0:
                    requestFail(msg);
                    break;
                case 1:
                    showMessage("验证成功");
                    try {
                        JSONObject o = (JSONObject) msg.obj;
                        Intent intent = new Intent();
                        intent.setClass(context, ForgetPassword2Activity.class);
                        // Each getString throws JSONException when its key is absent; that lands
                        // in the catch below and keeps the user on this page.
                        intent.putExtra(Constant.MOBILE, o.getString(Constant.MOBILE));
                        intent.putExtra(Constant.IDCARDNO, o.getString(Constant.IDCARDNO));
                        intent.putExtra(Constant.BANKACCOUNTNO, o.getString(Constant.BANKACCOUNTNO));
                        startActivity(intent);
                        // Closing this step means Back from the next screen does not return here.
                        finish();
                    } catch (JSONException e) {
                        showMessage("服务器维护中...");
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
