/*
 * Reads this app's own PackageInfo and wraps its package name, versionCode and versionName in an
 * AppInfoEntity. The lookup is for the running app's own package, so NameNotFoundException is
 * rethrown as IllegalStateException instead of being declared.
 */
package com.android.ebeijia.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.ebeijia.entity.AppInfoEntity;

public class ViewUtil {

    /** The installed app's package name, versionCode and versionName. */
    public static AppInfoEntity getVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return new AppInfoEntity(info.packageName, info.versionCode, info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
