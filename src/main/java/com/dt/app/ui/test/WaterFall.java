package com.dt.app.ui.test;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dt.app.R;
import com.dt.app.base.BaseActivity;

/**
 * 瀑布流测试页：标题栏和返回
 */
public class WaterFall extends BaseActivity {

    private View iv_back;
    private TextView tv_content_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_title);
        iv_back = findViewById(R.id.iv_back);
        tv_content_title = (TextView) findViewById(R.id.tv_content_title);
        tv_content_title.setText("瀑布流");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
