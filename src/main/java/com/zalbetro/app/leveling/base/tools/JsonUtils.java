/*
 * Turns an org.json JSONObject into a typed object by re-serialising it and mapping it with one
 * shared Gson instance.
 */
package com.zalbetro.app.leveling.base.tools;

import com.google.gson.Gson;

import org.json.JSONObject;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static <T> T parse(JSONObject json, Class<T> cls) {
        return GSON.fromJson(json.toString(), cls);
    }
}
