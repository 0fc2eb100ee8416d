/*
 * Shows the web form for completing the user's personal information in a WebView, with the
 * AndroidJS bridge exposed as "mobilejs". On a success message it turns the returned JSON into a
 * User and hands it back to the calling activity as the result. A what of 0 goes to requestFail.
 */
package com.android.ebeijia.sxjxf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.android.ebeijia.entity.AndroidJS;
import com.android.ebeijia.entity.User;
import com.android.ebeijia.util.Constant;
import com.android.ebeijia.util.EntityUtil;

import org.json.JSONObject;

public class ImprovePersonInfoActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_improve_user_info);
        initBackTitle(getString(R.string.improve_user_info), false);
        intiView();
    }

    private void intiView() {
        webView = (WebView) findViewById(R.id.wv_common_activity);
        webView.addJavascriptInterface(new AndroidJS(this, webView), "mobilejs");
        setWebView(webView);
        webView.loadUrl(getString(R.string.url_improve_user_info));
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
                    showMessage("成功绑定个人信息");
                    JSONObject o = (JSONObject) msg.obj;
                    User user = EntityUtil.parseJSONObject(o,User.class);
                    Intent intent = new Intent();
                    // The caller receives the parsed User under Constant.userInfo together with
                    // RESULT_OK; it only gets this if it started this screen for a result.
                    intent.putExtra(Constant.userInfo,user);
                    setResult(RESULT_OK,intent);
                    finish();
                    break;
            }
        }
    };
}
