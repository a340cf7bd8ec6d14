/*
 * Lets the user pay one order, identified by the "sn" intent extra, through either WeChat or
 * Alipay. A click on either payment row posts the sn to a server endpoint that returns the payment
 * parameters. On the Alipay path the returned string goes to PayTask on a worker thread, and the
 * result comes back to mHandler on the main thread, which shows a toast and calls back(). On the
 * WeChat path a PayReq is built from the server fields, sent through the WeChat API, and a
 * progress dialog is shown. back() closes that dialog, sets RESULT_OK and finishes.
 */
package com.dt.app.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dt.app.R;
import com.dt.app.bean.AliPayParameter;
import com.dt.app.bean.WeichatPayParameter;
import com.dt.app.common.RequestApi;
import com.dt.app.common.ResultLinstener;
import com.dt.app.utils.Constant;
import com.dt.app.utils.LogUtils;
import com.dt.app.utils.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class ChoosePayWayActivity extends Activity implements View.OnTouchListener, View.OnClickListener{
	
	// 商户PID
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	// 商户收款账号
	public static final String SELLER = "seller@merchant.example";
	private LinearLayout ll_pay_by_wx;
	private LinearLayout ll_pay_by_ali;
	private ImageView iv_pay_weichat;
	private ImageView iv_pay_ali;
	private TextView tv_pay_weichat;
	private TextView tv_pay_ali;
	private ImageView iv_back;
	private TextView tv_content_title;
	private LinearLayout layout;
	/**
	 * Set in onCreate to the showing instance and cleared when that instance is destroyed.
	 */
	public static ChoosePayWayActivity instance = null;
	
	 /**
	  * Tags the message posted by the pay thread so handleMessage can pick it out; any other what
	  * value falls through to the default branch.
	  */
	 private static final int SDK_PAY_FLAG = 1;
	 private String orderInfo = "";   // 订单信息
	 private String aliSign;
	 /**
	  * Order serial number from the launching intent; it is the only field sent in both payment
	  * requests and is null when the extra is absent.
	  */
	 private String sn;
	 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_pay_way);
		layout = (LinearLayout) findViewById(R.id.ll_choose_pay_way);
		// Published before initView so outside code can reach the live screen; onDestroy clears it
		// again.
		instance = this;
		initView();
	}

	private void initView() {
		ll_pay_by_wx = (LinearLayout) findViewById(R.id.ll_pay_by_wx);
		ll_pay_by_wx.setOnTouchListener(this);
		ll_pay_by_wx.setOnClickListener(this);
		ll_pay_by_ali = (LinearLayout) findViewById(R.id.ll_pay_by_ali);
		ll_pay_by_ali.setOnTouchListener(this);
		ll_pay_by_ali.setOnClickListener(this);
		iv_pay_weichat = (ImageView) findViewById(R.id.iv_pay_weichat);
		iv_pay_ali = (ImageView) findViewById(R.id.iv_pay_ali);
		tv_pay_weichat = (TextView) findViewById(R.id.tv_pay_weichat);
		tv_pay_ali = (TextView) findViewById(R.id.tv_pay_ali);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_content_title = (TextView) findViewById(R.id.tv_content_title);
		tv_content_title.setText("选择支付方式");
		sn = getIntent().getStringExtra("sn");
	}

	/**
	 * Swaps the row background on press and release for visual feedback; returning false leaves
	 * the event unconsumed, so the same row's onClick still fires.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.ll_pay_by_wx:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				ll_pay_by_wx.setBackgroundResource(R.drawable.shape_pay_way_touch);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				ll_pay_by_wx.setBackgroundResource(R.drawable.shape_pay_way);
			}
			break;
		case R.id.ll_pay_by_ali:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				ll_pay_by_ali.setBackgroundResource(R.drawable.shape_pay_way_touch);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				ll_pay_by_ali.setBackgroundResource(R.drawable.shape_pay_way);
			}
			break;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * Closes any progress dialog before finishing so it does not outlive the activity's window,
	 * and reports RESULT_OK to whoever started this screen.
	 */
	public void back() {
		dismissProgress();
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			back();
			break;
		case R.id.ll_pay_by_wx:
			startWeChatPay();
			break;
		case R.id.ll_pay_by_ali:
			startAliPay();
			break;
		default:
			break;
		}
	}

	/**
	 * 支付宝支付
	 */
	private void startAliPay() {
		
		LogUtils.e("==========sn==========="+sn);
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("sn", sn);
		// On success the server's source string is passed unchanged to pay() as the full Alipay
		// order string; a failure shows the server's message, and an exception shows a generic
		// retry toast.
		RequestApi.postCommon(this, Constant.URL.DTOrderAliPay, data, new ResultLinstener<AliPayParameter>() {
			
			@Override
			public void onSuccess(AliPayParameter obj) {
				String payInfo = obj.getSource();
				pay(payInfo);
			}
			
			@Override
			public void onFailure(String obj) {
				ToastUtils.showTextToast(ChoosePayWayActivity.this, obj);
			}
			
			@Override
			public void onException(String obj) {
				ToastUtils.showTextToast(ChoosePayWayActivity.this, "支付失败，请稍后再试");
			}
		}, new AliPayParameter());
		
	}
	
	
	private void startWeChatPay() {

		try {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("sn", sn);
			LogUtils.e("==========sn==========="+sn);
			RequestApi.postCommon(this, Constant.URL.DTOrderWxPay, data, new ResultLinstener<WeichatPayParameter>() {
				
				@Override
				public void onSuccess(WeichatPayParameter obj) {
					
					// A null response does nothing at all, with no toast and no dialog.
					if (obj != null) {
							//app支付在这里调用
							
							IWXAPI myApi =WXAPIFactory.createWXAPI(getBaseContext(),"YOUR_WECHAT_APP_ID");
						    // 将应用的appid注册到微信
							myApi.registerApp("YOUR_WECHAT_APP_ID");
						    {
					        	PayReq request = new PayReq();
					        	
					        	request.appId = obj.getAppID();
					        	request.partnerId = obj.getMchID();
					        	request.packageValue = obj.getPackageValue();
					        	request.timeStamp = obj.getTimeStamp();
					        	request.prepayId = obj.getPrepareID();
					        	request.nonceStr = obj.getNoncestr();
					        	request.sign = obj.getSign();
					        	myApi.sendReq(request);//向微信发起支付请求
					        	// The dialog stays up after the request is sent; it goes away when
					        	// the user cancels it, or through back() or onDestroy.
					        	showProgress("");
						    }
					}
				}
				
				@Override
				public void onFailure(String obj) {
					ToastUtils.showTextToast(ChoosePayWayActivity.this, obj);
				}
				
				@Override
				public void onException(String obj) {
					ToastUtils.showTextToast(ChoosePayWayActivity.this, "支付失败，请稍后再试");
				}
			}, new WeichatPayParameter());
		} catch (Exception e) {
			// Exceptions caught here are only printed, and the user sees no message.
			e.printStackTrace();
		}
		
	}

	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void pay(final String payInfo) {
		// PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread, and the
		// result string is handed back in a Message because the toast and finish must run on the
		// main thread.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(ChoosePayWayActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					Toast.makeText(ChoosePayWayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(ChoosePayWayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(ChoosePayWayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				// Runs whatever the status, so success, pending and failure all close this screen
				// with RESULT_OK.
				back();
				break;
			}
			default:
				break;
			}
		};
	};
	/**
	 * The single progress dialog; showProgress replaces it and dismissProgress only acts when it
	 * is showing.
	 */
	protected ProgressDialog dialog;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgress();
		// Cleared only if it still points here, so a newer instance that has already replaced it
		// is left in place.
		if (instance == this) {
			instance = null;
		}
	}
	
	protected void showProgress(String message){
		// An earlier dialog is dismissed before its reference is replaced.
		dismissProgress();
		dialog = ProgressDialog.show(this, null, message);
		// Cancelable, so the back key can dismiss the dialog while WeChat is handling the payment.
		dialog.setCancelable(true);
	}
	
	protected void dismissProgress() {
        if (dialog != null && dialog.isShowing()) {
        	dialog.dismiss();
        	}
      }

}
