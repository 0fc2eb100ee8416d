/*
 * Shows order details using the same order-list request as OrderListActivity, but with its own
 * layout and page and with no title bar set up here. The WebView is hidden until the handler gets
 * the JSON array and passes it to the page's setAmountDetails.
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
import com.pnikosis.materialishprogress.ProgressWheel;

import org.json.JSONArray;

public class OrderinfoActivity extends BaseActivity {
    private ProgressWheel progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orederinfo);
        initView();
        // initView runs first so webView is set when initData hides it.
        initData();
    }

    private void initData() {
        webView.setVisibility(View.INVISIBLE);
        String params = JSONUtil
                .StringToJsonWithoutUsrId_Token(
                        new String[]{},
                        new Object[]{
                        });
        // handler is declared below, but field initializers run before onCreate, so it is already
        // set here.
        RequestUtil.post(handler, Constant.method_orderList, params, 1);
    }

    private void initView() {
        progress = (ProgressWheel) findViewById(R.id.progress_wheel);
        webView = (WebView) findViewById(R.id.wv_activity);
        webView.addJavascriptInterface(new AndroidJS(OrderinfoActivity.this, webView), "mobilejs");
        setWebView(webView);
        webView.loadUrl(getString(R.string.url_orederinfo));
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Unlike the order list screen, nothing here touches the progress wheel or closes a
            // dialog.
            switch (msg.what) {
                case 1:
                    //回到主线程更新界面

                    JSONArray jsonArray = (JSONArray) msg.obj;
                    androidSetDataToJS(webView, "setAmountDetails", jsonArray.toString());
                    // The page becomes visible only after a successful reply; a failure leaves it
                    // hidden.
                    webView.setVisibility(View.VISIBLE);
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
