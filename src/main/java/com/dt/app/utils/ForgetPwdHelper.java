/*
 * Drives the forgot-password screen of ForgetPwdActivity by reading and writing that activity's
 * view fields directly. It reveals the username field, then the send-code button, the code field
 * and the two new-password fields in turn, as each input passes its check. The username text
 * watcher stores the text in userName. Both checkExist and the username editor action send that
 * value to DTFactoryApi.checkUserData, and the answer decides whether the send-code button
 * appears. Editor actions validate the code and passwords and, once the confirmation matches, call
 * DTFactoryApi.resetPwdData. Error hints come paired with making a field unfocusable, and only the
 * listeners from initFocusListeners make the code and password fields focusable again.
 */
package com.dt.app.utils;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dt.app.R;
import com.dt.app.bean.DTCheckUser;
import com.dt.app.common.DTFactoryApi;
import com.dt.app.common.ResultLinstener;
import com.dt.app.ui.login.ForgetPwdActivity;
import com.lidroid.xutils.util.LogUtils;

public class ForgetPwdHelper {
    /**
     * The screen this helper drives. Every method reaches straight into its view fields, so those
     * must be bound before any init method runs.
     */
    private ForgetPwdActivity mForgetPwd;
    /**
     * Last text seen by the username watcher, updated on every edit, including the clearing done
     * by setText(""). The network checks send this value rather than rereading the field.
     */
    private String userName;

    /**
     * The cast throws ClassCastException for any other Activity, so only a ForgetPwdActivity may
     * be passed.
     */
    public ForgetPwdHelper(Activity activity) {
        this.mForgetPwd = (ForgetPwdActivity) activity;
    }

