/*
 * Wraps android.util.Log so that info and error output is written only when BuildConfig.DEBUG is
 * true. Errors use the fixed tag sxjxf.
 */
package com.android.ebeijia.util;

import com.android.ebeijia.sxjxf.BuildConfig;

/** android.util.Log, only in debug builds. */
public class Log {
    private static final String TAG = "sxjxf";

    public static void i(String tag, String msg) {
        if (BuildConfig.DEBUG) android.util.Log.i(tag, msg);
    }

    public static void e(Throwable e) {
        if (BuildConfig.DEBUG) android.util.Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
