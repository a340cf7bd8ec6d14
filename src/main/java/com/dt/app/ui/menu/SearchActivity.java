/*
 * A screen that adds nothing to the base activity except the fixed title it gives initSimpleTitle.
 */
package com.dt.app.ui.menu;

import android.os.Bundle;

import com.dt.app.base.BaseActivity;

/**
 * 搜索页：标题栏和返回
 */
public class SearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSimpleTitle("搜索");
    }
}
