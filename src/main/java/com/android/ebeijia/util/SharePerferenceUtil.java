/*
 * Keeps two SharedPreferences files. sxjxf holds the isFirst flag, which reads true until
 * setNotFirst. read_news holds one int entry per read news id, keyed by the id's decimal text.
 * putNewId adds an id once and reports whether it was new, and getNewIDs returns all ids as a
 * fresh map.
 */
package com.android.ebeijia.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/** The first-run flag and the ids of the news read, kept in SharedPreferences. */
public class SharePerferenceUtil {
    private static final String SETTINGS = "sxjxf";
    private static final String READ_NEWS = "read_news";

    public static boolean isFirst(Context context) {
        return settings(context).getBoolean("isFirst", true);
    }

    public static void setNotFirst(Context context) {
        settings(context).edit().putBoolean("isFirst", false).commit();
    }

    public static Map<String, Integer> getNewIDs(Context context) {
        Map<String, Integer> ids = new HashMap<String, Integer>();
        for (Map.Entry<String, ?> e : readNews(context).getAll().entrySet()) {
            // putNewId stores only ints, so the cast holds. The returned map is a copy, so
            // changing it does not touch the preferences.
            ids.put(e.getKey(), (Integer) e.getValue());
        }
        return ids;
    }

    /** Marks the news read; true when it was not read before. */
    public static boolean putNewId(Context context, int id) {
        SharedPreferences read = readNews(context);
        String key = String.valueOf(id);
        if (read.contains(key)) return false;
        read.edit().putInt(key, id).commit();
        return true;
    }

    private static SharedPreferences settings(Context context) {
        return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
    }

    private static SharedPreferences readNews(Context context) {
        return context.getSharedPreferences(READ_NEWS, Context.MODE_PRIVATE);
    }
}
