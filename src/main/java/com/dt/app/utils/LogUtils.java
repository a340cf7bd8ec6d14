/*
 * Logs at error level under one tag; a null message prints as "null".
 */
package com.dt.app.utils;

import android.util.Log;

/**
 * 日志输出，统一使用 DT 标签
 */
public class LogUtils {

    public static final String TAG = "DT";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
