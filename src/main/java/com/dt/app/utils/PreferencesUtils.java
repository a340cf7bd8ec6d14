/*
 * Wraps one private shared-preferences file so that every read and write goes through the same
 * store. Getters return null for a missing string and 0 for a missing number, so a stored 0 and an
 * absent key look the same.
 */
package com.dt.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置读写，全部存放在一个文件里
 */
public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "dt_preferences";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        // commit writes to disk on the calling thread before it returns; its boolean result is
        // ignored.
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).commit();
    }

    public static long getLong(Context context, String key) {
        return getPreferences(context).getLong(key, 0);
    }

    public static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).commit();
    }

    public static void remove(Context context, String key) {
        getPreferences(context).edit().remove(key).commit();
    }
}
