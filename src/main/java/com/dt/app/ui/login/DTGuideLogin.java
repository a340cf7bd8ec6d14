/*
 * Runs a guide-and-login screen: a ViewPager of guide pages with a row of indicator dots, and a
 * right-side DrawerLayout that holds the account login form and third-party login icons. Page
 * callbacks move the selected dot and, on the page at index mDataSize - 1, show a strip whose
 * leftward swipe opens the drawer. A global layout listener computes how much of the window the
 * soft keyboard covers into heightDifference, which the login label click and the drawer close
 * callback later read to decide whether to hide the keyboard. Both login triggers validate
 * username, then password presence, then password length before calling DTFactoryApi.loginData.
 */
package com.dt.app.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dt.app.DTApplication;
import com.dt.app.R;
import com.dt.app.adapter.DTFragmentAdapter;
import com.dt.app.animation.LoginAnimation;
import com.dt.app.base.BaseFragmentActivity;
import com.dt.app.bean.DTInitData;
import com.dt.app.bean.DTUser;
import com.dt.app.common.DTFactoryApi;
import com.dt.app.common.ResultLinstener;
import com.dt.app.common.threelogin.LoginQQHelper;
import com.dt.app.utils.Constant;
import com.dt.app.utils.InputMethodUtil;
import com.dt.app.utils.PreferencesUtils;
import com.dt.app.utils.ToastUtils;
import com.dt.app.view.GuideLoginViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.tauth.IUiListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.List;

public class DTGuideLogin extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {

    /**
     * Same object as this activity, kept as an Activity so callbacks and helpers can use it for
     * window, toast and preference calls.
     */
    private Activity context;
    @ViewInject(R.id.btn_login2DT)
    public Button btn_login2DT;
    @ViewInject(R.id.drawerlayout)
    public DrawerLayout drawerlayout;
    @ViewInject(R.id.guid_register_img)
    public ImageView guid_register_img;
    @ViewInject(R.id.guid_qq_img)
    public ImageView guid_qq_img;
    @ViewInject(R.id.guid_wechat_img)
    public ImageView guid_wechat_img;

    public static Integer Mobile = 1;
    public static Integer Email = 2;
    /**
     * Set to 1 by qqRegister and 2 by wechatRegister; static, so the last choice is visible from
     * any class and survives a new instance of this activity.
     */
    public static int platpormTag = -1;
    /**
     * Starts at -1 and becomes 0 in the editor action once LoginAnimation.defaultName() returns
     * text; nothing here sets it back to -1.
     */
    public Integer input_result = -1;
    @ViewInject(R.id.et_guid_pwd)
    public EditText et_guid_pwd;
    @ViewInject(R.id.et_guid_username)
    public EditText et_guid_username;
    @ViewInject(R.id.linear_login_pwd)
    public RelativeLayout linear_login_pwd;
    /**
     * Counts consecutive scroll callbacks that rest exactly on page mDataSize; onPageScrolled
     * resets it whenever the pager is anywhere else.
     */
    private int viewCount = 0;
    private boolean hasExit = false;
    @ViewInject(R.id.tv_guid_login)
    public TextView tv_guid_login;

    @ViewInject(R.id.tv_guid_forget_pwd)
    public TextView tv_guid_forget_pwd;

    /**
     * Pixels of the window hidden below the visible frame, written by the global layout listener;
     * greater than zero is treated as the keyboard being up.
     */
    private int heightDifference = 0;

    @ViewInject(R.id.guid_linear_login)
    private RelativeLayout guid_linear_login;

    private DTFragmentAdapter mAdapter;
    private ImageView[] mImageViews;

    private int mDataSize;
    private View login_view_right;

