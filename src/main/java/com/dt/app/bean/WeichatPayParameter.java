/*
 * Holds the parameters needed to start a WeChat Pay payment: app and merchant IDs, package,
 * timestamp, prepay ID, nonce and signature. All are strings with getters only, so they must be
 * filled from outside.
 */
package com.dt.app.bean;

/**
 * 微信支付参数
 */
public class WeichatPayParameter {
    private String appID;
    private String mchID;
    private String packageValue;
    private String timeStamp;
    private String prepareID;
    private String noncestr;
    private String sign;

    public String getAppID() {
        return appID;
    }

    public String getMchID() {
        return mchID;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getPrepareID() {
        return prepareID;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getSign() {
        return sign;
    }
}
