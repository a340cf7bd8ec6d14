/**
 * Stand-in listener for UMeng social's sign-in (the old UMeng social SDK is not served): told by
 * UMSocialService.doOauthVerify whether the user signed in on the platform.
 */
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMAuthListener {

    /** The user signed in; info holds the user's name under "screen_name". */
    void onComplete(Bundle info, SHARE_MEDIA platform);

    /** Nobody signed in; message says why. */
    void onError(String message, SHARE_MEDIA platform);
}
