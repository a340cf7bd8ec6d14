/*
 * The login page of the welcome video. login() trims both inputs, shakes the box that fails, and
 * otherwise calls DTFactoryApi.loginData. That call saves the member and opens the home page
 * itself; this page only stores the password on code 1, or shakes and clears the password box on
 * failure. The onFailure that loginData sends right after a failed onSuccess shows the server's
 * message. One shake animation is shared with LoginAnimation2.
 */
package com.dt.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dt.app.R;
import com.dt.app.animation.LoginAnimation2;
import com.dt.app.bean.DTUser;
import com.dt.app.common.DTFactoryApi;
import com.dt.app.common.ResultLinstener;
import com.dt.app.utils.Constant;
import com.dt.app.utils.LogUtils;
import com.dt.app.utils.PreferencesUtils;
import com.dt.app.utils.ToastUtils;

/**
 * 开机视频的最后一页：登录框。账号输入的检查由 LoginAnimation2 负责，这里负责登录。
 */
public class WelcomeLoginFragment extends Fragment {

    /**
     * These are the values LoginAnimation2 writes into input_result for a phone number or an
     * email.
     */
    public static final Integer Mobile = 1;
    public static final Integer Email = 2;

    public EditText et_guid_username;
    public EditText et_guid_pwd;
    /**
     * 账号的类型：Email、Mobile，无法识别时为 -1（由 LoginAnimation2 设置）
     */
    public Integer input_result = -1;

    private Button btn_welcome_login;
    private LoginAnimation2 mLoginAnimation;
    /**
     * 输入框抖动动画，只建一次，每次返回同一个实例
     */
    private TranslateAnimation mShakeAnimation;

    public WelcomeLoginFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome_login, container, false);
        et_guid_username = (EditText) view.findViewById(R.id.et_guid_username);
        et_guid_pwd = (EditText) view.findViewById(R.id.et_guid_pwd);
        btn_welcome_login = (Button) view.findViewById(R.id.btn_welcome_login);

        // initEditorListener runs before the password box gets its own action listener below. If
        // it also set one on that box, this later call replaces it.
        mLoginAnimation = new LoginAnimation2(getActivity(), this, view);
        mLoginAnimation.initEditorListener();

        et_guid_pwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                LogUtils.e("--onEditorAction--id = " + actionId);
                // Only the keyboard's Done action logs in. Other actions return false, so the
                // default handling continues.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    login();
                    return true;
                }
                return false;
            }
        });
        btn_welcome_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        return view;
    }

    /**
     * 登陆框抖动动画
     *
     * @return 同一个动画实例
     */
    public Animation transAnimation() {
        if (mShakeAnimation == null) {
            // The box moves from +5 px to -5 px. A repeat count of 4 in REVERSE mode gives 5
            // passes of 20 ms, about 100 ms in all. The view snaps back afterwards because
            // fillAfter is not set.
            mShakeAnimation = new TranslateAnimation(5, -5, 0, 0);
            // The overshoot pushes each pass slightly past its end point, which makes the shake
            // stronger.
            mShakeAnimation.setInterpolator(new OvershootInterpolator());
            mShakeAnimation.setDuration(20);
            mShakeAnimation.setRepeatCount(4);
            mShakeAnimation.setRepeatMode(Animation.REVERSE);
        }
        return mShakeAnimation;
    }

    /**
     * 抖动一个输入框；先去掉 LoginAnimation2 上次挂上的结束监听，免得它在这次抖动结束时改焦点
     */
    private void shake(View view) {
        Animation animation = transAnimation();
        animation.setAnimationListener(null);
        view.startAnimation(animation);
    }

    /**
     * 登录：账号为空抖动账号框，密码为空或少于 6 位抖动密码框，否则提交登录
     */
    private void login() {
        // Both inputs are trimmed, so a password typed as "  12345 " becomes "12345" with length 5
        // and is rejected. A passing password is also sent without its outer spaces.
        String emailOrMobile = et_guid_username.getText().toString().trim();
        final String pwd = et_guid_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(emailOrMobile)) {
            shake(et_guid_username);
            // requestFocus does nothing on a view that cannot take focus, so focusability is
            // turned back on first.
            et_guid_username.setFocusable(true);
            et_guid_username.setFocusableInTouchMode(true);
            et_guid_username.requestFocus();
        } else if (TextUtils.isEmpty(pwd) || pwd.length() < 6) {
            shake(et_guid_pwd);
            et_guid_pwd.setFocusable(true);
            et_guid_pwd.setFocusableInTouchMode(true);
            et_guid_pwd.requestFocus();
        } else {
            DTFactoryApi.loginData(getActivity(), emailOrMobile, pwd, new ResultLinstener() {
                @Override
                public void onSuccess(Object obj) {
                    DTUser user = (DTUser) obj;
                    // loginData reports every parsed reply here, so the code decides. On a
                    // failure, clearing the box makes the user retype the password.
                    if (user.getCode() != 1) {
                        shake(et_guid_pwd);
                        et_guid_pwd.setText("");
                    } else {
                        // The view's context stays valid even if the fragment has left its
                        // activity, unlike getActivity.
                        PreferencesUtils.putString(et_guid_pwd.getContext(), Constant.PrefrencesPt.DTpwd, pwd);
                    }
                }

                @Override
                public void onFailure(String obj) {
                    // The reply may come after the fragment has detached, when getActivity is
                    // null.
                    if (getActivity() != null) {
                        ToastUtils.showTextToast(getActivity(), obj);
                    }
                }

                @Override
                public void onException(String exception) {
                    LogUtils.e("--login exception--" + exception);
                }
            });
        }
    }
}
