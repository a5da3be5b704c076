package com.dalrivik.user.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the signed-in user's values (token, phone, userid, isLogin) in one SharedPreferences file.
 * A value is stored and read back with the type of the object passed in: String, Integer,
 * Boolean, Float or Long; anything else is stored as its toString().
 */
public class SharedPreferencesUtis {

    private static final String FILE_NAME = "user_data";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // A null value is stored as the string "null", as String.valueOf gives.
            editor.putString(key, String.valueOf(value));
        }
        // apply() writes to disk in the background; getParam sees the new value at once.
        editor.apply();
    }

    /**
     * Returns the stored value, or defaultObject when the key is absent, as the default's type.
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getSp(context);
        // The default's type picks the getter, so it must match the stored type: a key stored as
        // Long and read with an Integer default throws ClassCastException.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Any other default, or null, reads the value as a String.
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    /** Removes every stored value (sign-out). */
    public static void cleardata(Context context) {
        // Clears every key in the file, not only the sign-in ones.
        getSp(context).edit().clear().apply();
    }
}
