/*
 * Read-only holder for a check_version reply: name, versionCode, versionName, the updateinfo
 * lines, upTime and the download path. It has no setters or constructor, so only reflection can
 * fill its fields, such as EntityUtil.parseJSONObject matching JSON keys to field names.
 */
package com.android.ebeijia.entity;

/** The newest version, as the server's check_version reply gives it. */
public class VersionEntity {
    private String name;
    private int versionCode;
    private String versionName;
    private String[] updateinfo;
    private String upTime;
    private String path;

    public String getName() {
        return name;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String[] getUpdateinfo() {
        return updateinfo;
    }

    public String getUpTime() {
        return upTime;
    }

    public String getPath() {
        return path;
    }
}
