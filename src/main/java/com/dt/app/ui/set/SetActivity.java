/*
 * A screen that adds nothing to the base activity except the fixed title given to initSimpleTitle.
 */
package com.dt.app.ui.set;

import android.os.Bundle;

import com.dt.app.base.BaseActivity;

/**
 * 设置页：标题栏和返回
 */
public class SetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSimpleTitle("设置");
    }
}
