/**
 * Stand-in for the old WeChat SDK's PayReq (com.tencent.mm.sdk is not served): a payment request,
 * the fields the app fills from the server's reply.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String packageValue;
    public String timeStamp;
    public String prepayId;
    public String nonceStr;
    public String sign;
}
