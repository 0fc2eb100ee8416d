/*
 * Gives page JavaScript a short toast and a way to hand back a string. clickOnAndroid stores the
 * string in a static field shared by every instance and returns it, and print returns the last
 * stored value, or null if none has been stored yet.
 */
package com.android.ebeijia.entity;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class JsToJava {
    private Context context;

    public JsToJava(Context context) {
        this.context = context;
    }
    /**此处为要被Js执行的Java方法**/
    @JavascriptInterface
    public void showMessage(String toast){
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
    }

    private static String text = null;
    /**
     * js执行的Java方法，同时拿到Js传递过来的参数
     */
    @JavascriptInterface
    public String clickOnAndroid(String text) {
        JsToJava.text = "";
        JsToJava.text = text;
        return text;
    }

    public String print() {
        return JsToJava.text;
    }
}
