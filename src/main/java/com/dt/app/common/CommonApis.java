/*
 * Sends the like or unlike request for one work and passes the server's data back to the callback
 * as JSON text.
 */
package com.dt.app.common;

import android.content.Context;

import com.dt.app.listener.HandleCallbackSimple;
import com.dt.app.utils.Constant;
import com.dt.app.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 作品相关的公共接口
 */
public class CommonApis {

    /**
     * 喜欢/取消喜欢作品，成功时把返回的 data(JSON 文本) 交给 callback
     */
    public static void likeSubmit(Context context, boolean like, long worksId, final HandleCallbackSimple<String> callback) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("worksId", worksId);
        // When like is true this uses the like URL; otherwise it uses the unlike URL.
        String url = like ? Constant.URL.DTWorksLike : Constant.URL.DTWorksUnlike;
        // Passing new String() as the prototype makes postCommon return data as raw JSON text
        // instead of parsing it into an object.
        RequestApi.postCommon(context, url, data, new ResultLinstener<String>() {
            @Override
            public void onSuccess(String obj) {
                callback.onSuccess(obj);
            }

            @Override
            public void onFailure(String obj) {
                // Failures and exceptions are only logged. The callback hears nothing in these
                // cases, so it must not wait for a reply.
                LogUtils.e("likeSubmit failure: " + obj);
            }

            @Override
            public void onException(String exception) {
                LogUtils.e("likeSubmit exception: " + exception);
            }
        }, new String());
    }
}
