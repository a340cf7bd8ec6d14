/**
 * Stand-in for the xUtils 2 LogUtils (the library is not served): only the static e(String) the
 * app calls, written to android.util.Log at error level.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "xUtils";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
