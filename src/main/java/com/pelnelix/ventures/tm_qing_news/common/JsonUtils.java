/*
 * Converts objects to and from JSON through one shared Gson instance, returning null instead of
 * throwing when the text can't be parsed.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    /** null for a null, empty or invalid json. */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            // Gson throws a JsonParseException subclass for malformed text, which is turned into
            // null here.
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }
}
