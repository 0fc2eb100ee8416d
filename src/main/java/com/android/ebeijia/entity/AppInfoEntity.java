/*
 * Holds the installed package's name, versionCode and versionName as ViewUtil.getVersion reads
 * them. The constructor sets all three values, and code only reads them afterwards.
 */
package com.android.ebeijia.entity;

/** The installed app: package name, versionCode and versionName. */
public class AppInfoEntity {
    private String packageName;
    private int version;
    private String versionName;

    public AppInfoEntity(String packageName, int version, String versionName) {
        this.packageName = packageName;
        this.version = version;
        this.versionName = versionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersion() {
        return version;
    }

    public String getVersionName() {
        return versionName;
    }
}
