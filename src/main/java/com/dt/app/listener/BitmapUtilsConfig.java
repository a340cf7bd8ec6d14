/*
 * Hands every caller one shared BitmapUtils, created on the first request with the application
 * instance. Synchronized so that two first calls cannot each create one.
 */
package com.dt.app.listener;

import com.dt.app.DTApplication;
import com.lidroid.xutils.BitmapUtils;

/**
 * 全局共用的图片加载器
 */
public class BitmapUtilsConfig {

    private static BitmapUtils bitmapUtils;

    public static synchronized BitmapUtils getBitmapUtils() {
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(DTApplication.getInstance());
        }
        return bitmapUtils;
    }
}
