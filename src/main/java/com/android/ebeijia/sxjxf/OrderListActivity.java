/*
 * Lists payment records. The activity loads an order-list page into the inherited WebView and
 * requests the order list. The handler passes the returned JSON array to the page's
 * setAmountDetails function. The WebView stays invisible behind a progress wheel until a
 * successful reply arrives.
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

public class OrderListActivity extends BaseActivity {
    private ProgressWheel progressWheel;
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any open dialog is closed for every message.
            closeDialog();
            switch (msg.what) {
                case 1:
                    //回到主线程更新界面
                    progressWheel.setVisibility(View.GONE);
                    JSONArray jsonArray = (JSONArray) msg.obj;
                    // An empty list still reaches the page after the toast, so the page is shown
                    // with an empty array.
                    if (jsonArray.length() == 0) {
                        showShortMessage("暂无缴费记录");
                    }
                    androidSetDataToJS(webView, "setAmountDetails", jsonArray.toString());
                    webView.setVisibility(View.VISIBLE);
                    break;
                // This handler changes the wheel and the WebView only in case 1, so here they are
                // left as loadData set them.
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
        setContentView(R.layout.activity_order_list);
        initBackTitle(getString(R.string.order_list), false);
        // initView has to run before loadData, which touches the views it finds.
        initView();
        loadData();
    }

    private void loadData() {
        progressWheel.setVisibility(View.VISIBLE);
        webView.setVisibility(View.INVISIBLE);
        String params = JSONUtil
                .StringToJsonWithoutUsrId_Token(
                        new String[]{},
                        new Object[]{
                        });
        // Same order-list method as OrderinfoActivity; case 1 expects a JSONArray in msg.obj.
        RequestUtil.post(handler, Constant.method_orderList, params, 1);
    }

    private void initView() {
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        webView = (WebView) findViewById(R.id.wv_common_activity);
        webView.addJavascriptInterface(new AndroidJS(context, webView), "mobilejs");
        setWebView(webView);
        webView.loadUrl(getString(R.string.url_order_list));
    }
}
