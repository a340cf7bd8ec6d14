/*
 * A screen that adds nothing to the base activity beyond the fixed title it passes to
 * initSimpleTitle.
 */
package com.dt.app.order;

import android.os.Bundle;

import com.dt.app.base.BaseActivity;

/**
 * 我的订单页：标题栏和返回
 */
public class MyOrderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSimpleTitle("我的订单");
    }
}
