/*
 * A screen that adds nothing to the base activity except the fixed title it hands to
 * initSimpleTitle.
 */
package com.dt.app.ui.art;

import android.os.Bundle;

import com.dt.app.base.BaseActivity;

/**
 * 编辑作品页：标题栏和返回
 */
public class ArtistWorkEditActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSimpleTitle("编辑作品");
    }
}
