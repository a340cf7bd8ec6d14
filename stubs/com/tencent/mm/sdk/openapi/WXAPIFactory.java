/**
 * Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk is not served): the handles it
 * gives answer that WeChat is not installed (isWXAppInstalled false, registerApp and sendReq
 * false), unless a test has called setWXAppInstalled(true), after which they answer installed and
 * sent (true).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    private static volatile boolean wxAppInstalled;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return wxAppInstalled;
            }

            @Override
            public boolean registerApp(String appId) {
                return wxAppInstalled;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return wxAppInstalled;
            }
        };
    }

    /** For tests only: whether the handles made from now on answer "installed / sent" (default false). */
    public static void setWXAppInstalled(boolean installed) {
        wxAppInstalled = installed;
    }
}
