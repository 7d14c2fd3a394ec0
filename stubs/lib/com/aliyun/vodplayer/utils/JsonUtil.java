// Stand-in for the Aliyun VOD player SDK (com.aliyun.vodplayer.utils.JsonUtil), written from this app's calls.
package com.aliyun.vodplayer.utils;

import org.json.JSONObject;

public class JsonUtil {
    /** The value of key as text, or null when the object or key is absent. */
    public static String getString(JSONObject json, String key) {
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return null;
        }
        return json.optString(key);
    }
}
