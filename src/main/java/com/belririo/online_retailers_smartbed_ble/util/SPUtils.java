/*
 * Stores settings under string keys in one private preferences file, picking the typed setter or
 * getter from the runtime class of the value or default; apply makes a write readable at once and
 * saves it in the background.
 */
package com.belririo.online_retailers_smartbed_ble.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具，所有键存在同一个文件里。
 * get 的返回类型由默认值的类型决定；put 按值的类型存，其他类型（如 JSONObject）存为文本。
 */
public class SPUtils {

    private static final String FILE_NAME = "share_data";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        // Only Boolean, Integer and Long keep their type; a Float 1.5f is stored as the text
        // "1.5".
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // putString with null removes the key
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /**
     * A key stored with another type than the default's, such as a string read with default false,
     * makes SharedPreferences throw ClassCastException.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = getSp(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void remove(Context context, String key) {
        getSp(context).edit().remove(key).apply();
    }
}
