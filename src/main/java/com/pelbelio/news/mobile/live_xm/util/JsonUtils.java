package com.pelbelio.news.mobile.live_xm.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonUtils {
    /** null for a null, empty or invalid json. */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return new Gson().fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
