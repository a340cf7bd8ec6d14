/*
 * Second registration step: it shows the login name passed in the "userName" extra, lets the user
 * request a registration code, and registers only when the typed code equals the one the server
 * returned. initView has to find the views before initData fills the name. One onClick handles
 * both buttons by view id. A SafeCountTimer, shared with onDestroy, locks the code button for 60
 * seconds after each request.
 */
package com.dt.app.ui.login;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dt.app.R;
import com.dt.app.base.BaseActivity;
import com.dt.app.bean.DTVerfiyCode;
import com.dt.app.common.DTFactoryApi;
import com.dt.app.common.RequestApi;
import com.dt.app.common.ResultLinstener;
import com.dt.app.utils.Constant;

import java.util.HashMap;

public class Register2DTActivity extends BaseActivity implements View.OnClickListener{

    private EditText code,userPwd;
    private TextView userName;
    private Button getCode,register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2_dt);

        // initData writes to userName, so the views must be found first.
        initView();
        initData();
    }

    private void initData() {
        String name = getIntent().getStringExtra("userName");
        userName.setText(name);
    }

    private void initView() {
        userName = (TextView) findViewById(R.id.tv_register_name);
        userPwd = (EditText) findViewById(R.id.et_register_pwd);
        code = (EditText) findViewById(R.id.et_register_code);
        getCode = (Button) findViewById(R.id.btn_get_code);
        getCode.setOnClickListener(this);
        register = (Button) findViewById(R.id.btn_register2DT);
        register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_get_code:

                HashMap<String,Object> hashMap = new HashMap<>();
                // Sends checkUser true and usage "reg". The login name is taken straight from the
                // TextView as a CharSequence, not converted to a String.
                hashMap.put("checkUser",true);
                hashMap.put("loginname",userName.getText());
                hashMap.put("usage","reg");
                // The timer starts before the request, so the button stays locked for 60 seconds
                // even if sending fails.
                safeCountTimer = new SafeCountTimer(60000, 1000);
                safeCountTimer.start();
                try {
                    RequestApi.commonRequest(this, Constant.URL.DTSendVerfyCode, hashMap, new ResultLinstener<DTVerfiyCode>() {
                        @Override
                        public void onSuccess(DTVerfiyCode result) {
                            // Only code 1 stores the returned code; other codes leave any earlier
                            // value in place and show nothing.
                            if (result.getCode() == 1)
                            {
                                str_sendverfycode = result.getData();
                                System.out.println("====code received===");
                            }
                        }

                        @Override
                        public void onFailure(String msg) {

                        }

                        @Override
                        public void onException(String msg) {
                            Toast.makeText(Register2DTActivity.this, "发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    },new DTVerfiyCode());
                }
                catch (Exception e){

                }
                break;
            case R.id.btn_register2DT:
                // Before any successful send, str_sendverfycode is null, and equals(null) is
                // false, so every entry is rejected, e.g. typing "1234" shows the wrong-code
                // toast.
                if (!code.getText().toString().equals(str_sendverfycode)){
                      Toast.makeText(this,"验证码不对",Toast.LENGTH_SHORT).show();
                    return;
                }
                String userNameText = userName.getText().toString();
                // The displayed name is passed as both the second and the last argument. Only
                // success shows a toast; the activity stays open.
                DTFactoryApi.mobileRegData(Register2DTActivity.this, userNameText, userPwd.getText().toString(), code.getText().toString(), userNameText, new ResultLinstener() {
                    @Override
                    public void onSuccess(Object result) {
                        Toast.makeText(Register2DTActivity.this,"注册成功",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(String msg) {

                    }

                    @Override
                    public void onException(String msg) {

                    }
                });
                break;
            }

    }

    private String str_sendverfycode;
    public SafeCountTimer safeCountTimer ;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops later ticks from touching getCode after the activity is destroyed.
        if (safeCountTimer != null) {
            safeCountTimer.cancel();
        }
    }

    private class SafeCountTimer extends CountDownTimer {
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
            // Re-enables the button and restores its colours and label when the 60 seconds are up.
            getCode.setEnabled(true);
            getCode.setBackgroundResource(R.color.white);
            getCode.setTextColor(getResources().getColor(R.color.background));
            getCode.setText("发送验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left plus a resend suffix, e.g. 30500 ms gives "30"; disabling on each
            // tick keeps the button locked.
            getCode.setText(millisUntilFinished / 1000 + "秒后重发");
            getCode.setTextColor(Color.WHITE);
            getCode.setBackgroundResource(R.color.background);
            getCode.setEnabled(false);
        }
    }
}
