package com.android.ebeijia.sxjxf;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
