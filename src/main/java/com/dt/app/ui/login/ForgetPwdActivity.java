/*
 * Drives a password reset: the user enters a login name, requests a verification code, then types
 * a new password twice and submits it through DTFactoryApi.resetPwdData. xUtils injection in
 * onCreate binds the view fields and the @OnClick handlers, and every listener depends on those
 * fields. ForgetPwdHelper gets this activity and sets up listeners, focus handling and a delayed
 * animation. A global-layout listener works out whether the soft keyboard is open from the visible
 * window frame and lifts the form once per opening. sendVerfyCode and onDestroy share one
 * SafeCountTimer, which locks the send button for 60 seconds and is cancelled when the activity is
 * destroyed.
 */
package com.dt.app.ui.login;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dt.app.R;
import com.dt.app.base.BaseActivity;
import com.dt.app.bean.DTVerfiyCode;
import com.dt.app.common.DTFactoryApi;
import com.dt.app.common.RequestApi;
import com.dt.app.common.ResultLinstener;
import com.dt.app.utils.Constant;
import com.dt.app.utils.ForgetPwdHelper;
import com.dt.app.utils.InputMethodUtil;
import com.dt.app.utils.LogUtils;
import com.dt.app.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

public class ForgetPwdActivity extends BaseActivity{

    @ViewInject(R.id.linear_forget)
    public LinearLayout linear_forget;
    @ViewInject(R.id.forget_username_linear)
    public LinearLayout forget_username_linear;
    @ViewInject(R.id.iv_login_register_back_top)
    public ImageView iv_login_register_back_top;
    @ViewInject(R.id.tv_login_register_top)
    public TextView tv_login_register_top;
    @ViewInject(R.id.linear_forget_pwd)
    public FrameLayout linear_forget_pwd;
    @ViewInject(R.id.forget_username_et)
    public EditText forget_username_et;
    @ViewInject(R.id.forget_input_resetpwd)
    public EditText forget_input_resetpwd;
    @ViewInject(R.id.forget_input_pwd_confirm)
    public EditText forget_input_pwd_confirm;
    @ViewInject(R.id.forget_send_code)
    public Button forget_send_code;
    @ViewInject(R.id.forget_input_code_et)
    public EditText forget_input_code_et;
    @ViewInject(R.id.forget_btn_pwd_ok)
    public Button forget_btn_pwd_ok;

    /**
     * Constant values 1 and 2; input_result starts at -1.
     */
    public static Integer Mobile = Integer.valueOf(1);
    public static Integer Email = Integer.valueOf(2);
    public Integer input_result = Integer.valueOf(-1);

