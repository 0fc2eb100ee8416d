/*
 * Loads the gesture-password page with a JsToJava bridge named "demo" and takes a phone number
 * from the "phone" extra. Every link is swallowed; a request for the login URL calls print, logs
 * the phone, shows a toast and closes the screen. The on-screen back button is hidden, and the
 * hardware back key reopens ForgetPassword2Activity with the phone before closing.
 */
package com.android.ebeijia.sxjxf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.ebeijia.entity.JsToJava;
import com.android.ebeijia.util.Log;

public class ForgetPassword3Activity extends BaseActivity {

    public ForgetPassword3Activity f3Context;
    private String phone;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the field is set even if the base class finishes the
        // screen early.
        f3Context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        initBackTitle("忘记密码", true);
        getData();
        intiView();
    }

    private void getData() {
        phone = getIntent().getStringExtra("phone");
    }

    private void intiView() {
        webView = (WebView) findViewById(R.id.wv_common_activity);

        webView.addJavascriptInterface(new JsToJava(f3Context), "demo");
        setWebView(webView);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (getString(R.string.url_login).equals(url)) {
                    new JsToJava(f3Context).print();
                    Log.i("-------------", phone + "----");
                    Toast.makeText(f3Context, "注册成功", Toast.LENGTH_SHORT).show();
                    f3Context.finish();
                }
                return true;
            }

        });
        webView.loadUrl(getString(R.string.url_gesture_password));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Log.i("keyCode", "keyCode");
        // The base WebView key listener consumes back while the page has history, so this runs
        // once there is none or the web view lacks focus; super then handles the key as well.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {

            Intent intent = new Intent();
            intent.setClass(f3Context, ForgetPassword2Activity.class);
            intent.putExtra("phone", phone);
            startActivity(intent);
            f3Context.finish();
            this.overridePendingTransition(0, R.anim.push_left_out);
        }
        return super.onKeyDown(keyCode, event);
    }
}
