/*
 * Android Application subclass that stores itself in a static field during onCreate, so other code
 * can reach it through getInstance, and that also holds the startup page data list.
 */
package com.dt.app;

import android.app.Application;

import com.dt.app.bean.DTInitData;

import java.util.List;

/**
 * 应用入口：保存全局实例和启动数据
 */
public class DTApplication extends Application {

    private static DTApplication instance;

    /**
     * 启动页数据，未取到时为 null
     */
    private List<DTInitData.DmData> dmDatas;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static DTApplication getInstance() {
        // Returns null if called before onCreate has run.
        return instance;
    }

    public List<DTInitData.DmData> getDmDatas() {
        return dmDatas;
    }
}
