/*
 * Runs a multi-step sign-up screen: the user enters a mobile number or email and requests a
 * verification code, then enters and confirms a password, then a nickname, and all four values go
 * to the registration call. The screen closes when that call succeeds. Views are bound by xUtils
 * injection in onCreate, and RegisterHelper is built on this activity for animation and focus
 * setup. A global layout listener measures the soft keyboard and stores its height in a field that
 * the background tap handler also reads. The resend countdown is kept in a field so onDestroy can
 * cancel it.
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
import com.dt.app.utils.InputMethodUtil;
import com.dt.app.utils.RegisterHelper;
import com.dt.app.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

/**
 * Each step's views stay in one layout, and steps are switched by changing their visibility, so
 * hidden fields keep their text for the final submit.
 */
public class RegisterActivity extends BaseActivity {

	@ViewInject(R.id.register_et)
	public EditText register_et;

	@ViewInject(R.id.register_sendverfycode)
	public Button register_sendverfycode;

	@ViewInject(R.id.register_btn_name_ok)
	public Button register_btn_name_ok;

	@ViewInject(R.id.register_input_code_et)
	public EditText register_input_code_et;

	@ViewInject(R.id.register_input_pwd)
	public EditText register_input_pwd;

	@ViewInject(R.id.register_input_confirm_pwd)
	public EditText register_input_confirm_pwd;

	@ViewInject(R.id.register_btn_pwd_ok)
	public Button register_btn_pwd_ok;
	
	@ViewInject(R.id.register_input_username)
	public EditText register_input_username;

	
	@ViewInject(R.id.iv_login_register_back_top)
	public ImageView iv_login_register_back_top;//返回

	@ViewInject(R.id.tv_login_register_top)
	public TextView tv_login_register_top;//注册 填写资料 标题

	@ViewInject(R.id.guid_login_img)
	public ImageView guid_login_img;

	@ViewInject(R.id.linear_mobile_email)
	public LinearLayout linear_mobile_email;

	private Activity mActivity;

	public String str_sendverfycode;

	public SafeCountTimer safeCountTimer;

	public Integer input_result = -1;

	private RegisterHelper mRegisterHelper;

	public static Integer Mobile = 1;

	public static Integer Email = 2;
	
	@ViewInject(R.id.linear_register_outter)
	private LinearLayout linear_register_outter;//登陆的上一级

	@ViewInject(R.id.login_register_parent)
	private FrameLayout login_register_parent;//主窗口

	/**
	 * Screen height minus the bottom of the visible window frame. It is 0 while no keyboard covers
	 * the window and positive while one does, and the last layout pass leaves its value here.
	 */
	private int heightDifference = 0; //键盘缝隙

