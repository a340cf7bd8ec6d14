/*
 * Signs the user in with QQ or WeChat through UMeng. On success it opens Register2DTActivity with
 * the platform's screen name, so a DT account can be bound; on error it shows a toast naming the
 * platform. The activity and controller are given once to the constructor and used for every call.
 */
package com.dt.app.common.threelogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dt.app.ui.login.Register2DTActivity;
import com.dt.app.utils.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.UMAuthListener;

/**
 * 第三方登录(QQ / 微信): signs in through UMeng; a signed-in user goes on to Register2DTActivity
 * with his name ("userName") to bind a DT account.
 */
public class LoginQQHelper {

    private Activity mActivity;
    private UMSocialService mController;

    public LoginQQHelper(Activity activity, UMSocialService controller) {
        this.mActivity = activity;
        this.mController = controller;
    }

    public void updateUserInfo(final SHARE_MEDIA platform) {
        mController.doOauthVerify(mActivity, platform, new UMAuthListener() {
            @Override
            public void onComplete(Bundle info, SHARE_MEDIA media) {
                Intent intent = new Intent(mActivity, Register2DTActivity.class);
                // A bundle without screen_name puts a null userName extra.
                intent.putExtra("userName", info.getString("screen_name"));
                mActivity.startActivity(intent);
            }

            @Override
            public void onError(String message, SHARE_MEDIA media) {
                // Any platform other than QQ is reported as 微信, including ones this helper was not
                // meant for.
                String name = media == SHARE_MEDIA.QQ ? "QQ" : "微信";
                ToastUtils.showTextToast(mActivity, name + "登录失败，请稍后再试");
            }
        });
    }
}
