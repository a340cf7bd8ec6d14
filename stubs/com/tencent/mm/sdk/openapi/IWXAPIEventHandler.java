/**
 * Stand-in for the old WeChat SDK's IWXAPIEventHandler (com.tencent.mm.sdk is not served): receives
 * WeChat's answer through IWXAPI.handleIntent.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onResp(BaseResp resp);
}