	/**
	 * Makes the margin change run once per keyboard appearance; it is cleared on any layout pass
	 * where no keyboard height is measured.
	 */
	private boolean ishasKeybord = false ;

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dt_register);
		// Injection fills the @ViewInject fields and binds the @OnClick methods, so it must run
		// after setContentView and before any field is used below.
		ViewUtils.inject(this);
		mActivity = this;
		mRegisterHelper = new RegisterHelper(mActivity);
		// Posted 100 ms later on the main-thread handler, so the animation starts only after
		// onCreate has returned.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				//登陆界面动画
				mRegisterHelper.initAnimation();
			}
		},100);

		tv_login_register_top.setText("注册");
		/**
		 * 获取验证码界面
		 */
		mRegisterHelper.initFocusListeners();
		/**
		 * 获取输入密码,确认输入密码
		 */
		mRegisterHelper.initRegister();

		/**
		 * 动态生成软键盘通知
		 *  linear_register_outter  登陆父类子窗口
		 *  linear_mobile_email		 电子邮箱登陆窗口
		 */
		linear_register_outter.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				//获取当前界面可视部分
				Rect r = new Rect();
				// The visible display frame leaves out the part of the window covered by the soft
				// keyboard.
				RegisterActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
				//获取屏幕的高度
				int screenHeight = RegisterActivity.this.getWindow().getDecorView().getRootView().getHeight();
				//此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
				heightDifference = screenHeight - r.bottom;
				if (heightDifference > 0 && !ishasKeybord) {
					LogUtils.e("----------1--- " + screenHeight + ",bottom = " + r.bottom);
					// The form is lifted only while the mobile/email group, the nickname field or
					// the password field is visible.
					if (linear_mobile_email.getVisibility() == View.VISIBLE || register_input_username.getVisibility() == View.VISIBLE || register_input_pwd.getVisibility() == View.VISIBLE) {
						LogUtils.e("------2----screenHeight------ " + screenHeight + ",bottom = " + r.bottom);
						ishasKeybord = true;
						//注册窗口的上一个父类 窗口重置位置
						FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) linear_register_outter.getLayoutParams();
						// A 200-pixel bottom margin moves the form up; requestLayout is needed for
						// the new margin to take effect.
						linearParams.setMargins(0, 0, 0, 200);
						linear_register_outter.requestLayout();
					}
				} else {
					ishasKeybord = false;
				}
			}
		});

		/**
		 *  返回
		 */
		iv_login_register_back_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
			}
		});

		login_register_parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the height from the last layout pass, so a tap on the background hides the
				// keyboard only while one was measured.
				if(heightDifference > 0){
					//主窗体点击事件 如果键盘显示 就隐藏
					InputMethodUtil.hideSoftInput(mActivity);
				}
			}
		});

		register_btn_pwd_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				com.dt.app.utils.LogUtils.e("===点击了下一步===");
				String firstPwd = register_input_pwd.getText().toString();
				String secondPwd = register_input_confirm_pwd.getText().toString();
				// The checks run in this order and stop at the first failure, which clears the
				// field and shows the message as a red hint. Example: "abc12" is not empty but has
				// 5 characters, so the second branch fires.
				if (TextUtils.isEmpty(firstPwd)) {
					register_input_pwd.setText("");
					register_input_pwd.setHint("密码不能为空");
					register_input_pwd.setHintTextColor(getResources().getColor(R.color.red));
					return;
				} else if (firstPwd.length() < 6) {
					register_input_pwd.setText("");
					register_input_pwd.setHint("密码不能少于六位");
					register_input_pwd.setHintTextColor(getResources().getColor(R.color.red));
					return;
				} else if (TextUtils.isEmpty(secondPwd)) {
					register_input_confirm_pwd.setText("");
					register_input_confirm_pwd.setHint("确认密码不能为空");
					register_input_confirm_pwd.setHintTextColor(getResources().getColor(R.color.red));
					return;
				} else if (firstPwd.equals(secondPwd)) {
					register_input_pwd.setVisibility(View.GONE);
					register_input_confirm_pwd.setVisibility(View.GONE);
					register_btn_pwd_ok.setVisibility(View.GONE);
					register_input_username.setVisibility(View.VISIBLE);
					register_btn_name_ok.setVisibility(View.VISIBLE);
					tv_login_register_top.setText("填写资料");

					// One animation instance is started on both the nickname field and its button,
					// so they slide in together.
					Animation animation_username = AnimationUtils.loadAnimation(RegisterActivity.this,R.anim.register_pwd_in_from_right);
					register_input_username.startAnimation(animation_username);
					register_btn_name_ok.startAnimation(animation_username);

				} else {
					register_input_confirm_pwd.setText("");
					register_input_confirm_pwd.setHint("两次密码输入不一致");
					register_input_confirm_pwd.setHintTextColor(getResources().getColor(R.color.red));
					return;
				}
			}
		});

		register_btn_name_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reads values from all earlier steps. The password fields are GONE by now, but
				// they still hold their text.
				String nickname = register_input_username.getText().toString().trim();
				String code = register_input_code_et.getText().toString().trim();
				String mobile = register_et.getText().toString().trim();
				String pwd = register_input_pwd.getText().toString().trim();
				// Only success is handled, by closing the screen. On failure or exception the user
				// stays on the nickname step with no message.
				DTFactoryApi.mobileRegData(RegisterActivity.this, mobile,pwd,code,nickname, new ResultLinstener() {
					@Override
					public void onSuccess(Object obj) {
						RegisterActivity.this.finish();
					}

					@Override
					public void onFailure(String obj) {

					}

					@Override
					public void onException(String exception) {

					}
				});
			}
		});


	}

	/**
	 * 发送验证码
	 */
	@OnClick(R.id.register_sendverfycode)
	public void sendVerfyCode(View view) {
		String emailOrmobile = register_et.getText().toString().trim();
		// An empty entry only shows a toast. No timer starts and no request is sent.
		if (TextUtils.isEmpty(emailOrmobile)) {
			ToastUtils.showTextToast(mActivity,"不能为空");
		} else {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("checkUser", true);
			data.put("loginname", emailOrmobile);
			data.put("usage", "reg");
			// The countdown starts before the request is sent, so the button stays locked for 60
			// seconds even if the send fails. It ticks about once per second.
			safeCountTimer = new SafeCountTimer(60000, 1000);//60秒倒数,间隔1秒
			safeCountTimer.start();
			try {
				RequestApi.commonRequest(this, Constant.URL.DTSendVerfyCode, data,
						new ResultLinstener<DTVerfiyCode>() {
							@Override
							public void onSuccess(DTVerfiyCode obj) {
								// Only a result code of 1 reveals the code field and stores the
								// returned data. Any other code leaves the screen unchanged.
								if(obj.getCode() == 1){
									str_sendverfycode = obj.getData();
									com.dt.app.utils.LogUtils.e("===str_sendverfycode===");
									register_input_code_et.setVisibility(View.VISIBLE);
									register_input_code_et.setFocusable(true);
									//加载动画
									Animation animation_verfycode = AnimationUtils.loadAnimation(mActivity,R.anim.register_pwd_in_from_right);
									register_input_code_et.startAnimation(animation_verfycode);
									// The listener is set after the animation starts. Focus is
									// requested only when the slide-in ends, so the field gets it
									// in its final position.
									animation_verfycode.setAnimationListener(new Animation.AnimationListener() {
										@Override
										public void onAnimationStart(Animation animation) {

										}

										@Override
										public void onAnimationEnd(Animation animation) {
											// 代表动画结束
											register_input_code_et.setFocusable(true);
											register_input_code_et.requestFocus();
										}

										@Override
										public void onAnimationRepeat(Animation animation) {

										}
									});
								}
							}

							@Override
							public void onFailure(String obj) {

							}

							@Override
							public void onException(String exception) {
								// Only the exception path tells the user. A failure callback
								// changes nothing.
								ToastUtils.showTextToast(mActivity, "发送失败，请稍后再试");
							}
						},new DTVerfiyCode());
			}catch(Exception e){

			}



		}

	}


	/**
	 * An inner class, so that each tick can reach the activity's send button directly.
	 */
	public class SafeCountTimer extends CountDownTimer{

		public SafeCountTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division shows whole seconds. Example: 59500 ms left shows 59.
			register_sendverfycode.setText(millisUntilFinished / 1000
					+ "秒后重发");
			register_sendverfycode.setTextColor(Color.WHITE);
			register_sendverfycode
					.setBackgroundResource(R.color.background);
			// Disabled on every tick, so the button cannot start a second timer or request while
			// counting down.
			register_sendverfycode.setEnabled(false);
		}

		@Override
		public void onFinish() {
			// Restores the button's enabled state, colors and label once the 60 seconds have run
			// out.
			register_sendverfycode.setEnabled(true);
			register_sendverfycode.setBackgroundResource(R.color.white);
			register_sendverfycode.setTextColor(getResources().getColor(
					R.color.background));
			register_sendverfycode.setText("发送验证码");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from touching the button after the activity is gone. The
		// field is null if no code was ever requested.
		if (safeCountTimer != null) {
			safeCountTimer.cancel();
		}
	}

	/**
	 * 点击返回登陆界面
	 */

	@OnClick(R.id.tv_login_register_login)
	public void loginClick(View view){
		this.finish();
		// Called right after finish: 0 gives no enter animation, and this screen fades out with
		// alpha_out.
		overridePendingTransition(0,R.anim.alpha_out);
	}

	/**
	 * 返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the same fade as the login link, and the key event is still handed to
		// the superclass.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(0,R.anim.alpha_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
