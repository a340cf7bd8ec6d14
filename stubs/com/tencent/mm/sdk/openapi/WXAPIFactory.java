/**
 * Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk is not served): the handles it
 * gives answer that WeChat is not installed (isWXAppInstalled false, registerApp and sendReq
 * false), unless a test has called setWXAppInstalled(true), after which they answer installed and
 * sent (true); a payment sent then is answered unpaid (errCode -2, cancelled) the way WeChat
 * answers: by opening the app's .wxapi.WXPayEntryActivity, whose handleIntent hands it on.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private static final String ERR_CODE = "_wxapi_baseresp_errcode";

    private static volatile boolean wxAppInstalled;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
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
                if (wxAppInstalled && req instanceof PayReq) {
                    Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
                    context.startActivity(answer.putExtra(ERR_CODE, -2).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                return wxAppInstalled;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra(ERR_CODE)) {
                    return false;
                }
                // This always gives a bare BaseResp holding only errCode. The real WeChat handle
                // gives a payment's answer as a PayResp.
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(ERR_CODE, -1);
                handler.onResp(resp);
                return true;
            }
        };
    }

    /** For tests only: whether the handles made from now on answer "installed / sent" (default false). */
    public static void setWXAppInstalled(boolean installed) {
        wxAppInstalled = installed;
    }
}
