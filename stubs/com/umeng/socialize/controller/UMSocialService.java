/**
 * Stand-in for UMeng social's UMSocialService (the old UMeng social SDK is not served): the
 * sign-in call. It answers at once: with the user set by UMServiceFactory.setSignedInUser (tests
 * only), else with "not signed in" through the listener's onError.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.UMAuthListener;

public class UMSocialService {

    private final String descriptor;

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public void doOauthVerify(Context context, SHARE_MEDIA platform, UMAuthListener listener) {
        String userName = UMServiceFactory.getSignedInUser();
        if (userName == null) {
            listener.onError("未登录 (" + descriptor + ")", platform);
            return;
        }
        Bundle info = new Bundle();
        info.putString("screen_name", userName);
        listener.onComplete(info, platform);
    }
}
