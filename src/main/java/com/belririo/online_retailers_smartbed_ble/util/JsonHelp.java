/*
 * Converts objects to JSON and back through one shared Gson instance with default settings.
 */
package com.belririo.online_retailers_smartbed_ble.util;

import com.google.gson.Gson;

/**
 * Gson 序列化 / 反序列化。
 */
public class JsonHelp {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Malformed JSON text makes Gson throw.
     */
    public static <T> T json2Bean(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
