/*
 * Shows the tuition owed for online payment. The activity loads a tuition page into the inherited
 * WebView and posts a request for the tuition details. The handler receives the reply on the main
 * thread. A successful reply is formatted into money and pushed into the page through
 * setTuitionDetails before the page is revealed.
 */
package com.android.ebeijia.sxjxf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.android.ebeijia.entity.AndroidJS;
import com.android.ebeijia.util.Constant;
import com.android.ebeijia.util.JSONUtil;
import com.android.ebeijia.util.RequestUtil;
import com.android.ebeijia.util.StringUtil;
import com.pnikosis.materialishprogress.ProgressWheel;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlinePayTuition extends BaseActivity {
    /**
     * Formatted amount from the last successful reply; null until one arrives.
     */
    public String money;
    /**
     * Read from the card_no extra only after the request has been sent, so it is still null while
     * initData runs.
     */
    public String bankAccountNo;
    private ProgressWheel progressWheel;
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The wheel is hidden for every message, success or failure.
            progressWheel.setVisibility(View.GONE);
            switch (msg.what) {
                case 1:
                    JSONObject dataJson = (JSONObject) msg.obj;
                    try {
                        // The amount arrives as a string and is parsed to a double before
                        // formatting. A missing amount key throws JSONException, which shows a
                        // toast and leaves the WebView hidden.
                        money = StringUtil.formatMoney(Double.parseDouble(dataJson.getString("amount")));
                        androidSetDataToJS(webView, "setTuitionDetails", dataJson.toString());
                        webView.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        showShortMessage("服务器没有响应，请稍后再试!");
                        e.printStackTrace();
                    }
                    break;
                case 0:
                    requestFail(msg);
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlineuition);
        initBackTitle("在线缴学费", false);
        // initview must run first because initData uses the progress wheel and WebView that it
        // finds.
        initview();
        initData();
        bankAccountNo = getIntent().getStringExtra("card_no");
    }

    // 显示学费
    private void initData() {
        progressWheel.setVisibility(View.VISIBLE);
        webView.setVisibility(View.INVISIBLE);
        // No extra fields are added to the request body.
        String params = JSONUtil
                .StringToJsonWithoutUsrId_Token(
                        new String[]{},
                        new Object[]{
                        });
        // The reply comes back to handler; its case 1 expects a JSONObject in msg.obj.
        RequestUtil.post(handler, Constant.ONLINETUITION, params, 1);
    }

    private void initview() {
        webView = (WebView) findViewById(R.id.wv_common_activity);
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        webView.addJavascriptInterface(new AndroidJS(context, webView), "mobilejs");
        setWebView(webView);
        webView.loadUrl(getString(R.string.Online_tuition));
    }

}
