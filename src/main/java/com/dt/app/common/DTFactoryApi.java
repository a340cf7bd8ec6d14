/*
 * Account calls: check an account, log in, register by phone, and reset the password. Each goes
 * through RequestApi.commonRequest, which parses the whole reply and always reports it as
 * onSuccess, so every method here checks code == 1 itself. After a successful login or phone
 * registration, saveMember writes the member to preferences and only then does startMain open
 * MainActivity. This order lets the new page read the saved values. Registration and reset share
 * submit, which shows its own toasts and picks what to do next by comparing the URL.
 */
package com.dt.app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dt.app.bean.DTCheckUser;
import com.dt.app.bean.DTUser;
import com.dt.app.ui.main.MainActivity;
import com.dt.app.utils.Constant;
import com.dt.app.utils.LogUtils;
import com.dt.app.utils.PreferencesUtils;
import com.dt.app.utils.ToastUtils;

import java.util.HashMap;

/**
 * 账号相关接口：检查用户、登录、手机注册、重置密码
 */
public class DTFactoryApi {

    /**
     * 检查账号是否已注册，把 DTCheckUser(data 为是否已注册) 交给 listener
     */
    public static void checkUserData(Context context, String loginname, final ResultLinstener listener) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("loginname", loginname);
        // The reply arrives whole, whatever its code, so the listener must read the code on
        // DTCheckUser itself.
        RequestApi.commonRequest(context, Constant.URL.DTCheckUser, data, new ResultLinstener<DTCheckUser>() {
            @Override
            public void onSuccess(DTCheckUser obj) {
                listener.onSuccess(obj);
            }

            @Override
            public void onFailure(String obj) {
                listener.onFailure(obj);
            }

            @Override
            public void onException(String exception) {
                listener.onException(exception);
            }
        }, new DTCheckUser());
    }

    /**
     * 登录：成功时保存用户信息并进入首页。DTUser 总是交给 listener(由它按 code 判断)，
     * 失败时再把服务器的提示交给 onFailure
     */
    public static void loginData(final Context context, String loginname, String pwd, final ResultLinstener listener) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("loginname", loginname);
        data.put("password", pwd);
        RequestApi.commonRequest(context, Constant.URL.DTLogin, data, new ResultLinstener<DTUser>() {
            @Override
            public void onSuccess(DTUser user) {
                // A missing code counts as failure, just like any value other than 1.
                boolean success = user.getCode() != null && user.getCode().intValue() == 1;
                if (success) {
                    // The member is saved before the page opens, so MainActivity can find the
                    // stored id and nickname.
                    saveMember(context, user.getData().getMember());
                    startMain(context);
                }
                // The listener gets the user in both cases. On failure it then also gets onFailure
                // with the server's message, so a failed login calls onSuccess first and onFailure
                // second.
                listener.onSuccess(user);
                if (!success) {
                    listener.onFailure(user.getMessage());
                }
            }

            @Override
            public void onFailure(String obj) {
                listener.onFailure(obj);
            }

            @Override
            public void onException(String exception) {
                // The exception is logged here and then forwarded, so the caller needs no extra
                // logging.
                LogUtils.e("loginData: " + exception);
                listener.onException(exception);
            }
        }, new DTUser());
    }

    /**
     * 手机注册(注册后即登录)：成功时提示、保存用户信息并进入首页，失败时提示服务器信息。
     * listener 可以为 null
     */
    public static void mobileRegData(Context context, String loginname, String pwd, String code, String nickname,
                                     ResultLinstener listener) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("loginname", loginname);
        data.put("password", pwd);
        data.put("code", code);
        data.put("nickname", nickname);
        // The URL is what makes submit treat this call as a registration and log the user in.
        submit(context, Constant.URL.DTMobileReg, data, "注册成功", listener);
    }

    /**
     * 重置密码：成功时提示并关闭当前页面，失败时提示服务器信息。listener 可以为 null
     */
    public static void resetPwdData(Context context, String loginname, String pwd, String code,
                                    ResultLinstener listener) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("loginname", loginname);
        data.put("password", pwd);
        data.put("code", code);
        // Any URL other than the registration one takes the close-the-page branch in submit.
        submit(context, Constant.URL.DTResetPwd, data, "密码重置成功", listener);
    }

    /**
     * 注册与重置密码共用：自己提示结果。注册成功即登录(保存用户信息、进入首页)，
     * 重置成功则关闭当前页面；listener 可以为 null
     */
    private static void submit(final Context context, final String url, HashMap<String, Object> data,
                               final String successText, final ResultLinstener listener) {
        // Unlike loginData, this calls the listener's onSuccess only for code 1, and it shows
        // toasts itself.
        RequestApi.commonRequest(context, url, data, new ResultLinstener<DTUser>() {
            @Override
            public void onSuccess(DTUser user) {
                if (user.getCode() != null && user.getCode().intValue() == 1) {
                    ToastUtils.showTextToast(context, successText);
                    // Only the registration URL saves the member and opens the home page. Any
                    // other URL, here the reset, closes the page only when the context is an
                    // Activity; with any other context the page stays open.
                    if (url.equals(Constant.URL.DTMobileReg)) {
                        saveMember(context, user.getData().getMember());
                        startMain(context);
                    } else if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                    // The listener is optional; null is skipped on every path.
                    if (listener != null) {
                        listener.onSuccess(user);
                    }
                } else {
                    // This calls the anonymous class's own onFailure, so a non-1 code is toasted
                    // and forwarded exactly like a failure message.
                    onFailure(user.getMessage());
                }
            }

            @Override
            public void onFailure(String obj) {
                ToastUtils.showTextToast(context, obj);
                if (listener != null) {
                    listener.onFailure(obj);
                }
            }

            @Override
            public void onException(String exception) {
                // The URL is logged with the exception to tell registration apart from reset.
                LogUtils.e(url + ": " + exception);
                if (listener != null) {
                    listener.onException(exception);
                }
            }
        }, new DTUser());
    }

    /**
     * 保存登录用户的信息，各页面从这些键读取
     */
    private static void saveMember(Context context, DTUser.MemberBean member) {
        // These preference keys are where the rest of the app looks for the logged-in member;
        // changing a key here means changing every reader too.
        PreferencesUtils.putLong(context, Constant.PrefrencesPt.DTid, member.getId());
        PreferencesUtils.putString(context, Constant.PrefrencesPt.DTnickname, member.getNickname());
        PreferencesUtils.putString(context, Constant.PrefrencesPt.DTlogo, member.getLogo());
        PreferencesUtils.putString(context, Constant.PrefrencesPt.DTSignature, member.getSignature());
        PreferencesUtils.putInt(context, Constant.PrefrencesPt.DTgender, member.getGender());
        PreferencesUtils.putString(context, Constant.PrefrencesPt.DTmobilephone, member.getMobilephone());
        PreferencesUtils.putString(context, Constant.PrefrencesPt.DTemail, member.getEmail());
    }

    /**
     * 进入首页，清掉登录注册的页面
     */
    private static void startMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TASK empties the task, so pressing back on the home page does not return to login
        // or registration. It works only together with NEW_TASK, which also allows a non-Activity
        // context to start the page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
