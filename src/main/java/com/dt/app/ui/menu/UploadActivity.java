/*
 * A screen that adds nothing to the base activity except the fixed title passed to
 * initSimpleTitle.
 */
package com.dt.app.ui.menu;

import android.os.Bundle;

import com.dt.app.base.BaseActivity;

/**
 * 上传作品页：标题栏和返回
 */
public class UploadActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSimpleTitle("上传作品");
    }
}