    private int mViewCount;
    private int mCurSel;
    private LinearLayout ll_point;
    private GuideLoginViewPager mPager;
    private LoginAnimation mLoginAnimation;
    private UMSocialService mController;
    private LoginQQHelper mLogin3PQQHelper;
    private IUiListener loginListener;
    private List<DTInitData.DmData> dmDatas;
    /**
     * Guards the global layout listener so the bottom-margin change runs on a pass that finds the
     * keyboard up while this flag is false.
     */
    private boolean ishasKeybord = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dt_guidelogin);
        context = this;
        ViewUtils.inject(this);

        mAdapter = new DTFragmentAdapter(getSupportFragmentManager());

        mLoginAnimation = new LoginAnimation(context);
        // The LoginAnimation helper is built before the listeners below, since the editor action
        // calls its defaultName().
        mLoginAnimation.initEditorListener();

        mController = UMServiceFactory.getUMSocialService("com.umeng.login");
        mLogin3PQQHelper = new LoginQQHelper(context, mController);

        login_view_right = findViewById(R.id.login_view_right);
        mPager = (GuideLoginViewPager) findViewById(R.id.pager);
        ll_point = (LinearLayout) findViewById(R.id.guid_view_linear);

        dmDatas = DTApplication.getInstance().getDmDatas();

        if (dmDatas == null || dmDatas.size() <= 0) {
            mViewCount = 1;
            mDataSize = 1;
        } else {
            mViewCount = dmDatas.size() + 1;
            mDataSize = dmDatas.size();
        }
        mViewCount = 4;
        mDataSize = 3;
        // initPoint reads mViewCount, so the counts above must be final before this call.
        initPoint();

        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(this);
        et_guid_pwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                LogUtils.e("--onEditorAction--id = " + actionId + ",keyEvent=" + event);
                // Fires on the keyboard Done action or on any key-down event delivered to the
                // password box, such as the Enter key.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    String emailOrmobile = et_guid_username.getText().toString().trim();
                    final String pwd = et_guid_pwd.getText().toString().trim();
                    String premailOrmobile = mLoginAnimation.defaultName();

                    // A non-empty default name marks the username as acceptable, so input_result
                    // can pass the check below even if this is the first attempt.
                    if (!TextUtils.isEmpty(premailOrmobile))
                        input_result = 0;
                    // Checks run in order: username, empty password, password shorter than six
                    // characters; only the first failing check shakes its field.
                    if (TextUtils.isEmpty(emailOrmobile) || input_result == -1) {
                        et_guid_username.startAnimation(transAnimation());//抖动动画
                        et_guid_username.setFocusable(true);
                        et_guid_username.setFocusableInTouchMode(true);
                        et_guid_username.requestFocus();
                        et_guid_username.requestFocusFromTouch();
                    } else if (TextUtils.isEmpty(pwd)) {
                        linear_login_pwd.startAnimation(transAnimation());//抖动动画
                    } else if (!TextUtils.isEmpty(pwd) && pwd.length() < 6) {
                        linear_login_pwd.startAnimation(transAnimation());//抖动动画
                    } else {
                        DTFactoryApi.loginData(context, emailOrmobile, pwd, new ResultLinstener() {
                            @Override
                            public void onSuccess(Object obj) {
                                DTUser user = (DTUser) obj;
                                // A code other than 1 means the server rejected the login: the
                                // password is shaken and cleared and the box stops taking focus
                                // until the click listener below restores it.
                                if (user.getCode() != 1) {
                                    et_guid_pwd.startAnimation(transAnimation());//抖动动画
                                    et_guid_pwd.setText("");
                                    et_guid_pwd.setFocusable(false);
                                } else {
                                    PreferencesUtils.putString(context, Constant.PrefrencesPt.DTpwd, pwd);
                                }
                            }

                            @Override
                            public void onFailure(String obj) {
                                ToastUtils.showTextToast(context, obj);
                            }

                            @Override
                            public void onException(String exception) {
                                ToastUtils.showTextToast(context, "登录失败，请稍后再试");
                            }
                        });
                    }

                }
                // Returning false leaves the action unconsumed, so the input method still applies
                // its default handling after validation.
                return false;
            }
        });

        btn_login2DT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginEvent();
            }
        });
        // Tapping the password box with an empty username sends the user back: the username is
        // re-enabled and shaken and any typed password is cleared; otherwise focus is forced onto
        // the password box.
        et_guid_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String emailOrMobile = et_guid_username.getText().toString().trim();
                if (TextUtils.isEmpty(emailOrMobile)) {
                    et_guid_username.setEnabled(true);
                    et_guid_username.setCursorVisible(true);
                    et_guid_username.startAnimation(transAnimation());//抖动动画
                    et_guid_pwd.setText("");
                } else {
                    et_guid_pwd.setFocusable(true);
                    et_guid_pwd.setFocusableInTouchMode(true);
                    et_guid_pwd.requestFocus();
                    et_guid_pwd.requestFocusFromTouch();
                }
            }
        });
        tv_guid_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggleSoftInput flips the keyboard state, so it is only called when the layout
                // listener has last measured the keyboard as covering part of the window.
                if (heightDifference > 0) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    Log.e("--setOnTouchListener---", "Size: " + heightDifference);
                }
            }
        });
