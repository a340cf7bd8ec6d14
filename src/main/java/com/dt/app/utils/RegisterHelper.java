/*
 * Drives the step-by-step registration screen by reading and changing the public views and fields
 * of a RegisterActivity directly. Text watchers sort what is typed in register_et into the
 * activity's input_result as email, mobile or -1. Keyboard-action listeners use that result to
 * call DTFactoryApi.checkUserData and then reveal the send-code button, the code field, the
 * password field and the username field in turn, ending with DTFactoryApi.mobileRegData. The last
 * typed account text is shared through input_str. Errors clear a field, show a red hint and make
 * the field unfocusable; the click and focus listeners undo this.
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
import com.dt.app.ui.login.RegisterActivity;

/**
 * 功能:注册界面的Helper类
 */
public class RegisterHelper {
    /**
     * Set only when the constructor receives a RegisterActivity; otherwise it stays null and every
     * init method throws a NullPointerException on its first access.
     */
    private RegisterActivity mRegisterAct;

    /**
     * Accepts any Activity but keeps it only if it is a RegisterActivity; no error is raised for
     * any other activity.
     */
    public RegisterHelper(Activity activity) {
        if (activity instanceof RegisterActivity) {
            mRegisterAct = (RegisterActivity) activity;
        }
    }
    /**
     * Latest full text of register_et, written by the watchers in initRegister and initListener
     * and sent as the account by the register_et action listener. It stays null until that text
     * first changes.
     */
    private String input_str;
    /**
     * Makes register_et visible and sets the window to full brightness. It then slides in the
     * mobile/email row, and only when that slide ends does it reveal and animate guid_login_img,
     * so the two animations run one after the other.
     */
    public void initAnimation() {
        mRegisterAct.register_et.setVisibility(View.VISIBLE);
        final Animation animation_register = AnimationUtils.loadAnimation(mRegisterAct, R.anim.login_in_from_right);
        final Animation animation_login_img = AnimationUtils.loadAnimation(mRegisterAct, R.anim.register_img_in_from_bottom);
        Window window = mRegisterAct.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // screenBrightness ranges from 0 to 1; 1.0f forces full brightness for this window only,
        // overriding the system setting while the activity is shown.
        lp.screenBrightness = 1.0f;    // 0.xxf
        window.setAttributes(lp);
        mRegisterAct.linear_mobile_email.startAnimation(animation_register);
        animation_register.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The image stays hidden until here, so it appears only after the row has finished
                // sliding in.
                mRegisterAct.guid_login_img.setVisibility(View.VISIBLE);
                // 开始动画
                mRegisterAct.guid_login_img.startAnimation(animation_login_img);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 功能:验证输入码的步骤
     */
    public void initEditorActions() {
        // Handles next or key-down on register_et. If the hint holds the already-registered
        // message, the press closes the screen with a fade-out. If input_result is -1, it shows an
        // error. Otherwise a mobile number must first have a code requested, and a mobile or email
        // account is checked with the server.
        mRegisterAct.register_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any key-down event passes, not only enter, because the key code is not tested
                // here.
                if (actionId == EditorInfo.IME_ACTION_NEXT || (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // The callbacks put the server message into the hint when the account exists;
                    // a hint containing "已注册" makes the next press leave the screen instead of
                    // checking again.
                    if (mRegisterAct.register_et.getHint().toString().contains("已注册")) {
                        mRegisterAct.finish();
                        // 出来动画
                        mRegisterAct.overridePendingTransition(0, R.anim.alpha_out);
                    } else if (mRegisterAct.input_result == -1) {
                        // Clearing the text fires the register_et watchers with an empty string,
                        // so initListener's watcher hides and resets every later step.
                        mRegisterAct.register_et.setText("");
                        mRegisterAct.register_et.setHint("请输入正确的手机号或邮箱");
                        mRegisterAct.register_et.setHintTextColor(mRegisterAct.getResources().getColor(R.color.red));
                        // Dropping focusability removes focus, so the focus listener cannot
                        // overwrite the red hint until the user taps the field again.
                        mRegisterAct.register_et.setFocusable(false);
                    } else {
                        // Restores focusability that an earlier error may have removed.
                        mRegisterAct.register_et.setFocusable(true);
                        if (mRegisterAct.input_result.equals(mRegisterAct.Mobile)) {
                            // Send-code button visible while the code field is still GONE means no
                            // code has been requested yet. The toast is shown and the event is
                            // consumed without any server call.
                            int sendCodeVisibility = mRegisterAct.register_sendverfycode.getVisibility();
                            int codeInputVisibility = mRegisterAct.register_input_code_et.getVisibility();
                            if (sendCodeVisibility == View.VISIBLE && codeInputVisibility == View.GONE) {
                                ToastUtils.showTextToast(mRegisterAct, "请先发送验证码!");
                                return true;
                            }
                        }
                        if (mRegisterAct.input_result.equals(mRegisterAct.Mobile) || mRegisterAct.input_result.equals(mRegisterAct.Email)) {
                            // Failure and exception are ignored, so the screen stays as it is when
                            // the check does not succeed.
                            ResultLinstener resultLinstener = new ResultLinstener() {
                                @Override
                                public void onFailure(String msg) {

                                }

                                @Override
                                public void onException(String msg) {

                                }

                                @Override
                                public void onSuccess(Object obj) {
                                    DTCheckUser mDTCheckUser = (DTCheckUser) obj;
                                    Boolean registered = mDTCheckUser.isData();
                                    com.lidroid.xutils.util.LogUtils.e("-------onSuccess----->" + registered);
                                    // New account. For a mobile number whose send-code button is
                                    // still GONE, the button is revealed. For an email, or a
                                    // mobile whose button is already shown, the flow goes straight
                                    // to the password field.
                                    if (!registered) {
                                        if (mRegisterAct.input_result == mRegisterAct.Mobile && View.GONE == mRegisterAct.register_sendverfycode.getVisibility()) {
                                            mRegisterAct.input_result = mRegisterAct.Mobile;
                                            mRegisterAct.register_sendverfycode.setVisibility(View.VISIBLE);
                                            Animation animation_verfycode = AnimationUtils.loadAnimation(mRegisterAct, R.anim.register_verfycode_in_from_right);
                                            mRegisterAct.register_sendverfycode.startAnimation(animation_verfycode);
                                        } else {
                                            mRegisterAct.register_input_pwd.setVisibility(View.VISIBLE);
                                            Animation animation_pwd = AnimationUtils.loadAnimation(mRegisterAct, R.anim.register_pwd_in_from_right);
                                            mRegisterAct.register_input_pwd.startAnimation(animation_pwd);
                                            // Focusable in touch mode as well, then both focus
                                            // requests move the cursor into the password field so
                                            // typing can start at once.
                                            mRegisterAct.register_input_pwd.setFocusable(true);
                                            //可获取焦点就用setFocusable
                                            mRegisterAct.register_input_pwd.setFocusableInTouchMode(true);
                                            mRegisterAct.register_input_pwd.requestFocus();
                                            mRegisterAct.register_input_pwd.requestFocusFromTouch();
                                        }
                                    } else {
                                        // Existing account: the field is cleared and the server
                                        // message becomes a red hint, which the "已注册" test at the
                                        // top of this listener looks for on the next press.
                                        mRegisterAct.register_et.setText("");
                                        mRegisterAct.register_et.setHint("" + mDTCheckUser.getMessage());
                                        mRegisterAct.register_et.setHintTextColor(mRegisterAct.getResources().getColor(R.color.red));
                                        mRegisterAct.register_et.setFocusable(false);
                                    }
                                }
                            };
                            // Sends input_str as captured by the watchers rather than reading
                            // register_et again.
                            DTFactoryApi.checkUserData(mRegisterAct, input_str, resultLinstener);
                        }
                    }
                }
                return true;
            }
        });
        //验证码
        mRegisterAct.register_input_code_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Checks the code on next or enter. Empty, shorter than 6 characters, or different
            // from str_sendverfycode each give a red hint and return false. Example: "12345" fails
            // the length test; "123456" fails the match test when str_sendverfycode holds
            // "654321". A match reveals the password field.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Unlike the other listeners, this one tests KEYCODE_ENTER, so both the down and
                // up events of enter pass.
                if (actionId == EditorInfo.IME_ACTION_NEXT || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String inputCode = mRegisterAct.register_input_code_et.getText().toString();
                    if (TextUtils.isEmpty(inputCode)) {
                        mRegisterAct.register_input_code_et.setText("");
                        mRegisterAct.register_input_code_et.setHint("验证码不能为空");
                        mRegisterAct.register_input_code_et.setHintTextColor(mRegisterAct.getResources().getColor(R.color.red));
                        mRegisterAct.register_input_code_et.setFocusable(false);
                        // Returning false leaves the event to the default editor handling.
                        return false;
                    } else if (!TextUtils.isEmpty(inputCode) && inputCode.length() < 6) {
                        mRegisterAct.register_input_code_et.setText("");
                        mRegisterAct.register_input_code_et.setHint("验证码不能少于六位");
                        mRegisterAct.register_input_code_et.setHintTextColor(mRegisterAct.getResources().getColor(R.color.red));
                        mRegisterAct.register_input_code_et.setFocusable(false);
                        return false;
                    } else if (!TextUtils.isEmpty(inputCode) && !inputCode.equals(mRegisterAct.str_sendverfycode)) {
                        mRegisterAct.register_input_code_et.setText("");
                        mRegisterAct.register_input_code_et.setHint("输入正确的验证码");
                        mRegisterAct.register_input_code_et.setHintTextColor(mRegisterAct.getResources().getColor(R.color.red));
                        mRegisterAct.register_input_code_et.setFocusable(false);
                        return false;
                    } else {
                        mRegisterAct.register_input_pwd.setVisibility(View.VISIBLE);
                        Animation animation_pwd = AnimationUtils.loadAnimation(mRegisterAct, R.anim.register_pwd_in_from_right);
                        mRegisterAct.register_input_pwd.startAnimation(animation_pwd);
                        // The password field is left unfocusable here, unlike in the server-check
                        // path, so the user must tap it; its click listener then enables focus.
                        mRegisterAct.register_input_pwd.setFocusable(false);
                    }
                }
                return false;
            }
        });
        //输入密码
        mRegisterAct.register_input_pwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Password step: the trimmed text must be non-empty and at least 6 characters.
            // Example: "  abc12 " trims to "abc12", which has 5 characters and is rejected. A
            // valid password reveals the username field.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT || (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    String inputPwd = mRegisterAct.register_input_pwd.getText().toString().trim();
                    if (TextUtils.isEmpty(inputPwd)) {
                        mRegisterAct.register_input_pwd.setText("");
                        mRegisterAct.register_input_pwd.setHint("密码不能为空");
                        mRegisterAct.register_input_pwd.setHintTextColor(mRegisterAct.getResources().getColor(R.color.red));
                        mRegisterAct.register_input_pwd.setFocusable(false);
                    } else if (!TextUtils.isEmpty(inputPwd) && inputPwd.length() < 6) {
                        mRegisterAct.register_input_pwd.setText("");
                        mRegisterAct.register_input_pwd.setHint("密码不能少于六位");
                        mRegisterAct.register_input_pwd.setHintTextColor(mRegisterAct.getResources().getColor(R.color.red));
                        mRegisterAct.register_input_pwd.setFocusable(false);
                    } else {
                        mRegisterAct.register_input_username.setVisibility(View.VISIBLE);
                        // Reuses the password slide-in animation for the username field.
                        Animation animation_username = AnimationUtils.loadAnimation(mRegisterAct, R.anim.register_pwd_in_from_right);
                        mRegisterAct.register_input_username.startAnimation(animation_username);
                    }
                }
                return false;
            }
        });
        //输入用户名
        mRegisterAct.register_input_username.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Final step on done or key-down. A non-empty trimmed nickname sends the account,
            // trimmed password, code and nickname to mobileRegData. The listener argument is null,
            // so the result is not handled here.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    String input_nickname = mRegisterAct.register_input_username.getText().toString().trim();
                    if (TextUtils.isEmpty(input_nickname)) {
                        mRegisterAct.register_input_username.setText("");
                        mRegisterAct.register_input_username.setHint("用户名不能为空");
                        mRegisterAct.register_input_username.setHintTextColor(mRegisterAct.getResources().getColor(R.color.red));
                        mRegisterAct.register_input_username.setFocusable(false);
                    } else {
                        // Reads register_et directly and trims it, instead of using input_str.
                        final String input_et = mRegisterAct.register_et.getText().toString().trim();
                        String input_code = null;
                        // For any account that is not a mobile, input_code stays null.
                        if (mRegisterAct.input_result == mRegisterAct.Mobile) {
                            input_code = mRegisterAct.register_input_code_et.getText().toString().trim();
                        }
                        String input_pwd = mRegisterAct.register_input_pwd.getText().toString().trim();
                        //注册
                        DTFactoryApi.mobileRegData(mRegisterAct, input_et, input_pwd, input_code, input_nickname, null);
                    }
                }
                return false;
            }
        });
    }

    /**
     * 功能:初始化输入验证码的步骤
     */
    public void initRegister() {
        // The server check fires only when register_et holds exactly 11 characters. Example: the
        // 10th digit does nothing, the 11th runs Utils.isMobile/isEmail and then checkUserData,
        // and a 12th does nothing again. An email is checked here only if it is exactly 11
        // characters long.
        mRegisterAct.register_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                input_str = s.toString();
                if (input_str.length() == 11) {
                    if (Utils.isMobile(input_str) || Utils.isEmail(input_str)) {
                        ResultLinstener resultLinstener = new ResultLinstener() {
                            @Override
                            public void onFailure(String msg) {

                            }

                            @Override
                            public void onException(String msg) {

                            }

                            @Override
                            public void onSuccess(Object obj) {
                                DTCheckUser mDTCheckUser = (DTCheckUser) obj;
                                Boolean registered = mDTCheckUser.isData();
                                if (!registered) {
                                    // New account: the send-code button slides in. Its visibility
                                    // is not tested, so each time the text reaches 11 characters
                                    // the animation plays again.
                                    mRegisterAct.register_sendverfycode.setVisibility(View.VISIBLE);
                                    Animation animation_verfycode = AnimationUtils.loadAnimation(mRegisterAct, R.anim.register_verfycode_in_from_right);
                                    mRegisterAct.register_sendverfycode.startAnimation(animation_verfycode);
                                } else {
                                    mRegisterAct.register_et.setText("");
                                    mRegisterAct.register_et.setHint("" + mDTCheckUser.getMessage());
                                    mRegisterAct.register_et.setHintTextColor(mRegisterAct.getResources().getColor(R.color.red));
                                    mRegisterAct.register_et.setFocusable(false);
                                }
                            }
                        };
                        DTFactoryApi.checkUserData(mRegisterAct, input_str, resultLinstener);
                    } else {
                        // Invalid 11-character input. Clearing the text calls this watcher again
                        // with length 0, which it ignores, while initListener's watcher resets the
                        // later steps.
                        mRegisterAct.register_et.setText("");
                        mRegisterAct.register_et.setHint("请输入正确的手机号或邮箱");
                        mRegisterAct.register_et.setHintTextColor(mRegisterAct.getResources().getColor(R.color.red));
                        mRegisterAct.register_et.setFocusable(false);
                    }
                }
            }
        });
        //验证码
        mRegisterAct.register_input_code_et.addTextChangedListener(new TextWatcher() {
            // When the code field reaches exactly 6 characters, they are compared with
            // str_sendverfycode. A mismatch clears the field with a red hint. A match hides the
            // account, code and send-code views, shows password, confirm password and the OK
            // button, and renames the header.
            public void afterTextChanged(Editable s) {
                String inputCode = mRegisterAct.register_input_code_et.getText().toString();
                if (s.length() == 6) {
                    if (!inputCode.equals(mRegisterAct.str_sendverfycode)) {
                        // setText("") calls this watcher again with length 0, which is skipped, so
                        // it does not loop.
                        mRegisterAct.register_input_code_et.setText("");
                        mRegisterAct.register_input_code_et.setHint("输入正确的验证码");
                        mRegisterAct.register_input_code_et.setHintTextColor(mRegisterAct.getResources().getColor(R.color.red));
                        mRegisterAct.register_input_code_et.setFocusable(false);
                        return;
                    } else {
                        // Focus is dropped before hiding, so none of the hidden views keeps input
                        // focus.
                        mRegisterAct.register_et.setFocusable(false);
                        mRegisterAct.register_input_code_et.setFocusable(false);
                        mRegisterAct.register_sendverfycode.setFocusable(false);
                        mRegisterAct.register_et.setVisibility(View.GONE);
                        mRegisterAct.register_input_code_et.setVisibility(View.GONE);
                        mRegisterAct.register_sendverfycode.setVisibility(View.GONE);
                        mRegisterAct.register_input_pwd.setVisibility(View.VISIBLE);
                        mRegisterAct.register_input_confirm_pwd.setVisibility(View.VISIBLE);
                        mRegisterAct.register_btn_pwd_ok.setVisibility(View.VISIBLE);
                        mRegisterAct.tv_login_register_top.setText("设置密码");
                        // One Animation instance starts on three views, so they slide in with the
                        // same timing.
                        Animation animation_pwd = AnimationUtils.loadAnimation(mRegisterAct, R.anim.register_pwd_in_from_right);
                        mRegisterAct.register_input_pwd.startAnimation(animation_pwd);
                        mRegisterAct.register_input_confirm_pwd.startAnimation(animation_pwd);
                        mRegisterAct.register_btn_pwd_ok.startAnimation(animation_pwd);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * 功能:初始化监听的步骤
     */
    public void initListener() {
        // Sorts register_et text into input_result, which the action listener reads. Email is
        // tested first, then an 11-character mobile, else -1; for example, a 12-digit string
        // becomes -1 whatever Utils.isMobile would say. Both this watcher and the initRegister one
        // run on each change.
        mRegisterAct.register_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                input_str = s.toString();
                if (!TextUtils.isEmpty(input_str)) {
                    if (Utils.isEmail(input_str)) {
                        mRegisterAct.input_result = mRegisterAct.Email;
                    } else if (input_str != null && input_str.length() == 11 && Utils.isMobile(input_str)) {
                        mRegisterAct.input_result = mRegisterAct.Mobile;
                    } else {
                        mRegisterAct.input_result = -1;
                    }
                } else {
                    // Empty account text: every later field is hidden and cleared, and its default
                    // gray hint is restored, so the flow starts again from the first step.
                    mRegisterAct.register_sendverfycode.setVisibility(View.GONE);
                    mRegisterAct.register_input_code_et.setVisibility(View.GONE);
                    mRegisterAct.register_input_pwd.setVisibility(View.GONE);
                    mRegisterAct.register_input_username.setVisibility(View.GONE);
                    mRegisterAct.register_input_code_et.setText("");
                    mRegisterAct.register_input_pwd.setText("");
                    mRegisterAct.register_input_username.setText("");
                    mRegisterAct.register_input_code_et.setHint(mRegisterAct.getString(R.string.forget_write_code));
                    mRegisterAct.register_input_code_et.setHintTextColor(mRegisterAct.getResources().getColor(R.color.title_gray_color));
                    mRegisterAct.register_input_pwd.setHint(mRegisterAct.getString(R.string.register_user_pwd));
                    mRegisterAct.register_input_pwd.setHintTextColor(mRegisterAct.getResources().getColor(R.color.title_gray_color));
                    mRegisterAct.register_input_username.setHint(mRegisterAct.getString(R.string.register_user));
                    mRegisterAct.register_input_username.setHintTextColor(mRegisterAct.getResources().getColor(R.color.title_gray_color));
                    // The countdown timer field may be null, hence the check before cancelling.
                    if (mRegisterAct.safeCountTimer != null) {
                        mRegisterAct.safeCountTimer.cancel();
                    }
                    // Re-enables the send-code button and restores its label and colors so a new
                    // code can be requested.
                    mRegisterAct.register_sendverfycode.setEnabled(true);
                    mRegisterAct.register_sendverfycode.setBackgroundResource(R.color.white);
                    mRegisterAct.register_sendverfycode.setTextColor(mRegisterAct.getResources().getColor(R.color.background));
                    mRegisterAct.register_sendverfycode.setText("发送验证码");
                }
            }
        });
    }

    /**
     * 功能:Edittext获取焦点的步骤
     */
    public void initFocusListeners() {
        // Each field's click makes it focusable again, undoing the setFocusable(false) used after
        // errors, and then requests focus.
        mRegisterAct.register_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRegisterAct.register_et.setFocusable(true);
                // Only register_et also turns its cursor back on.
                mRegisterAct.register_et.setCursorVisible(true);
                //可获取焦点就用setFocusable
                mRegisterAct.register_et.setFocusableInTouchMode(true);
                mRegisterAct.register_et.requestFocus();
                mRegisterAct.register_et.requestFocusFromTouch();
            }
        });
        // Gaining focus replaces any red error hint with the default gray one.
        mRegisterAct.register_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mRegisterAct.register_et.setHint(mRegisterAct.getString(R.string.guid_username_hit));
                    mRegisterAct.register_et.setHintTextColor(mRegisterAct.getResources().getColor(R.color.title_gray_color));
                }
            }
        });

        // Same pattern for the code field: a click restores focusability and requests focus.
        mRegisterAct.register_input_code_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRegisterAct.register_input_code_et.setFocusable(true);
                //可获取焦点就用setFocusable
                mRegisterAct.register_input_code_et.setFocusableInTouchMode(true);
                mRegisterAct.register_input_code_et.requestFocus();
                mRegisterAct.register_input_code_et.requestFocusFromTouch();
            }
        });
        // On focus, the default code hint returns in gray, replacing any error hint.
        mRegisterAct.register_input_code_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mRegisterAct.register_input_code_et.setHint(mRegisterAct.getString(R.string.forget_write_code));
                    mRegisterAct.register_input_code_et.setHintTextColor(mRegisterAct.getResources().getColor(R.color.title_gray_color));
                }
            }
        });
        // Password field: a click makes it focusable again after an error, then takes focus.
        mRegisterAct.register_input_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRegisterAct.register_input_pwd.setFocusable(true);
                //可获取焦点就用setFocusable
                mRegisterAct.register_input_pwd.setFocusableInTouchMode(true);
                mRegisterAct.register_input_pwd.requestFocus();
                mRegisterAct.register_input_pwd.requestFocusFromTouch();
            }
        });
        // On focus, the default password hint returns in gray.
        mRegisterAct.register_input_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mRegisterAct.register_input_pwd.setHint(mRegisterAct.getString(R.string.register_user_pwd));
                    mRegisterAct.register_input_pwd.setHintTextColor(mRegisterAct.getResources().getColor(R.color.title_gray_color));
                }
            }
        });
        // Username field: a click makes it focusable again after an error, then takes focus.
        mRegisterAct.register_input_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRegisterAct.register_input_username.setFocusable(true);
                //可获取焦点就用setFocusable
                mRegisterAct.register_input_username.setFocusableInTouchMode(true);
                mRegisterAct.register_input_username.requestFocus();
                mRegisterAct.register_input_username.requestFocusFromTouch();
            }
        });
        // On focus, the default username hint returns in gray.
        mRegisterAct.register_input_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mRegisterAct.register_input_username.setHint(mRegisterAct.getString(R.string.register_user));
                    mRegisterAct.register_input_username.setHintTextColor(mRegisterAct.getResources().getColor(R.color.title_gray_color));
                }
            }
        });
    }
}
