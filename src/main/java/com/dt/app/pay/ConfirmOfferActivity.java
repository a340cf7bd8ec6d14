/*
 * Shows an order confirmation screen built from intent extras: artwork images, artist, name, unit
 * price, count and spec. It also loads the user's addresses from the server into AddressDatas and
 * displays the default address, or else the first one. Tapping the address area opens add-address
 * when none is shown and address management otherwise. onResume reruns showAddress, so the screen
 * reflects whatever AddressDatas holds when the user returns. Submitting posts the product, sn,
 * sku, count and addressId; on success the same sn is handed to ChoosePayWayActivity and this
 * screen finishes. A customer service button opens a WeChat official account profile when WeChat
 * is installed.
 */
package com.dt.app.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dt.app.R;
import com.dt.app.base.BaseActivity;
import com.dt.app.bean.Address;
import com.dt.app.bean.GoodsParameters;
import com.dt.app.common.RequestApi;
import com.dt.app.common.ResultLinstener;
import com.dt.app.listener.BitmapUtilsConfig;
import com.dt.app.ui.points.AddAddressActivity;
import com.dt.app.ui.points.AddressDatas;
import com.dt.app.ui.points.AddressManageActivity;
import com.dt.app.utils.Constant;
import com.dt.app.utils.ImageMosaic;
import com.dt.app.utils.LogUtils;
import com.dt.app.utils.ToastUtils;
import com.dt.app.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfirmOfferActivity extends BaseActivity implements View.OnClickListener{

	private ImageView iv_back2_work_details;
	private TextView tv_offer_user_name;
	private TextView tv_offer_user_phone;
	private TextView tv_user_details_address;
	private CircleImageView civ_artists_icon;
	private TextView tv_confirm_artists_name;
	private ImageView iv_goods_small_picture;
	private ImageView iv_goods_picture_frame;
	private TextView tv_confirm_work_name;
	private TextView tv_confirm_price_small;
	private TextView tv_confirm_goods_num;
	private TextView tv_confirm_goods_property;
	private TextView tv_really_need2pay_num;
	private TextView tv_total_price;
	private TextView tv_total_num;
	private Button btn_upload_offer;
	private BitmapUtils mBitmapUtils;
	private RelativeLayout layout2;
	private ImageView iv_address;
	/**
	 * Id of the address currently shown; it is 0 when there is none, and it is sent as-is in the
	 * submit request.
	 */
	private long addressId;
	private long workId;
	private ImageView iv_address_img;
	/**
	 * Extra key passed as true to AddAddressActivity when it is opened from this screen.
	 */
	public static final String POINT_EXCHAGE = "pointexchage";
	private int goodsNum;
	/**
	 * True only while no address is displayed; it decides which activity a tap on the address area
	 * opens.
	 */
	private boolean addAddress = false;
	private LinearLayout ll_layout1;
	private LinearLayout ll_layout2;
	private Button btn_customer_service;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_offer);
		initView();
		initData();
	}

	private void initView() {
		iv_back2_work_details = (ImageView) findViewById(R.id.iv_back2_work_details);
		iv_back2_work_details.setOnClickListener(this);
		tv_offer_user_name = (TextView) findViewById(R.id.tv_offer_user_name);
		tv_offer_user_phone = (TextView) findViewById(R.id.tv_offer_user_phone);
		tv_user_details_address = (TextView) findViewById(R.id.tv_user_details_address);
		civ_artists_icon = (CircleImageView) findViewById(R.id.civ_artists_icon);
		tv_confirm_artists_name = (TextView) findViewById(R.id.tv_confirm_artists_name);
		iv_goods_small_picture = (ImageView) findViewById(R.id.iv_goods_small_picture);
		iv_goods_picture_frame = (ImageView) findViewById(R.id.iv_goods_picture_frame);
		tv_confirm_work_name = (TextView) findViewById(R.id.tv_confirm_work_name);
		tv_confirm_price_small = (TextView) findViewById(R.id.tv_confirm_price_small);
		tv_confirm_goods_num = (TextView) findViewById(R.id.tv_confirm_goods_num);
		tv_confirm_goods_property = (TextView) findViewById(R.id.tv_confirm_goods_property);
		tv_really_need2pay_num = (TextView) findViewById(R.id.tv_really_need2pay_num);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		tv_total_num = (TextView) findViewById(R.id.tv_total_num);
		btn_upload_offer = (Button) findViewById(R.id.btn_upload_offer);
		btn_upload_offer.setOnClickListener(this);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		layout2.setOnClickListener(this);
		iv_address = (ImageView) findViewById(R.id.iv_address);
		iv_address_img = (ImageView) findViewById(R.id.iv_address_img);
		ll_layout1 = (LinearLayout) findViewById(R.id.ll_layout1);
		ll_layout2 = (LinearLayout) findViewById(R.id.ll_layout2);
		btn_customer_service = (Button) findViewById(R.id.btn_customer_service);
		btn_customer_service.setOnClickListener(this);
	}
	
	private String goodsProperty;
	private void initData() {
		Intent intent = getIntent();
		// 获取bitmap工具对象
		mBitmapUtils = BitmapUtilsConfig.getBitmapUtils();
		mBitmapUtils.display(civ_artists_icon, intent.getStringExtra("memberLogo"));
		goodsProperty = intent.getStringExtra("goodsProperty");
		// Drops the first three characters of the spec text and passes the rest to changePexl as
		// the size; a missing extra throws a NullPointerException, and text shorter than three
		// characters throws StringIndexOutOfBoundsException.
		String size = goodsProperty.substring(3);
		double pictureSize[] = ImageMosaic.changePexl(1, 130f, size);
		RelativeLayout.LayoutParams layoutParams_small = new RelativeLayout.LayoutParams(iv_goods_small_picture.getLayoutParams());
		// changePexl's result is read as width at index 0 and height at index 1, truncated to
		// ints, for the small picture, which is then centred in its parent.
		layoutParams_small.height = (int)pictureSize[1];
		layoutParams_small.width = (int)pictureSize[0];
		layoutParams_small.addRule(RelativeLayout.CENTER_IN_PARENT);
        iv_goods_small_picture.setLayoutParams(layoutParams_small);
		mBitmapUtils.display(iv_goods_small_picture, intent.getStringExtra("smallImgUrl"));
		mBitmapUtils.display(iv_goods_picture_frame, intent.getStringExtra("imgUrl"));
		tv_confirm_artists_name.setText(intent.getStringExtra("memberNickname"));
		tv_confirm_work_name.setText(intent.getStringExtra("productName"));
		// Count defaults to 1 when the extra is missing.
		goodsNum = intent.getIntExtra("goodsNumber", 1);
		// Defaults to 1.00 when no price is given. Price times count is worked out in decimal and
		// shown with two decimals, e.g. 0.1 x 3 shows as ¥0.30.
		Double oneGoodsPrice = intent.getDoubleExtra("price", 1.00);
		BigDecimal totalMoney = BigDecimal.valueOf(oneGoodsPrice).multiply(BigDecimal.valueOf(goodsNum))
				.setScale(2, BigDecimal.ROUND_HALF_UP);
		// The unit price is shown unrounded from the double, so 12.5 shows as ¥12.5 while the
		// totals below show ¥12.50.
		tv_confirm_price_small.setText("¥" + oneGoodsPrice);
		tv_confirm_goods_num.setText("数量x" + goodsNum);
		tv_total_num.setText("共" + goodsNum + "件商品  合计:");
		tv_confirm_goods_property.setText(goodsProperty);
		tv_really_need2pay_num.setText("¥" + totalMoney);
		tv_total_price.setText("¥" + totalMoney);
		// Defaults to 0 when absent; it is the only field sent in the prepare request.
		workId = intent.getLongExtra("workId", 0);
		loadData();
	}

	/**
	 * Fills AddressDatas only when the server returns a non-empty list; a null or empty list
	 * leaves whatever AddressDatas already holds before showAddress runs. Failures and exceptions
	 * are silently ignored.
	 */
	private void loadData() {
		try {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("workId", workId);
			RequestApi.postCommon(this, Constant.URL.DTOrderPrepare, data, new ResultLinstener<GoodsParameters>() {

				@Override
				public void onSuccess(GoodsParameters obj) {
					if (obj != null) {
						List<Address> addresses = obj.getAddresses();
						if (addresses != null && addresses.size() > 0) {
							AddressDatas.fillAddress(addresses);
						}
						showAddress();
					}
				}

				@Override
				public void onFailure(String obj) {
				}

				@Override
				public void onException(String obj) {
				}
			}, new GoodsParameters());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout2:
			// Set by showAddress or fillAddress, so the tap goes to add-address only when the shop
			// address list was empty.
			if (addAddress) {
				Intent mIntent = new Intent(this, AddAddressActivity.class);
				mIntent.putExtra(POINT_EXCHAGE, true);
				startActivity(mIntent);
				
			} else {
				Intent mIntent = new Intent(this, AddressManageActivity.class);
				startActivity(mIntent);
				
			}
			break;
		case R.id.iv_back2_work_details:
			finish();
			break;
		case R.id.btn_customer_service:
			IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_SERVICE_APP_ID", false);
			// Without WeChat installed only a toast is shown and no request is sent.
			if (api.isWXAppInstalled()) {
				 JumpToBizProfile.Req req = new JumpToBizProfile.Req();
			        req.toUserName="YOUR_WECHAT_OFFICIAL_ACCOUNT_ID"; // 公众号originalId
			        req.extMsg = ""; // 填写空字符串
			        req.profileType = 0;
			        api.sendReq(req);
			}else {
				Toast.makeText(this, "微信未安装", Toast.LENGTH_SHORT).show();
			}
			
			
			break;
		case R.id.btn_upload_offer:
			submitOrder();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 提交订单
	 */
	private void submitOrder() {
		// A missing productId or skuId is sent as -1, and addressId is sent as 0 when no address
		// is on screen.
		try {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("productId", getIntent().getLongExtra("productId", -1));
			data.put("sn", getIntent().getStringExtra("sn"));
			data.put("sku", getIntent().getIntExtra("skuId", -1));
			data.put("count", goodsNum);
			data.put("addressId", addressId);
			RequestApi.postCommon(this, Constant.URL.DTOrderSubmit, data, new ResultLinstener<String>() {
				
				@Override
				public void onSuccess(String obj) {
					// The response body is ignored; any success moves straight on to payment.
					startPay();
				}
				
				@Override
				public void onFailure(String obj) {
					ToastUtils.showTextToast(ConfirmOfferActivity.this, obj);
				}
				
				@Override
				public void onException(String obj) {
					
				}
			}, new String());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 开始支付（支付宝、微信）
	 */
	private void startPay() {
		Intent intent = new Intent(this, ChoosePayWayActivity.class);
		// ChoosePayWayActivity reads this "sn" extra and sends it in its payment request.
		intent.putExtra("sn", getIntent().getStringExtra("sn"));
		// Request code 94 is the one onActivityResult matches; finish() follows at once, so this
		// screen closes as the payment screen opens.
		startActivityForResult(intent, 94);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.e("====requestCode====="+requestCode);
		LogUtils.e("====resultCode====="+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for request 94 finishes this screen; ChoosePayWayActivity.back sets
		// RESULT_OK.
		if (resultCode == RESULT_OK && requestCode == 94) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the address on every return, picking up addresses added or changed in the
		// address screens.
		showAddress();
	}

	private void showAddress() {
		// Prefers the default address, else the first in the list, e.g. with no default and two
		// entries, entry 0 is shown.
		if (AddressDatas.getAddresses().size() > 0) {
			Address address = AddressDatas.getDefaultAddress();
			if (address == null) {
				address = AddressDatas.getAddresses().get(0);
			}
			fillAddress(address);
		} else {
			// With no addresses, both info rows are hidden and only the add-address image is
			// shown; no address is chosen.
			addAddress = true;
			// Reset so a later submit does not carry the id of an address that is no longer shown.
			addressId = 0;
			ll_layout1.setVisibility(View.GONE);
			ll_layout2.setVisibility(View.GONE);
			iv_address_img.setVisibility(View.VISIBLE);
		}
	}

	private void fillAddress(Address address) {
		// Id, visibility and the addAddress flag are updated together, so a shown address always
		// matches the id that will be submitted.
		addressId = address.getId();
		ll_layout1.setVisibility(View.VISIBLE);
		ll_layout2.setVisibility(View.VISIBLE);
		iv_address_img.setVisibility(View.GONE);
		tv_offer_user_name.setText(address.getConsignee());
		tv_offer_user_phone.setText(address.getMobilephone());
		tv_user_details_address.setText(address.getAddressAll());
		addAddress = false;
	}
}
