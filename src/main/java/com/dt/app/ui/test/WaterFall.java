/*
 * A screen that adds nothing to the base activity except the fixed title given to initSimpleTitle.
 */
package com.dt.app.ui.test;

import android.os.Bundle;

import com.dt.app.base.BaseActivity;

/**
 * 瀑布流测试页：标题栏和返回
 */
public class WaterFall extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSimpleTitle("瀑布流");
    }
}