//      键盘显示隐藏的监听事件
        guid_linear_login.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        //r will be populated with the coordinates of your view that area still visible.
                        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        int screenHeight = context.getWindow().getDecorView().getRootView().getHeight();
                        // Example: root view height 1920 and visible frame bottom 1200 give 720,
                        // read as a keyboard 720 pixels tall; 0 means nothing is covered.
                        heightDifference = screenHeight - r.bottom;
                        if (heightDifference > 0&&!ishasKeybord) {
                            ishasKeybord = true;
                            LogUtils.e("----------screenHeight= " + screenHeight + ",bottom = " + r.bottom);
                            FrameLayout.LayoutParams linearLp = (FrameLayout.LayoutParams) guid_linear_login.getLayoutParams();
                            // Sets a 130-pixel bottom margin on the login block and requests
                            // layout so the new margin applies.
                            linearLp.setMargins(0,0,0,130);
                            guid_linear_login.requestLayout();
                            et_guid_username.setCursorVisible(true);
                        } else {
                            ishasKeybord = false;
                        }
                    }
                });
        drawerlayout.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(View arg0, float slideOffset) {
                // slideOffset goes from 0 when closed to 1 when fully open, so the form fields and
                // icons fade in as the drawer is dragged out.
                et_guid_username.setAlpha(slideOffset);
                linear_login_pwd.setAlpha(slideOffset);
                guid_register_img.setAlpha(slideOffset);
                guid_qq_img.setAlpha(slideOffset);
                guid_wechat_img.setAlpha(slideOffset);
            }

            @Override
            public void onDrawerOpened(View arg0) {
                Window window = context.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // Forces full screen brightness for this window while the drawer is open.
                lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
                window.setAttributes(lp);
            }

            @Override
            public void onDrawerClosed(View arg0) {
                ll_point.setVisibility(View.VISIBLE);
                // Uses the last measured keyboard height; if the keyboard was not seen as up, no
                // hide request is made.
                if (heightDifference > 0)
                    InputMethodUtil.hideSoftInput(context);
            }

            @Override
            public void onDrawerStateChanged(int arg0) {

            }
        });
    }

    /**
     * Same validation and login call as the password editor action, but the default name result is
     * discarded, so only an empty username blocks the username check here.
     */
    private void loginEvent() {
        String mobile = et_guid_username.getText().toString().trim();
        final String pwd = et_guid_pwd.getText().toString().trim();
        mLoginAnimation.defaultName();
        if (TextUtils.isEmpty(mobile)) {
            et_guid_username.startAnimation(transAnimation());//抖动动画
            et_guid_username.setFocusable(true);
            et_guid_username.setFocusableInTouchMode(true);
            et_guid_username.requestFocus();
            et_guid_username.requestFocusFromTouch();
        } else if (TextUtils.isEmpty(pwd)) {
            linear_login_pwd.startAnimation(transAnimation());//抖动动画
        } else if (!TextUtils.isEmpty(pwd) && pwd.length() < 6) {
            linear_login_pwd.startAnimation(transAnimation());//抖动动画
        } else {
            DTFactoryApi.loginData(context, mobile, pwd, new ResultLinstener() {
                @Override
                public void onSuccess(Object obj) {
                    DTUser user = (DTUser) obj;
                    // On code 1 the entered password is written to preferences; any other code
                    // shakes, clears and unfocuses the password box.
                    if (user.getCode() != 1) {
                        et_guid_pwd.startAnimation(transAnimation());//抖动动画
                        et_guid_pwd.setText("");
                        et_guid_pwd.setFocusable(false);
                    } else {
                        PreferencesUtils.putString(context, Constant.PrefrencesPt.DTpwd, pwd);
                    }
                }

                @Override
                public void onFailure(String obj) {
                    ToastUtils.showTextToast(context, obj);
                }

                @Override
                public void onException(String exception) {
                    ToastUtils.showTextToast(context, "登录失败，请稍后再试");
                }
            });
        }

    }

    /**
     * 登陆框抖动动画
     *
     * @return 动画
     */
    public TranslateAnimation transAnimation() {
        // Moves the view from 5 pixels right to 5 pixels left of its place; with 20 ms per run and
        // 4 reversing repeats there are five passes, about 100 ms of shaking in all.
        TranslateAnimation mytranslateanim = new TranslateAnimation(5, -5, 0, 0);
        mytranslateanim.setInterpolator(new OvershootInterpolator());
        mytranslateanim.setDuration(20);
        mytranslateanim.setRepeatCount(4);
        mytranslateanim.setRepeatMode(Animation.REVERSE);
        return mytranslateanim;
    }

    /**
     * Touch-down coordinates saved by the swipe listener in loadSlid, used as the origin for each
     * move event.
     */
    private float DownX = 0, DownY = 0;

    /**
     * Each call replaces the strip's touch listener; it is called from onPageSelected every time
     * the page at index mDataSize - 1 is selected.
     */
    public void loadSlid() {
        login_view_right.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        DownX = event.getX();
                        DownY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float movex = event.getX() - DownX;
                        float movey = event.getY() - DownY;
                        // A drag of more than 5 pixels to the left, for example from x=200 to
                        // x=190 giving -10, opens the right drawer and hides the dots.
                        if (movex < -5) {
                            drawerlayout.openDrawer(Gravity.RIGHT);
                            ll_point.setVisibility(View.GONE);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                // Consuming every event, including ACTION_DOWN, is what makes the strip keep
                // receiving the ACTION_MOVE events that the swipe check needs.
                return true;
            }
        });
    }

    @OnClick(R.id.tv_guid_forget_pwd)
    public void forgetPwd(View view) {
        startActivity(new Intent(DTGuideLogin.this, ForgetPwdActivity.class));
    }

    @OnClick(R.id.guid_wechat_img)
    public void wechatRegister(View view) {
        // Both icons hand the chosen platform to LoginQQHelper and then record it in platpormTag;
        // the tag is set after the call returns.
        mLogin3PQQHelper.updateUserInfo(SHARE_MEDIA.WEIXIN);
        platpormTag = 2;
    }

    @OnClick(R.id.guid_qq_img)
    public void qqRegister(View view) {
        mLogin3PQQHelper.updateUserInfo(SHARE_MEDIA.QQ);
        platpormTag = 1;
    }

    @OnClick(R.id.guid_register_img)
    public void dtRegister(View view) {
        startIntent(RegisterActivity.class);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Counts only callbacks where the pager sits exactly on page mDataSize with no offset; any
        // partial scroll resets the count to 0.
        if (position == mDataSize && positionOffset == 0.0 && positionOffsetPixels == 0) {
            viewCount++;
        } else {
            viewCount = 0;
        }
        // The dots are hidden only from the second resting callback on page mDataSize onwards;
        // with mDataSize 3 that is page index 3, and a single settle callback leaves them visible.
        if (position == mDataSize && positionOffset == 0.0 && positionOffsetPixels == 0 && viewCount > 1) {
            ll_point.setVisibility(View.GONE);
        } else {
            ll_point.setVisibility(View.VISIBLE);
            hasExit = false;
        }
    }

    @Override
    public void onPageSelected(int position) {
        setCurPoint(position);
        // With mDataSize 3 the swipe strip shows on page index 2 and is hidden on every other
        // page.
        if (position == mDataSize - 1) {
            login_view_right.setVisibility(View.VISIBLE);
            loadSlid();
        } else {
            login_view_right.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    private void initPoint() {
        // Builds one dot per view and stores them so setCurPoint can switch their enabled state;
        // mViewCount must be at least 1 or the mCurSel = 0 step below fails.
        mImageViews = new ImageView[mViewCount];
        // A single LayoutParams instance is shared by every dot, giving each a 15 by 15 pixel size
        // with a 15-pixel gap on its right.
        LinearLayout.LayoutParams img_layoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        img_layoutparams.rightMargin = 15;
        img_layoutparams.width = 15;
        img_layoutparams.height = 15;

//      首先，清除所有的子indeicator
        ll_point.removeAllViews();
//      下面加入总共size个子indicator
        for (int i = 0; i < mViewCount; i++) {
            mImageViews[i] = new ImageView(context);
            mImageViews[i].setLayoutParams(img_layoutparams);
            mImageViews[i].setImageResource(R.drawable.guidlogin_point_bg);
            ll_point.addView(mImageViews[i]);
        }

//      最后，默认是第一个引导界面被选中
        mCurSel = 0;
        // The selected dot is marked by being disabled; every other dot stays enabled.
        mImageViews[mCurSel].setEnabled(false);

    }


    private void setCurPoint(int index) {
        // Ignores indexes outside 0 to mViewCount - 1 and reselection of the current dot, so the
        // enabled states are never touched out of range.
        if (index < 0 || index > mViewCount - 1 || mCurSel == index) {
            return;
        }
        // Example: moving from page 0 to page 2 re-enables dot 0, disables dot 2 and records 2 as
        // current.
        mImageViews[mCurSel].setEnabled(true);
        mImageViews[index].setEnabled(false);

        mCurSel = index;
    }


}
