/*
 * A screen that adds nothing to the base activity except the fixed title passed to
 * initSimpleTitle.
 */
package com.dt.app.ui.test;

import android.os.Bundle;

import com.dt.app.base.BaseActivity;

/**
 * GIF 测试页：标题栏和返回
 */
public class GifTest extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSimpleTitle("GIF测试");
    }
}
