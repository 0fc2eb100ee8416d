/*
 * First registration step. The page collects a phone number. When the page navigates to the second
 * step's URL, the activity reads the number through JsToJava and starts Register2Activity with it
 * instead of loading that URL.
 */
package com.android.ebeijia.sxjxf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.ebeijia.entity.JsToJava;

public class Register1Activity extends BaseActivity {
    private WebView webView;// 声明WebView变量
    /**
     * This activity itself, used as the context for the JsToJava instances, the intent and the
     * toast in the WebView callback.
     */
    private Register1Activity rContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        rContext = this;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common);
        initBackTitle("注册", true);
        intiView();
    }



    private void intiView() {
        webView = (WebView) findViewById(R.id.wv_common_activity);

        // 设置js能够向java传递数据
        webView.addJavascriptInterface(new JsToJava(rContext), "demo");
        setWebView(webView);

        webView.setWebViewClient(new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                //如果页面上触发了某个动作，所要打开的地址是getString(R.string.url_sign_up2)，那么会执行后面的动作，其它地址一律不加载。
                if (getString(R.string.url_sign_up2).equals(url))
                {

                    //获取将要跳转页面中的数据。
                    JsToJava jsToJava = new JsToJava(rContext);
                    //将获取到的phoneNum传到下一个页面，以便在下一个页面通过js传到h5部分
                    String phoneNum = jsToJava.print();

                    // An empty string shows a toast and keeps the user on this page. A non-empty
                    // one moves on and finishes this step, so pressing back does not return here.
                    if (!phoneNum.equals(""))
                    {
                        Intent intent = new Intent();
                        intent.setClass(rContext, Register2Activity.class);
                        //正常跳转
                        intent.putExtra("phoneNum", phoneNum);
                        startActivity(intent);

                        rContext.finish();
                    }
                    else
                        //如果手机号为空，展示一个toast
                        Toast.makeText(rContext, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                }
                // Returning true for every URL means the WebView never loads any link itself,
                // including the matched one.
                return true;
            }
        });
        // 加载注册页
        webView.loadUrl(getString(R.string.url_register));
    }
}
