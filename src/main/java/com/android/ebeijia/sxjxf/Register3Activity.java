/*
 * Third registration step. It loads the final page. When that page navigates to the login URL, the
 * activity reads its data through JsToJava, shows a success toast and closes. The phone number it
 * received is kept only for going back to Register2Activity.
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

public class Register3Activity extends BaseActivity {
    private Register3Activity r3Context;
    private String phoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        r3Context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        initBackTitle("注册", true);
        getData();
        intiView();

    }

    private void getData() {
        // Null if the extra is missing; it is used only when passed back on a back press.
        phoneNum = getIntent().getStringExtra("phoneNum");
    }
    private WebView webView;

    private void intiView() {
        webView = (WebView) findViewById(R.id.wv_common_activity);
        //设置js可以向java传递数据
        webView.addJavascriptInterface(new JsToJava(r3Context), "demo");
        setWebView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //当触发按钮事件时执行的方法
                if (getString(R.string.url_login).equals(url)) {
                    JsToJava jsToJava = new JsToJava(r3Context);
                    // The result of print() is discarded here.
                    jsToJava.print();
                    Toast.makeText(r3Context, "注册成功", Toast.LENGTH_SHORT).show();
                    //注册成功，关闭当前页面
                    r3Context.finish();
                }
                // Every link is swallowed; only the login URL triggers anything.
                return true;
            }
        });
        // 加载注册页
        webView.loadUrl(getString(R.string.url_sign_up3));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("keyCode", "keyCode");
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //按返回键，返回到上一个页面，带有动画效果
            Intent intent = new Intent();
            intent.setClass(r3Context, Register2Activity.class);
            // Reopening Register2Activity runs its getData again, which generates a fresh code, so
            // the earlier code no longer matches.
            intent.putExtra("phoneNum", phoneNum);
            startActivity(intent);
            r3Context.finish();
            overridePendingTransition(0, R.anim.push_left_out);

        }
        return super.onKeyDown(keyCode, event);
    }
}
