/*
 * Drives the username field of a WelcomeLoginFragment. It prefills the last stored mobile number
 * or email and sorts each edit into email, mobile or invalid in the fragment's input_result. On
 * the next action it asks the server whether the account exists. A known account hands focus to
 * the password field; an unknown account or invalid input shakes the username field and returns
 * focus and cursor to it. Preferences and the request use the fragment's getActivity(), so the
 * fragment must be attached and its views built before initEditorListener runs.
 */
package com.dt.app.animation;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dt.app.bean.DTCheckUser;
import com.dt.app.common.DTFactoryApi;
import com.dt.app.common.ResultLinstener;
import com.dt.app.fragment.WelcomeLoginFragment;
import com.dt.app.utils.Constant;
import com.dt.app.utils.PreferencesUtils;
import com.dt.app.utils.Utils;
import com.lidroid.xutils.util.LogUtils;

public class LoginAnimation2 {
	
	private WelcomeLoginFragment mLoginFragment;
	/**
	 * input_str holds the untrimmed text last seen by the watcher and is what the server receives;
	 * emailOrmobile is the trimmed text taken when the action fires.
	 */
	private String input_str,emailOrmobile;
	private View mView;
	
	/**
	 * The activity argument is not stored; every context used here comes from the fragment.
	 */
	public LoginAnimation2(Activity activity,Fragment fragment,View view){
		this.mLoginFragment=(WelcomeLoginFragment) fragment;
		this.mView=view;
	}
	
	/**
	 * Prefers the stored mobile number, falls back to the stored email, and returns null when both
	 * are empty or missing.
	 */
	public String defaultName(){
		String str_mobile=PreferencesUtils.getString(mLoginFragment.getActivity(), Constant.PrefrencesPt.DTmobilephone);
		String str_email=PreferencesUtils.getString(mLoginFragment.getActivity(), Constant.PrefrencesPt.DTemail);
		if (TextUtils.isEmpty(str_mobile)) {
			if (!TextUtils.isEmpty(str_email)) {
				str_mobile=str_email;
			}else {
				str_mobile=null;
			}
		}
		return str_mobile;
	}
	
	/** 输入框的监听*/
	public void initEditorListener() {
		
		// The prefill happens before the watcher is attached, so input_result is not set from it
		// until the user edits the field.
		String name=defaultName();
		if(!TextUtils.isEmpty(name)){
			mLoginFragment.et_guid_username.setText(name.trim());
			mLoginFragment.et_guid_username.setSelection(name.length());
		}
		
		mLoginFragment.et_guid_username.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				input_str = s.toString();
				// Clearing the field leaves the previous input_result. Email wins over mobile; a
				// mobile candidate must be exactly 11 characters before Utils.isMobile is asked.
				if (!TextUtils.isEmpty(input_str)) {
					LogUtils.e("----------afterTextChanged-------->"+Utils.isEmail(input_str));
					if (Utils.isEmail(input_str)) {
						mLoginFragment.input_result=WelcomeLoginFragment.Email;
					}else if (input_str!=null&&(input_str.length()==11)&&Utils.isMobile(input_str)) {
						mLoginFragment.input_result=WelcomeLoginFragment.Mobile;
					}else {
						mLoginFragment.input_result=-1;
					}
				}
				LogUtils.e("-----input_result----"+mLoginFragment.input_result);
			}
		});
		
		mLoginFragment.et_guid_username.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {	
				// This reacts to the IME next action or to any key-down event. The -1 test unboxes
				// input_result, while Email and Mobile are matched with equals.
				if (actionId==EditorInfo.IME_ACTION_NEXT||(event!=null&&event.getAction()==KeyEvent.ACTION_DOWN)) {
					emailOrmobile=mLoginFragment.et_guid_username.getText().toString().trim();
					if (!TextUtils.isEmpty(emailOrmobile)&&mLoginFragment.input_result!=-1) {
						if (mLoginFragment.input_result.equals(WelcomeLoginFragment.Email)||mLoginFragment.input_result.equals(WelcomeLoginFragment.Mobile)) {
							DTFactoryApi.checkUserData(mLoginFragment.getActivity(), input_str, new ResultLinstener() {
								@Override
								public void onSuccess(Object obj) {
									DTCheckUser checkUser=(DTCheckUser) obj;
									Boolean isOK=checkUser.isData();
									// No such account: the input becomes invalid, and once the
									// shake ends the username regains focus and cursor while the
									// password field is made unfocusable.
									if(!isOK){
										mLoginFragment.input_result=-1;
										Animation shake = mLoginFragment.transAnimation();
										mLoginFragment.et_guid_username.startAnimation(shake);
										shake.setAnimationListener(new Animation.AnimationListener() {
											@Override
											public void onAnimationStart(Animation animation) {
											}
											@Override
											public void onAnimationRepeat(Animation animation) {	
											}
											@Override
											public void onAnimationEnd(Animation animation) {
												mLoginFragment.et_guid_username.setFocusable(true);
												mLoginFragment.et_guid_username.setFocusableInTouchMode(true);
												mLoginFragment.et_guid_username.requestFocus();
												mLoginFragment.et_guid_username.requestFocusFromTouch();
												if (!TextUtils.isEmpty(emailOrmobile)) {
													mLoginFragment.et_guid_username.setSelection(emailOrmobile.length());	//设置输入框中光标在最后
												}else {
													mLoginFragment.et_guid_username.setSelection(0);
												}	
												mLoginFragment.et_guid_pwd.setFocusable(false);
											}
										});
									}else {
										// The account exists, so focus moves to the password
										// field.
										mLoginFragment.et_guid_pwd.setFocusable(true);
										mLoginFragment.et_guid_pwd.setFocusableInTouchMode(true);
										mLoginFragment.et_guid_pwd.requestFocus();
										mLoginFragment.et_guid_pwd.requestFocusFromTouch();
									}
								}
								// Both failure and exception replies are ignored, so the user sees
								// no message.
								@Override
								public void onFailure(String obj) {	
								}
								@Override
								public void onException(String exception) {
								}
							});
						}
					}else {
						// Empty or invalid input shakes the field without asking the server, and
						// the password field's focus is left unchanged.
						Animation shake = mLoginFragment.transAnimation();
						mLoginFragment.et_guid_username.startAnimation(shake);
						shake.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}
							@Override
							public void onAnimationRepeat(Animation animation) {	
							}
							@Override
							public void onAnimationEnd(Animation animation) {
								mLoginFragment.et_guid_username.setFocusable(true);
								mLoginFragment.et_guid_username.setFocusableInTouchMode(true);
								mLoginFragment.et_guid_username.requestFocus();
								mLoginFragment.et_guid_username.requestFocusFromTouch(); 
								LogUtils.e("---------tranAnimation--------->");
								if (!TextUtils.isEmpty(emailOrmobile)) {
									mLoginFragment.et_guid_username.setSelection(emailOrmobile.length());	//设置输入框中光标在最后
								}else {
									mLoginFragment.et_guid_username.setSelection(0);
								}	
							}
						});
					}
				}
				// Every editor action is consumed, whether it matched or not.
				return true;
			}
		});
		
	}  

}