    private Activity mActivity;
    /**
     * Pixels of screen hidden below the visible frame, updated on every layout pass; above 0 means
     * the keyboard is treated as open.
     */
    private int heightDifference = 0;
    private ForgetPwdHelper mForgetHelper;
    /**
     * True while a keyboard opening has already been handled, so moveView runs once per opening
     * rather than on every layout pass.
     */
    private boolean ishasKeybord = false;
    private Handler mhandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dt_forget_pwd);
        // Must come before any use of the @ViewInject fields, which stay null until this call
        // binds them.
        ViewUtils.inject(this);
        mActivity = this;
        mForgetHelper = new ForgetPwdHelper(mActivity);
        // Runs initAnimation on the main looper 100 ms later instead of directly inside onCreate.
        mhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mForgetHelper.initAnimation();
            }
        }, 100);

        tv_login_register_top.setText("忘记密码");
        mForgetHelper.initListener();
        mForgetHelper.initFocusListeners();

        // Compares the root view height with the bottom of the visible frame, e.g. root 1920 and
        // frame bottom 1200 give heightDifference 720, so the keyboard counts as open.
        linear_forget_pwd.getViewTreeObserver().addOnGlobalLayoutListener(new
                                                                          ViewTreeObserver.OnGlobalLayoutListener() {
                                                                              @Override
                                                                              public void onGlobalLayout() {
                                                                                  Rect r = new Rect();
                                                                                  mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                                                                                  int screenHeight = mActivity.getWindow().getDecorView().getRootView().getHeight();
                                                                                  heightDifference = screenHeight - r.bottom;

                                                                                  // Only the first layout pass with the keyboard open
                                                                                  // moves the view; any pass with a difference of 0 or
                                                                                  // less resets the flag for the next opening.
                                                                                  if (heightDifference > 0 && !ishasKeybord) {
                                                                                      // If none of the three input views is visible, the
                                                                                      // method returns without setting the flag, so the
                                                                                      // check runs again on the next layout pass.
                                                                                      if (!(forget_username_linear.getVisibility() == View.VISIBLE || forget_input_resetpwd.getVisibility() == View.VISIBLE || forget_input_pwd_confirm.getVisibility() == View.VISIBLE))
                                                                                          return;
                                                                                      ishasKeybord = true;
                                                                                      moveView();
                                                                                  } else {
                                                                                      ishasKeybord = false;
                                                                                  }


                                                                              }
                                                                          });

        linear_forget_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the background hides the keyboard only while the last layout pass saw it
                // open.
                if (heightDifference > 0) {
                    InputMethodUtil.hideSoftInput(mActivity);
                }
            }
        });

        forget_btn_pwd_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: new password empty, new password shorter than 6,
                // confirmation empty, mismatch. The first failing check clears its field and shows
                // a red hint, e.g. "12345" (length 5) is cleared. Passwords are compared
                // untrimmed, while the user name and code are trimmed.
                String str_resetpwd = forget_input_resetpwd.getText().toString();
                String str_comfirmpwd = forget_input_pwd_confirm.getText().toString();

                if (TextUtils.isEmpty(str_resetpwd)) {
                    forget_input_resetpwd.setText("");
                    forget_input_resetpwd.setHint("密码不能为空");
                    forget_input_resetpwd.setHintTextColor(getResources().getColor(R.color.red));
                } else if (str_resetpwd.length() < 6) {
                    forget_input_resetpwd.setText("");
                    forget_input_resetpwd.setHint("密码不能少于六位");
                    forget_input_resetpwd.setHintTextColor(getResources().getColor(R.color.red));
                } else {
                    if (TextUtils.isEmpty(str_comfirmpwd)) {
                        forget_input_pwd_confirm.setText("");
                        forget_input_pwd_confirm.setHint("确认密码不能为空");
                        forget_input_pwd_confirm.setHintTextColor(getResources().getColor(R.color.red));
                    } else {
                        if (str_resetpwd.equals(str_comfirmpwd)) {
                            String str_user = forget_username_et.getText().toString().trim();
                            String str_verfycode= forget_input_code_et.getText().toString().trim();
                            // The user name and code are read only here, after both passwords
                            // pass. The final null means no result listener is given for this
                            // call.
                            DTFactoryApi.resetPwdData(ForgetPwdActivity.this, str_user, str_resetpwd, str_verfycode, null);

                        } else {
                            forget_input_pwd_confirm.setText("");
                            forget_input_pwd_confirm.setHint("两次密码输入不一致");
                            forget_input_pwd_confirm.setHintTextColor(getResources().getColor(R.color.red));

                        }
                    }

                }

            }
        });
    }

    @OnClick(R.id.iv_login_register_back_top)
    public void forgetBack(View view){
        finish();
    }

    @OnClick(R.id.forget_send_code)
    public void sendVerfyCode(View view){

        String phoneNumber = forget_username_et.getText().toString().trim();
         // After trimming, an empty name shows a toast and neither the timer nor the request
         // starts.
         if (TextUtils.isEmpty(phoneNumber)){
             ToastUtils.showTextToast(mActivity,"不能为空");
         }
        else {

             HashMap<String,Object> hashMap = new HashMap<String,Object>();
             hashMap.put("loginname",phoneNumber);
             hashMap.put("usage","findpwd");
             // The countdown starts before the request is sent, so the button stays locked for the
             // full 60 seconds whatever the request returns.
             safeCountTimer = new SafeCountTimer(60000, 1000);
             safeCountTimer.start();
             try {
                 RequestApi.commonRequest(this, Constant.URL.DTSendVerfyCode, hashMap, new ResultLinstener<DTVerfiyCode>() {
                     @Override
                     public void onSuccess(DTVerfiyCode result) {
                         // Only code 1 reveals the code field with a slide-in animation; any other
                         // code shows the server's message instead.
                         if (result.getCode() == 1)
                         {
                             str_sendverfycode = result.getData();
                             LogUtils.e("===str_sendverfycode received===");
                             forget_input_code_et.setVisibility(View.VISIBLE);
                             Animation animation_verfycode = AnimationUtils.loadAnimation(mActivity, R.anim.forget_pwd_in_from_bottom);
                             forget_input_code_et.startAnimation(animation_verfycode);
                             animation_verfycode.setAnimationListener(new Animation.AnimationListener() {
                                 @Override
                                 public void onAnimationStart(Animation animation) {

                                 }

                                 @Override
                                 public void onAnimationEnd(Animation animation) {
                                     // Focus is requested only after the slide-in finishes, so the
                                     // field receives it once it is fully shown.
                                     forget_input_code_et.setFocusable(true);
                                     forget_input_code_et.requestFocus();
                                 }

                                 @Override
                                 public void onAnimationRepeat(Animation animation) {

                                 }
                             });

                         } else {
                             ToastUtils.showTextToast(mActivity, result.getMessage());
                         }
                     }

                     @Override
                     public void onFailure(String msg) {

                     }

                     @Override
                     public void onException(String msg) {
                         ToastUtils.showTextToast(mActivity, "发送失败，请稍后再试");
                     }
                 },new DTVerfiyCode());
             }
             catch (Exception e){

             }

         }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick/onFinish calls from updating views of a destroyed
        // activity.
        if (safeCountTimer != null) {
            safeCountTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity, and the event is still passed to the superclass.
        if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    public void moveView() {
        // Expects linear_forget's parent to be a FrameLayout, or the cast throws. The 200 bottom
        // margin is in pixels, and requestLayout applies it.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) linear_forget.getLayoutParams();
        params.setMargins(0, 0, 0, 200);
        linear_forget.requestLayout();
    }

    public SafeCountTimer safeCountTimer ;

    /**
     * An inner class, so its callbacks can reach this activity's views and resources.
     */
    public class SafeCountTimer extends CountDownTimer {
        public SafeCountTimer(long millisInFuture, long countDownInterval) {
            // 参数millisInFuture表示以毫秒为单位 倒计时的总数
            // 例如 millisInFuture=1000 表示1秒
            //
            // 参数countDownInterval 表示 间隔 多少毫秒 调用一次 onTick 方法
            // 例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick()
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the button's enabled state, colours and label once the countdown ends.
            forget_send_code.setEnabled(true);
            forget_send_code.setBackgroundResource(R.color.white);
            forget_send_code.setTextColor(getResources().getColor(R.color.background));
            forget_send_code.setText("发送验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds left, e.g. 45300 ms shows "45". The button is
            // disabled again on every tick.
            forget_send_code.setText("" + millisUntilFinished / 1000);
            forget_send_code.setTextColor(Color.WHITE);
            forget_send_code.setBackgroundResource(R.color.background);

            forget_send_code.setEnabled(false);
        }
    }

    private String str_sendverfycode;

}
