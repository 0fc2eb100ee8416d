/*
 * Sends JSON requests to Constant.SERVER plus a method name and hands the outcome to a Handler.
 * Each post runs on a new thread that does a blocking HTTP POST. The reply's code then decides
 * between a success message and a failure message with the error text. The logout helper posts a
 * token-only body and broadcasts activity_finish. Values for a WebView page are passed as a
 * javascript: URL call.
 */
package com.android.ebeijia.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.android.ebeijia.sxjxf.MainActivity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestUtil {

    /**
     * Posts the JSON body to the server's method off the main thread. Code "0": the handler gets
     * what = requestCode and obj = the reply's data; else what 0, arg1 = requestCode, arg2 = the
     * reply's code and the message under "error".
     */
    public static void post(final Handler handler, final String method, final String json, final int requestCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                try {
                    // Any failure here, such as a timeout, an error status or a reply that is not
                    // JSON, lands in the catch below and is reported with code -1.
                    JSONObject reply = new JSONObject(send(method, json));
                    String code = reply.optString("code");
                    if ("0".equals(code)) {
                        // Success arrives with what = requestCode, so a requestCode of 0 could not
                        // be told apart from a failure.
                        msg = Message.obtain(handler, requestCode, reply.opt("data"));
                    } else {
                        // A missing or non-numeric code becomes -1 through parseCode, so arg2 is
                        // always an int the handler can switch on.
                        msg = fail(handler, requestCode, parseCode(code), reply.optString("msg"));
                    }
                } catch (Exception e) {
                    Log.e(e);
                    msg = fail(handler, requestCode, -1, "网络不给力");
                }
                if (handler != null) {
                    msg.sendToTarget();
                }
            }
        }).start();
    }

    private static String send(String method, String json) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(Constant.SERVER + method).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        OutputStream out = conn.getOutputStream();
        out.write(json.getBytes("UTF-8"));
        out.close();
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        conn.disconnect();
        return bytes.toString("UTF-8");
    }

    private static int parseCode(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Message fail(Handler handler, int requestCode, int code, String error) {
        // Failures always use what 0, with the original requestCode in arg1 and the server's code
        // in arg2. For example, code "2" on a request posted with 1 gives arg1 1 and arg2 2.
        Message msg = Message.obtain(handler, 0, requestCode, code);
        Bundle data = new Bundle();
        data.putString("error", error);
        msg.setData(data);
        return msg;
    }

    /** Tells the server, then closes the open screens and takes the "my wealth" tab back to the login form. */
    public static void Logout(Handler handler, MainActivity mainActivity) {
        // With no keys, the body holds only the token.
        String json = JSONUtil.StringToJsonWithoutUsrId_Token(new String[]{}, new Object[]{});
        post(handler, Constant.method_logout, json, 1);
        // The broadcast goes out at once, without waiting for the reply to the logout post.
        mainActivity.sendBroadcast(new Intent("com.android.ebeijia.activity_finish"));
    }

    /** Calls the page's function methodName with the values, each quoted. */
    public static void androidSetDataToJS(WebView webView, String methodName, String... data) {
        // Each value goes through JSONObject.quote, so quotes, backslashes and newlines are
        // escaped. For example, fn with a"b and c gives javascript:fn("a\"b","c").
        StringBuilder js = new StringBuilder("javascript:").append(methodName).append('(');
        for (int i = 0; i < data.length; i++) {
            if (i > 0) js.append(',');
            js.append(JSONObject.quote(data[i]));
        }
        webView.loadUrl(js.append(')').toString());
    }
}
