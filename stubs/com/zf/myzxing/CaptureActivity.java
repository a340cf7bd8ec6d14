/**
 * Stand-in for the project's ZXing scanner screen com.zf.myzxing.CaptureActivity (a camera
 * scanner cannot be had here): an Activity built in code that says no camera is available;
 * back closes it.
 */
package com.zf.myzxing;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv_no_camera = new TextView(this);
        tv_no_camera.setGravity(Gravity.CENTER);
        tv_no_camera.setText("没有可用的摄像头，无法扫描二维码");
        setContentView(tv_no_camera);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
