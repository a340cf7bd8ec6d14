/*
 * Base activity with a helper that builds a page made only of a title bar: it sets the shared
 * layout, fills the title and makes the back icon finish the activity.
 */
package com.dt.app.base;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dt.app.R;

/**
 * 普通页面的基类
 */
public class BaseActivity extends Activity {

    /**
     * 只有标题栏的简单页面：显示标题，返回键关闭页面
     */
    protected void initSimpleTitle(String title) {
        // This replaces any content view set earlier, so it suits only pages with nothing but the
        // title bar.
        setContentView(R.layout.activity_simple_title);
        TextView tv_content_title = (TextView) findViewById(R.id.tv_content_title);
        tv_content_title.setText(title);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