    /**
     * Makes the username field visible and slides it in. It also sets this window's screen
     * brightness override to the maximum of 1.0 through its layout params.
     */
    public void initAnimation() {
        mForgetPwd.forget_username_et.setVisibility(View.VISIBLE);
        final Animation animation_register = AnimationUtils.loadAnimation(mForgetPwd, R.anim.login_in_from_right);
        mForgetPwd.forget_username_et.startAnimation(animation_register);
        Window window =mForgetPwd. getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = 1.0f;
        window.setAttributes(lp);
        animation_register.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Registers two text watchers. The username one runs the format and server checks at 11
     * characters and rewinds every later step otherwise. The code one jumps to the new-password
     * step at 6 characters.
     */
    public void initListener() {
        mForgetPwd.forget_username_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                userName = s.toString();
                // The check only runs once exactly 11 characters are typed. Any other
                // length, including 12 or more, falls to the reset branch below. So a longer entry
                // is never rejected, it just hides the later steps.
                if (userName.length() == 11) {
                    // A mobile number or an email address of this length goes on to the check.
                    if (!Utils.isMobile(userName) && !Utils.isEmail(userName)) {
                        // setText("") runs this watcher again with an empty string. That pass
                        // takes the reset branch below and hides the later steps, while the red
                        // hint stays because that branch never touches the username hint.
                        mForgetPwd.forget_username_et.setText("");
                        mForgetPwd.forget_username_et.setHint("请输入正确的手机号或邮箱");
                        mForgetPwd.forget_username_et.setHintTextColor(mForgetPwd.getResources().getColor(R.color.red));

                    } else {
                        // Reached for each edit that leaves a valid 11-character value, so going
                        // back to 11 characters sends another request.
                        checkExist();
                    }
                } else {
                    // Any length other than 11 rewinds the flow: the send-code button and three
                    // later fields are hidden and emptied, their hints go back to gray defaults,
                    // and the countdown is cancelled. Example: deleting one digit from an 11-digit
                    // entry leaves 10 characters and lands here.
                    mForgetPwd.forget_send_code.setVisibility(View.GONE);
                    mForgetPwd.forget_input_code_et.setVisibility(View.GONE);
                    mForgetPwd.forget_input_resetpwd.setVisibility(View.GONE);
                    mForgetPwd. forget_input_pwd_confirm.setVisibility(View.GONE);
                    mForgetPwd. forget_input_code_et.setText("");
                    mForgetPwd. forget_input_resetpwd.setText("");
                    mForgetPwd.forget_input_pwd_confirm.setText("");
                    mForgetPwd. forget_input_code_et.setHint(mForgetPwd.getString(R.string.forget_write_code));
                    mForgetPwd. forget_input_code_et.setHintTextColor(mForgetPwd.getResources().getColor(R.color.title_gray_color));
                    mForgetPwd. forget_input_resetpwd.setHint(mForgetPwd.getString(R.string.forget_reset_pwd));
                    mForgetPwd. forget_input_resetpwd.setHintTextColor(mForgetPwd.getResources().getColor(R.color.title_gray_color));
                    mForgetPwd. forget_input_pwd_confirm.setHint(mForgetPwd.getString(R.string.forget_reset_pwd_again));
                    mForgetPwd.forget_input_pwd_confirm.setHintTextColor(mForgetPwd.getResources().getColor(R.color.title_gray_color));
                    // The null check lets this branch run before any countdown has been created.
                    if (mForgetPwd.safeCountTimer != null) {
                        mForgetPwd.safeCountTimer.cancel();
                    }
                    // Puts the send-code button back to enabled, white, with its default label,
                    // whatever state the cancelled countdown left it in.
                    mForgetPwd.forget_send_code.setEnabled(true);
                    mForgetPwd.forget_send_code.setBackgroundResource(R.color.white);
                    mForgetPwd.forget_send_code.setTextColor(mForgetPwd.getResources().getColor(R.color.background));
                    mForgetPwd.forget_send_code.setText("发送验证码");
                }
            }
        });
        mForgetPwd.forget_input_code_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only exactly 6 characters switch steps, and the code itself is not checked here.
                // The username, code and send-code views are hidden while the two password fields
                // and the OK button slide in.
                if (s.length() == 6) {
                    mForgetPwd.forget_username_et.setVisibility(View.GONE);
                    mForgetPwd.forget_input_code_et.setVisibility(View.GONE);
                    mForgetPwd.forget_send_code.setVisibility(View.GONE);
                    mForgetPwd.forget_input_resetpwd.setVisibility(View.VISIBLE);
                    mForgetPwd.forget_input_pwd_confirm.setVisibility(View.VISIBLE);
                    mForgetPwd.forget_btn_pwd_ok.setVisibility(View.VISIBLE);
                    mForgetPwd.tv_login_register_top.setText("设置新密码");
                    // One Animation instance is started on all three views, so they move together.
                    final Animation animation_pwd = AnimationUtils.loadAnimation(mForgetPwd, R.anim.forget_pwd_in_from_right);
                    mForgetPwd. forget_input_resetpwd.startAnimation(animation_pwd);
                    mForgetPwd. forget_input_pwd_confirm.startAnimation(animation_pwd);
                    mForgetPwd.forget_btn_pwd_ok.startAnimation(animation_pwd);

                }
            }
        });
    }

    /**
     * Asks the server whether userName is registered. Only the visibility of the send-code button
     * depends on the answer.
     */
    private void checkExist() {
        // Snapshot of the value being checked, compared with userName when the reply arrives.
        // Example: the user types an 11-character value A and deletes a digit before the reply.
        // userName then holds the 10-character text, differs from A, and the reply for A is
        // dropped.
        final String checked = userName;
        DTFactoryApi.checkUserData(mForgetPwd, userName, new ResultLinstener() {
            @Override
            public void onSuccess(Object o) {
                if (!checked.equals(userName)) {
                    return;
                }
                // The cast assumes the success payload is a DTCheckUser. isOK is a Boolean that
                // the if below unboxes.
                final DTCheckUser checkUser = (DTCheckUser) o;
                final Boolean isOK = checkUser.isData();
                LogUtils.e("------isOK------>" + isOK);
                if (isOK) {
                    // The GONE check keeps a repeated positive answer from restarting the slide-in
                    // on a button that is already showing.
                    if (mForgetPwd.forget_send_code.getVisibility() == View.GONE) {
                        mForgetPwd.forget_send_code.setVisibility(View.VISIBLE);
                        final Animation animation_verfycode = AnimationUtils.loadAnimation(mForgetPwd, R.anim.register_verfycode_in_from_right);
                        mForgetPwd.forget_send_code.startAnimation(animation_verfycode);
                    }
                } else {
                    mForgetPwd.forget_username_et.setText("");
                    // Shows the server's own message as the error hint. The + "" makes it a
                    // String, so a null message appears as the text null.
                    mForgetPwd.forget_username_et.setHint(checkUser.getMessage() + "");
                    mForgetPwd.forget_username_et.setHintTextColor(mForgetPwd.getResources().getColor(R.color.red));
                    // Making the field unfocusable keeps the red hint visible. The click listener
                    // in initFocusListeners makes it focusable again.
                    mForgetPwd.forget_username_et.setFocusable(false);
                }

            }

            // On a failure the send-code button stays hidden.
            @Override
            public void onFailure(String s) {

            }

            @Override
            public void onException(String s) {
                // An exception reply only raises a toast. The field and button are left as they
                // were.
                ToastUtils.showTextToast(mForgetPwd, "查询失败，请稍后再试");
            }
        });
    }

    /**
     * Registers editor actions for the four fields. Each fires on the IME action named in its
     * condition, or on a key-down event passed with the action, such as Enter on a hardware
     * keyboard.
     */
    public void initListenAction() {
        mForgetPwd.forget_username_et.setOnEditorActionListener( new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT || (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {

                    // input_result is an Integer: == -1 unboxes it, so both comparisons compare values.
                    if (mForgetPwd.input_result == -1) {
                        mForgetPwd.forget_username_et.setText("");
                        mForgetPwd.forget_username_et.setHint("请输入正确的手机号或邮箱");
                        mForgetPwd.forget_username_et.setHintTextColor(mForgetPwd.getResources().getColor(R.color.red));
                        mForgetPwd. forget_username_et.setFocusable(false);
                    } else {
                        mForgetPwd.forget_username_et.setFocusable(true);
                        // Only an input_result equal to Email or Mobile triggers the server check.
                        // Any other value besides -1 just makes the field focusable again.
                        if (mForgetPwd.input_result.equals(ForgetPwdActivity.Email) || mForgetPwd.input_result.equals(ForgetPwdActivity.Mobile)) {
                            // Same server check as checkExist, but without its stale-reply
                            // comparison. It sends the userName last stored by the watcher rather
                            // than rereading the field.
                            DTFactoryApi.checkUserData(mForgetPwd, userName, new ResultLinstener() {
                                @Override
                                public void onSuccess(Object o) {
                                    final DTCheckUser checkUser = (DTCheckUser) o;
                                    final Boolean isOK = checkUser.isData();
                                    LogUtils.e("------isOK------>" + isOK);
                                    if (isOK) {
                                        // A positive answer records Mobile in input_result even
                                        // when the entry was accepted as Email.
                                        mForgetPwd. input_result = ForgetPwdActivity.Mobile;
                                        if (mForgetPwd.forget_send_code.getVisibility() == View.GONE) {
                                            mForgetPwd.forget_send_code.setVisibility(View.VISIBLE);
                                            final Animation animation_verfycode = AnimationUtils.loadAnimation(mForgetPwd, R.anim.register_verfycode_in_from_right);
                                            mForgetPwd.forget_send_code.startAnimation(animation_verfycode);
                                        }
                                    } else {
                                        mForgetPwd.forget_username_et.setText("");
                                        // Unlike checkExist, this branch shows a fixed hint
                                        // instead of the server's message.
                                        mForgetPwd.forget_username_et.setHint("请填写注册手机号或邮箱");
                                        mForgetPwd.forget_username_et.setHintTextColor(mForgetPwd.getResources().getColor(R.color.red));
                                        mForgetPwd. forget_username_et.setFocusable(false);
                                    }

                                }

                                @Override
                                public void onFailure(String s) {

                                }

                                @Override
                                public void onException(String s) {
                                    ToastUtils.showTextToast(mForgetPwd, "查询失败，请稍后再试");
                                }
                            });
                        }
                    }
                }

                // Returning true consumes the action even when nothing was done, so the keyboard's
                // default handling, such as moving to the next field, does not run.
                return true;
            }

        });
        mForgetPwd.forget_input_code_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT || (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Trimmed before checking, so a code made only of spaces counts as empty.
                    // Example: 12345 is rejected as too short, while 123456 or any longer code
                    // reveals the new-password field.
                    String inputCode = mForgetPwd.forget_input_code_et.getText().toString().trim();
                    if (TextUtils.isEmpty(inputCode)) {
                        mForgetPwd.forget_input_code_et.setText("");
                        mForgetPwd. forget_input_code_et.setHint("验证码不能为空");
                        mForgetPwd. forget_input_code_et.setHintTextColor(mForgetPwd.getResources().getColor(R.color.red));
                        // Staying unfocusable keeps the red hint on screen until the click
                        // listener in initFocusListeners restores focus.
                        mForgetPwd. forget_input_code_et.setFocusable(false);
                    } else if (!TextUtils.isEmpty(inputCode) && inputCode.length() < 6) {
                        mForgetPwd. forget_input_code_et.setText("");
                        mForgetPwd. forget_input_code_et.setHint("验证码不能少于六位");
                        mForgetPwd. forget_input_code_et.setHintTextColor(mForgetPwd.getResources().getColor(R.color.red));
                        mForgetPwd. forget_input_code_et.setFocusable(false);
                    } else {
                        mForgetPwd. forget_input_resetpwd.setVisibility(View.VISIBLE);
                        final Animation animation_pwd = AnimationUtils.loadAnimation(mForgetPwd, R.anim.forget_pwd_in_from_bottom);
                        mForgetPwd. forget_input_resetpwd.startAnimation(animation_pwd);
                    }
                }
                // Returning false lets the default IME handling still run after the checks, for
                // example moving focus to the next field.
                return false;
            }
        });
        mForgetPwd.forget_input_resetpwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT || (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Same checks as the code field. A trimmed password shorter than 6 characters
                    // is rejected, and a valid one reveals the confirmation field.
                    String str_pwd_reset = mForgetPwd. forget_input_resetpwd.getText().toString().trim();
                    if (TextUtils.isEmpty(str_pwd_reset)) {
                        mForgetPwd.forget_input_resetpwd.setText("");
                        mForgetPwd. forget_input_resetpwd.setHint("密码不能为空");
                        mForgetPwd.forget_input_resetpwd.setHintTextColor(mForgetPwd.getResources().getColor(R.color.red));
                        mForgetPwd. forget_input_resetpwd.setFocusable(false);
                    } else if (!TextUtils.isEmpty(str_pwd_reset) && str_pwd_reset.length() < 6) {
                        mForgetPwd. forget_input_resetpwd.setText("");
                        mForgetPwd. forget_input_resetpwd.setHint("密码不能少于六位");
                        mForgetPwd.forget_input_resetpwd.setHintTextColor(mForgetPwd.getResources().getColor(R.color.red));
                        mForgetPwd. forget_input_resetpwd.setFocusable(false);
                    } else {
                        mForgetPwd. forget_input_pwd_confirm.setVisibility(View.VISIBLE);
                        final Animation animation_pwd = AnimationUtils.loadAnimation(mForgetPwd, R.anim.forget_pwd_in_from_bottom);
                        mForgetPwd. forget_input_pwd_confirm.startAnimation(animation_pwd);
                    }
                }
                return false;
            }
        });
        mForgetPwd. forget_input_pwd_confirm.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // This field finishes on IME_ACTION_DONE rather than NEXT, since it is the last
                // step.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    final String str_pwd_confirm = mForgetPwd.forget_input_pwd_confirm.getText().toString().trim();
                    // Both passwords are trimmed before comparing, so abc123 and abc123 followed
                    // by a space count as the same.
                    String str_pwd_reset = mForgetPwd. forget_input_resetpwd.getText().toString().trim();
                    if (TextUtils.isEmpty(str_pwd_confirm)) {
                        mForgetPwd.  forget_input_pwd_confirm.setText("");
                        mForgetPwd. forget_input_pwd_confirm.setHint("密码不能为空");
                        mForgetPwd. forget_input_pwd_confirm.setHintTextColor(mForgetPwd.getResources().getColor(R.color.red));
                        mForgetPwd. forget_input_pwd_confirm.setFocusable(false);
                    } else if (!TextUtils.isEmpty(str_pwd_confirm) && str_pwd_confirm.length() < 6) {
                        mForgetPwd. forget_input_pwd_confirm.setText("");
                        mForgetPwd. forget_input_pwd_confirm.setHint("密码不能少于六位");
                        mForgetPwd. forget_input_pwd_confirm.setHintTextColor(mForgetPwd.getResources().getColor(R.color.red));
                        mForgetPwd. forget_input_pwd_confirm.setFocusable(false);
                    } else if (str_pwd_confirm != null && !str_pwd_confirm.equals(str_pwd_reset)) {
                        mForgetPwd. forget_input_pwd_confirm.setText("");
                        mForgetPwd. forget_input_pwd_confirm.setHint("两次密码不一样");
                        mForgetPwd. forget_input_pwd_confirm.setHintTextColor(mForgetPwd.getResources().getColor(R.color.red));
                        mForgetPwd. forget_input_pwd_confirm.setFocusable(false);

                    } else {
                        // The username is reread from the field here rather than taken from
                        // userName.
                        String username = mForgetPwd. forget_username_et.getText().toString().trim();
                        String code = mForgetPwd. forget_input_code_et.getText().toString().trim();
                        // The confirmation text is sent as the new password. The checks above have
                        // made it equal to the trimmed reset field.
                        String pwd_reset = mForgetPwd. forget_input_pwd_confirm.getText().toString().trim();
                        // With a null listener, nothing in this class reacts to the reset reply.
                        DTFactoryApi.resetPwdData(mForgetPwd, username, pwd_reset, code, null);

                    }

                }

                return false;
            }
        });
    }

    /**
     * Gives each of the four fields two listeners. A click listener makes the field focusable
     * again and takes focus, and a focus listener swaps any red error hint back to its gray
     * default when the field gains focus.
     */
    public void initFocusListeners() {
        //输入用户名
        mForgetPwd. forget_username_et.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // setFocusable comes first because an unfocusable view refuses requestFocus.
                // setFocusable(false) also cleared touch-mode focusability, so that is restored
                // before requestFocusFromTouch. Only this field turns its cursor back on as well.
                mForgetPwd. forget_username_et.setFocusable(true);
                mForgetPwd. forget_username_et.setCursorVisible(true);
                mForgetPwd. forget_username_et.setFocusableInTouchMode(true);
                mForgetPwd. forget_username_et.requestFocus();
                mForgetPwd. forget_username_et.requestFocusFromTouch();
            }
        });

        mForgetPwd. forget_username_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus changes nothing, so an error hint set while the field was unfocused
                // stays until it is focused again.
                if (hasFocus) {
                    mForgetPwd. forget_username_et.setHint(mForgetPwd. getString(R.string.guid_username_hit));
                    mForgetPwd. forget_username_et.setHintTextColor(mForgetPwd.getResources().getColor(R.color.title_gray_color));
                }
            }
        });
        //输入验证码
        mForgetPwd. forget_input_code_et.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same restore order as the username field, minus the cursor call.
                mForgetPwd. forget_input_code_et.setFocusable(true);

                mForgetPwd. forget_input_code_et.setFocusableInTouchMode(true);
                mForgetPwd. forget_input_code_et.requestFocus();
                mForgetPwd. forget_input_code_et.requestFocusFromTouch();
            }
        });

        mForgetPwd. forget_input_code_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mForgetPwd. forget_input_code_et.setHint(mForgetPwd. getString(R.string.forget_write_code));
                    mForgetPwd. forget_input_code_et.setHintTextColor(mForgetPwd. getResources().getColor(R.color.title_gray_color));
                }
            }
        });
        //输入重置密码
        mForgetPwd. forget_input_resetpwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Restores focusability undone by the empty or too-short password checks.
                mForgetPwd.forget_input_resetpwd.setFocusable(true);
                mForgetPwd. forget_input_resetpwd.setFocusableInTouchMode(true);
                mForgetPwd. forget_input_resetpwd.requestFocus();
                mForgetPwd. forget_input_resetpwd.requestFocusFromTouch();
            }
        });

        mForgetPwd. forget_input_resetpwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mForgetPwd. forget_input_resetpwd.setHint(mForgetPwd.getString(R.string.forget_reset_pwd));
                    mForgetPwd. forget_input_resetpwd.setHintTextColor(mForgetPwd.getResources().getColor(R.color.title_gray_color));
                }
            }
        });
        //再次输入重置密码
        mForgetPwd.forget_input_pwd_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Restores focusability undone by the empty, too-short or mismatch checks on the
                // confirmation.
                mForgetPwd. forget_input_pwd_confirm.setFocusable(true);
                mForgetPwd. forget_input_pwd_confirm.setFocusableInTouchMode(true);
                mForgetPwd. forget_input_pwd_confirm.requestFocus();
                mForgetPwd. forget_input_pwd_confirm.requestFocusFromTouch();
            }
        });

        mForgetPwd.forget_input_pwd_confirm.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mForgetPwd. forget_input_pwd_confirm.setHint(mForgetPwd.getString(R.string.forget_reset_pwd_again));
                    mForgetPwd. forget_input_pwd_confirm.setHintTextColor(mForgetPwd.getResources().getColor(R.color.title_gray_color));
                }
            }
        });
    }
}
