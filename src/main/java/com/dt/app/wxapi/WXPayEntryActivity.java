/*
 * Receives the WeChat payment result, shows a success or failure toast, and closes the pay-way
 * screen if it still exists. The activity finishes itself right away in onCreate.
 */
package com.dt.app.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.dt.app.pay.ChoosePayWayActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果：微信支付后回到这里，提示结果并关闭选择支付方式页
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only errCode 0 counts as success; every other code shows failure.
        Toast.makeText(this, resp.errCode == 0 ? "支付成功" : "支付失败", Toast.LENGTH_SHORT).show();
        if (ChoosePayWayActivity.instance != null) {
            ChoosePayWayActivity.instance.back();
        }
    }
}
