/*
 * Second registration step. It receives the phone number from Register1Activity, generates a
 * four-digit code in send and loads the code-entry page. When the page navigates to the resend
 * URL, a new code replaces the old one. When it navigates to the third step's URL, the code read
 * through JsToJava must equal the current one before Register3Activity starts. The finished page
 * also receives a masked phone number.
 */
package com.android.ebeijia.sxjxf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.telephony.gsm.SmsManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.ebeijia.entity.JsToJava;
import com.android.ebeijia.util.Log;
import com.android.ebeijia.util.StringUtil;

import org.json.JSONObject;

import java.security.SecureRandom;

public class Register2Activity extends BaseActivity {
    private WebView webView;// 声明WebView变量
    private Register2Activity r2Context;
    private String phoneNum;
    /**
     * Only the latest code counts, because each call to send overwrites it.
     */
    long verifyCode;
    ProgressDialog progressDialog;//加载的时候显示的等待框


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        r2Context = this;

        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_common);
        initBackTitle("注册", true);
        // getData runs before intiView so phoneNum and the first code exist before the page starts
        // loading.
        getData();
        intiView();

    }

    private void getData() {
        //获取上一个页面传过来的手机号
        phoneNum = getIntent().getStringExtra("phoneNum");

        send(phoneNum);
        Toast.makeText(r2Context, "驗證碼发送成功", Toast.LENGTH_SHORT).show();
    }

    //生成四位验证码（短信并未真正发送）
    private void send(String phone) {

        // nextInt(9000) gives 0 to 8999, so the code runs from 1000 to 9999 and always has four
        // digits; for example, 0 gives 1000 and 8999 gives 9999.
        verifyCode = 1000 + new SecureRandom().nextInt(9000);
        SmsManager manager = SmsManager.getDefault();

    }

    private void intiView() {
        webView = (WebView) findViewById(R.id.wv_common_activity);
        //设置js能够向java传递数据
        webView.addJavascriptInterface(new JsToJava(r2Context), "demo");
        setWebView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 点击重新发送验证码时执行的方法
                if (getString(R.string.url_register).equals(url)) {
                    send(phoneNum);
                    Toast.makeText(r2Context, "重新发送验证码" + verifyCode, Toast.LENGTH_SHORT).show();
                }
                // 点击确定时跳转的方法
                if (getString(R.string.url_sign_up3).equals(url)) {
                    //获取跳转页面中的验证码
                    JsToJava jsToJava = new JsToJava(r2Context);
                    String code = jsToJava.print();
                    //判断验证码是否为空或者是否正确
                    if (code.equals("" + verifyCode)&& !code.equals("")) {
                        Intent intent = new Intent();
                        intent.setClass(r2Context, Register3Activity.class);
                        // The phone number travels on so Register3Activity can pass it back if the
                        // user returns.
                        intent.putExtra("phoneNum", phoneNum);

                        startActivity(intent);
                        r2Context.finish();
                    } else {

                        //如果验证码不对 toast提示重新填写
                        Toast.makeText(r2Context, "验证码不正确", Toast.LENGTH_SHORT).show();
                    }

                }
                // Both checks run independently and every URL is swallowed, so the WebView never
                // navigates on its own.
                return true;

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                //开始加载页面，显示一个对话框
                progressDialog = ProgressDialog.show(r2Context, "请稍等片刻~", "正在加载网页内容", true, true);
                Log.i("onPageStarted", "onPageStarted");
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("onPageFinished", "onPageFinished");

                //页面加载完，取消对话框
                progressDialog.dismiss();
                super.onPageFinished(view, url);

                //手机号码不为空时，隐藏中间四位后传给页面
                if(!StringUtil.isEmpty(phoneNum) && phoneNum.length() >= 11) {
                    // Keeps characters 0-2 and 7-10, so 12345678901 becomes 123****8901.
                    String str = phoneNum.subSequence(0, 3) + "****" + phoneNum.subSequence(7, 11);

                    // JSONObject.quote turns the text into a quoted, escaped string literal that
                    // getjsonData receives as its argument.
                    webView.loadUrl("javascript:getjsonData(" + JSONObject.quote(str) + ")");
                }

            }
        });
        // 加载注册页
        webView.loadUrl(getString(R.string.url_sign_up2));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("keyCode", "keyCode");
        // Back starts a new Register1Activity and finishes this one with a slide-out animation;
        // super.onKeyDown is still called afterward.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //按返回键，进入上一个页面，并且有动画效果
            Intent intent = new Intent(r2Context, Register1Activity.class);
            startActivity(intent);
            r2Context.finish();
            overridePendingTransition(0, R.anim.push_left_out);

        }
        return super.onKeyDown(keyCode, event);
    }
}
