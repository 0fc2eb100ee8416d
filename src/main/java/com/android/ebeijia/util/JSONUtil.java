package com.android.ebeijia.util;

import com.android.ebeijia.application.SXJXFApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

    /** The request body: each key with the value at the same place. */
    public static String StringToJson(String[] keys, Object[] values) {
        return toJson(keys, values).toString();
    }

    /** As StringToJson, with the logged-in user's token added. */
    public static String StringToJsonWithoutUsrId_Token(String[] keys, Object[] values) {
        JSONObject o = toJson(keys, values);
        try {
            // Added after the given keys, so a caller's own token key is overwritten.
            o.put("token", SXJXFApplication.aContext.getToken());
        } catch (JSONException e) {
            // A JSON error is only logged; the body still goes out with what was added.
            Log.e(e);
        }
        return o.toString();
    }

    private static JSONObject toJson(String[] keys, Object[] values) {
        JSONObject o = new JSONObject();
        try {
            // Keys and values pair by index; values must be at least as long as keys.
            for (int i = 0; i < keys.length; i++) {
                // A null value leaves its key out.
                o.put(keys[i], values[i]);
            }
        } catch (JSONException e) {
            Log.e(e);
        }
        return o;
    }
}
