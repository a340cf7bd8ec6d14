/*
 * Holds no state: the lazily created single instance reads the system display metrics again on
 * every call.
 */
package com.dt.app.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 设备屏幕信息（单例）
 */
public class ZTDeviceInfo {

    private static ZTDeviceInfo instance;

    private ZTDeviceInfo() {
    }

    /**
     * synchronized keeps two threads from each creating an instance on first use.
     */
    public static synchronized ZTDeviceInfo getInstance() {
        if (instance == null) {
            instance = new ZTDeviceInfo();
        }
        return instance;
    }

    /**
     * 屏幕宽度(px)
     */
    public int getWidthDevice() {
        // Resources.getSystem needs no Context.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 屏幕高度(px)
     */
    public int getHeightDevice() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm.heightPixels;
    }
}
