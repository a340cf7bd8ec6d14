package com.dt.app.bean;

/**
 * 启动数据
 */
public class DTInitData {
    /**
     * 启动页的一项数据
     */
    public static class DmData {
    }
}
