/*
 * Returns the installed app's versionName, read through ViewUtil.getVersion.
 */
package com.android.ebeijia.util;

import android.content.Context;

public class AppInfoUtil {

    /** The app's versionName. */
    public static String getVersion(Context context) {
        return ViewUtil.getVersion(context).getVersionName();
    }
}
