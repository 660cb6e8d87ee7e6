package com.caldavel.gmsupersdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The store's SharedPreferences. A value is read with the type of its default and written with
 * the type of the value: Boolean, else String.
 */
public class GmStoreSpUtil {
    private static final String FILE_NAME = "gm_store";

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        // getString throws ClassCastException when the key holds a Boolean, so a key must always
        // be read with a default of the type it was written with.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // putString with null removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates memory at once and the file later, so a get right after sees the new
        // value.
        editor.apply();
    }
}
