package com.ixlaria.zhangnong.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.orhanobut.logger.Logger;

/**
 * JSON through one shared Gson.
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    /**
     * Null for null, empty or malformed JSON, so callers treat an unreadable reply as a failure.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            Logger.w("fromJson failed: " + e.getMessage());
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
