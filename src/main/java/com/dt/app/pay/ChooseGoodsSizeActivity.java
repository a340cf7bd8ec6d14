/*
 * Lets the user pick product options and a quantity for a work passed in by intent, then opens the
 * order confirmation screen. onCreate binds the views, then initData posts the work id. On success
 * it stores the product and its SKUs and hands the property groups to createSelector, which builds
 * one single-choice tag row per property and preselects the first value in each. Every
 * preselection or tag click goes through add2tags, which rebuilds the SKU key from the checked
 * tags, looks up price, id and image, and lets changeOutline resize the preview to the chosen
 * frame. The confirm button forwards this state in an Intent and closes the screen.
 */
package com.dt.app.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dt.app.R;
import com.dt.app.bean.GoodsParameters;
import com.dt.app.bean.Product;
import com.dt.app.bean.ProductSKUs;
import com.dt.app.bean.Products;
import com.dt.app.common.RequestApi;
import com.dt.app.common.ResultLinstener;
import com.dt.app.listener.BitmapUtilsConfig;
import com.dt.app.utils.Constant;
import com.dt.app.utils.DensityUtil;
import com.dt.app.utils.ToastUtils;
import com.dt.app.view.SingleTagView;
import com.dt.app.view.Tag;
import com.dt.app.view.TagView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for tag clicks, button clicks and touches on the quantity buttons. All
 * selection state lives in the fields below and is rebuilt by add2tags.
 */
public class ChooseGoodsSizeActivity extends Activity implements SingleTagView.OnTagClickListener, View.OnClickListener, View.OnTouchListener {

	private BitmapUtils mBitmapUtils;
	private LinearLayout ll_goods_property;
	private ImageView iv_pop_window_close;
	private Button btn_confirm_order;
	private String sn;
	/**
	 * Filled from the response before createSelector runs. add2tags walks it, so it must be set
	 * before any tag is preselected.
	 */
	private List<ProductSKUs.ProductSKU> productSKUs;
	private TextView tv_goods_price;
	private TextView tv_goods_name;
	/**
	 * Quantity to order, kept in step with tv_buy_num, whose text is parsed back on each plus or
	 * minus click.
	 */
	private int goodsNum;
	private ImageView iv_buy_num_minus;
	private TextView tv_buy_num;
	private ImageView iv_buy_num_plus;
	private long workId;
	private RelativeLayout rl_goods_picture;
	private ImageView iv_goods_picture_small;
	private ImageView iv_goods_picture_frame;
	private String workName;
	private String imgUrl;
	private ProductSKUs.ProductSKU productSKU;
	/**
	 * Stays 0 when no SKU matched the current key.
	 */
	private int skuId;
	private double price;
	private long productId;
	private String productName;
	private String smallImgUrl;
	private View v_bg;
	/**
	 * Text of the chosen options. It is null until add2tags first runs, which the confirm button
	 * checks, and it is replaced by the reordered string from changeOutline when a SKU matches.
	 */
	private String goodsProperty;
	/**
	 * Two tag ids joined by a colon, e.g. "5:9", compared against each SKU's properties string.
	 */
	private String skuKey;

	/**
	 * Scratch list for the tags of one property group, filled and cleared once per group in
	 * createSelector.
	 */
	private final List<Tag> mTags = new ArrayList<Tag>();
	/**
	 * Property group names in the order the response map is iterated; one row is built per entry.
	 */
	private List<String> propertyNames = new ArrayList<String>();
	/**
	 * Current choice per property, keyed by property id as a string. A new choice for the same
	 * property replaces the old one, so there is at most one tag per property.
	 */
	private Map<String, Tag> checkedTags = new HashMap<String, Tag>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_goods_size_activity);
		initView();
		// initView must run first, because initData writes to tv_buy_num and the request callback
		// uses the bound views.
		initData();
	}

	private void initView() {
		ll_goods_property = (LinearLayout) findViewById(R.id.ll_goods_property);
		iv_pop_window_close = (ImageView) findViewById(R.id.iv_pop_window_close);
		iv_pop_window_close.setOnClickListener(this);
		btn_confirm_order = (Button) findViewById(R.id.btn_confirm_order);
		btn_confirm_order.setOnClickListener(this);
		iv_buy_num_minus = (ImageView) findViewById(R.id.iv_buy_num_minus);
		iv_buy_num_minus.setOnClickListener(this);
		iv_buy_num_minus.setOnTouchListener(this);
		tv_buy_num = (TextView) findViewById(R.id.tv_buy_num);
		iv_buy_num_plus = (ImageView) findViewById(R.id.iv_buy_num_plus);
		iv_buy_num_plus.setOnClickListener(this);
		iv_buy_num_plus.setOnTouchListener(this);
		tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
		iv_goods_picture_frame = (ImageView) findViewById(R.id.iv_goods_picture);
		tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
		iv_goods_picture_small = (ImageView) findViewById(R.id.iv_goods_picture_small);
		rl_goods_picture = (RelativeLayout) findViewById(R.id.rl_goods_picture);
		mBitmapUtils = BitmapUtilsConfig.getBitmapUtils();
		v_bg = findViewById(R.id.v_bg);
	}

	private void initData() {
		goodsNum = 1;
		tv_buy_num.setText(goodsNum + "");
		// workId defaults to 0 when the caller supplies none, and it is the only value sent in the
		// request body.
		workId = getIntent().getLongExtra("workId", 0);
		// smallImgUrl is the work's own image drawn inside the frame. imgUrl is set separately
		// from the matched SKU.
		smallImgUrl = getIntent().getStringExtra("imgUrl");
		workName = getIntent().getStringExtra("workName");
		try {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("workId", workId);
			RequestApi.postCommon(this, Constant.URL.DTOrderPrepare, data,
					new ResultLinstener<GoodsParameters>() {

						@Override
						public void onSuccess(GoodsParameters obj) {
							if (obj != null) {
								// Only the first Products entry of the response is used.
								Products products = obj.getProducts().get(0);
								Product product = products.getProduct();
								productId = product.getId();
								productName = product.getName();
								productSKUs = products.getProductSKUs();
								// The title is shown inside 《》. An empty name gets a fixed
								// placeholder title, a name already wrapped as a whole is kept,
								// and anything else is wrapped, so Sunset becomes 《Sunset》. A null
								// name leaves the view untouched.
								if (workName != null) {
									String reg = "^《.*》$";
									if (workName.equals("")) {
										tv_goods_name.setText("《佚名》");
									} else if (workName.matches(reg)) {
										tv_goods_name.setText(workName);
									} else {
										tv_goods_name.setText("《" + workName
												+ "》");
									}

								}
								// productSKUs must already be assigned here, because preselecting
								// tags runs add2tags, which iterates the SKU list.
								createSelector(products.getProperties());
								// sn is set only on a successful, non-null response; until the
								// goods are chosen the confirm button does nothing.
								sn = obj.getSn();
							}
						}

						@Override
						public void onFailure(String obj) {
							// Shows the server's failure message as is, while onException shows a
							// fixed retry text instead.
							ToastUtils.showTextToast(ChooseGoodsSizeActivity.this, obj);
						}

						@Override
						public void onException(String exception) {
							ToastUtils.showTextToast(ChooseGoodsSizeActivity.this, "加载失败，请稍后再试");
						}
					}, new GoodsParameters());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Flattens every property of every group into one list. Then, for each group name, it adds a
	 * title, a single-choice tag row holding only that group's values, and a divider to
	 * ll_goods_property. The first value of each group is preselected and recorded in checkedTags.
	 * With groups A{k=0,1} and B{k=2,3}, k=0 is checked through k == 0 and k=2 through currentLine
	 * 0 < j 1, while k=1 and k=3 stay unchecked. Nothing is built when the map is null.
	 */
	private void createSelector(
			Map<String, List<Products.ProductProperty>> propertyGroups) {
		if (propertyGroups != null) {
			Iterator<Map.Entry<String, List<Products.ProductProperty>>> i = propertyGroups
					.entrySet().iterator();
			List<Products.ProductProperty> productProperties = new ArrayList<Products.ProductProperty>();
			while (i.hasNext()) {
				Map.Entry<String, List<Products.ProductProperty>> entry = i
						.next();
				propertyNames.add(entry.getKey());
				for (int k = 0; k < entry.getValue().size(); k++) {
					productProperties.add(entry.getValue().get(k));
				}
			}
			int currentLine = 0;
			for (int j = 0; j < propertyNames.size(); j++) {
				TextView textView = new TextView(getBaseContext());
				textView.setText(propertyNames.get(j));
				// The divider spans the container's declared width and is 1 dp high.
				LinearLayout.LayoutParams v_layoutParams = new LinearLayout.LayoutParams(
						ll_goods_property.getLayoutParams().width,
						dip2px(1));
				v_layoutParams.setMargins(dip2px(15), dip2px(12), dip2px(20), 0);
				View divider = new View(getBaseContext());
				divider.setBackgroundColor(getResources().getColor(R.color.gray6));
				divider.setLayoutParams(v_layoutParams);
				LinearLayout.LayoutParams tv_layoutParams = new LinearLayout.LayoutParams(
						ll_goods_property.getLayoutParams());
				tv_layoutParams.setMargins(dip2px(20), dip2px(12), dip2px(20),
						0);
				textView.setLayoutParams(tv_layoutParams);
				textView.setTextColor(getResources().getColor(R.color.black_really));
				SingleTagView tagView = new SingleTagView(getBaseContext());
				LinearLayout.LayoutParams tg_layoutParams = new LinearLayout.LayoutParams(
						ll_goods_property.getLayoutParams());
				tg_layoutParams.setMargins(dip2px(25), dip2px(5), dip2px(25), 0);
				tagView.setLayoutParams(tg_layoutParams);
				tagView.setHorizontalSpacing(20);
				tagView.setVerticalSpacing(20);
				tagView.setHorizontalSpacing(30);
				for (int k = 0; k < productProperties.size(); k++) {
					Products.ProductProperty productProperty = productProperties.get(k);
					if (productProperty.getPropertyName().equals(
							propertyNames.get(j))) {
						Tag tag = new Tag();
						tag.setId(productProperty.getId());
						tag.setTitle(productProperty.getValueName());
						tag.setPropertyName(productProperty.getPropertyName());
						tag.setPropertyId(productProperty.getPropertyId());
						if (currentLine < j || k == 0) {
							currentLine = j;
							tag.setBackgroundResId(R.drawable.my_border_choose);
							tag.setChecked(true);
							checkedTags.put(tag.getPropertyId() + "", tag);
							// Runs once per group, so the SKU lookup is redone as each
							// preselection lands. Only after the last group are both property ids
							// present in the key.
							add2tags();
						} else {

							tag.setBackgroundResId(R.drawable.my_border);
							tag.setChecked(false);
						}
						mTags.add(tag);
					}
				}
				tagView.setIsSingle(true);
				tagView.setTags(mTags);
				tagView.setOnTagClickListener(this);
				ll_goods_property.addView(textView);
				ll_goods_property.addView(tagView);
				ll_goods_property.addView(divider);
				// mTags is shared across groups, so it is emptied after each row is attached and
				// before the next group fills it.
				mTags.clear();
			}
		}

	}

	/**
	 * Converts dp to pixels through DensityUtil, using this activity's base context.
	 */
	private int dip2px(float dpValue) {
		return DensityUtil.dip2px(getBaseContext(), dpValue);
	}

	/**
	 * Marks the tapped tag as chosen and stores it under its property id, replacing any earlier
	 * choice for that property. It then recomputes the SKU, the price and the preview.
	 */
	@Override
	public void onTagClick(TagView tagView, Tag tag, boolean isSingle) {
		tagView.setBackgroundResource(R.drawable.my_border_choose);
		tagView.setTextColor(getResources().getColor(R.color.white));
		tag.setChecked(true);
		checkedTags.put(tag.getPropertyId() + "", tag);
		add2tags();
	}

	/**
	 * Rebuilds the selection from checkedTags. The tag under property 124 gives the left id and
	 * title, and the one under 126 gives the right. A property with no checked tag contributes id
	 * 0 and a null title, so choosing only id 5 under 124 yields the key "5:0". goodsProperty,
	 * skuKey and imgUrl are reset first so no earlier value survives the lookup.
	 */
	private void add2tags() {
		goodsProperty = "";
		skuKey = "";
		imgUrl = "";
		Iterator<Map.Entry<String, Tag>> i = checkedTags.entrySet().iterator();
		int intLeft=0,intRight=0;
		String leftStr=null,rightStr=null;
		// keys are property ids; 124 and 126 are the two selectable properties
		while (i.hasNext()) {
			Map.Entry<String, Tag> entry = i.next();
			if (entry.getKey()
					.equals(String.valueOf(124))) {
				intLeft = entry.getValue().getId();
				leftStr=entry.getValue().getTitle();
			}
			if (entry.getKey().equals(
					String.valueOf(126))) {
				intRight = entry.getValue().getId();
				rightStr=entry.getValue().getTitle();
			}
		}
		skuKey = intLeft + ":" + intRight;
		// Right title comes first here; changeOutline may replace this text with its own ordering
		// once a SKU matches.
		goodsProperty=rightStr+leftStr;
		// The loop does not stop at the first match, so the last matching SKU wins. If nothing
		// matches, skuId and price are 0 and the frame keeps its previous picture.
		skuId = 0;
		price = 0;
		for (int j = 0; j < productSKUs.size(); j++) {
			productSKU = productSKUs.get(j);
			// Exact string match against the SKU's properties field, so the left:right order
			// matters.
			if (skuKey.equals(productSKU.getProperties())) {
				skuId = productSKU.getId();
				price = productSKU.getPrice();
				imgUrl = productSKU.getImage();
				tv_goods_price.setText("¥"+price);
				changeOutline(leftStr, rightStr);
			}

		}
		// The small picture is redrawn on every call, whether or not a SKU matched.
		if (smallImgUrl != null) {
			mBitmapUtils.display(iv_goods_picture_small, smallImgUrl);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_pop_window_close:
			close();
			break;
		case R.id.iv_buy_num_plus:
			// The count is read back from the displayed text, so tv_buy_num holds the real value.
			// Any count of 1 or more re-enables minus, so 1 becomes 2 with minus active again.
			int countBeforePlus = Integer.parseInt(tv_buy_num.getText().toString());
			if (countBeforePlus >= 1) {
				iv_buy_num_minus
						.setImageResource(R.mipmap.iv_buy_num_minus_normal);
				iv_buy_num_minus.setEnabled(true);
			}

			goodsNum = countBeforePlus + 1;
			tv_buy_num.setText(goodsNum + "");
			break;
		case R.id.iv_buy_num_minus:
			int countBeforeMinus = Integer.parseInt(tv_buy_num.getText().toString());
			// At 1 or less, nothing changes except disabling minus. From 2 the count drops to 1
			// and minus is disabled, and from 3 it drops to 2 and minus stays enabled.
			if (countBeforeMinus < 2) {
				iv_buy_num_minus
						.setImageResource(R.mipmap.iv_buy_num_minus_none);
				iv_buy_num_minus.setEnabled(false);
			} else {
				goodsNum = countBeforeMinus - 1;
				if (goodsNum == 1) {
					iv_buy_num_minus
							.setImageResource(R.mipmap.iv_buy_num_minus_none);
					iv_buy_num_minus.setEnabled(false);
				}
				tv_buy_num.setText(goodsNum + "");
			}

			break;
		case R.id.btn_confirm_order:
			// goodsProperty is null only while add2tags has never run.
			if (goodsProperty == null) {
				break;
			}
			// Passes on the chosen SKU, quantity, price and images, plus the member logo and
			// nickname copied straight from the incoming intent.
			Intent intent = new Intent(this, ConfirmOfferActivity.class);
			intent.putExtra("sn", sn);
			intent.putExtra("workId", workId);
			intent.putExtra("sku", skuKey);
			intent.putExtra("skuId", skuId);
			intent.putExtra("productId", productId);
			intent.putExtra("imgUrl", imgUrl);
			intent.putExtra("smallImgUrl", smallImgUrl);
			intent.putExtra("goodsProperty", goodsProperty);
			intent.putExtra("productName", productName);
			intent.putExtra("memberLogo", getIntent()
					.getStringExtra("memberLogo"));
			intent.putExtra("memberNickname", getIntent().getStringExtra(
					"memberNickname"));
			intent.putExtra("price", price);
			intent.putExtra("goodsNumber", goodsNum);
			startActivity(intent);
			// The chooser finishes right after launching the next screen, so going back from that
			// screen skips it.
			close();
			break;
		default:
			break;
		}

	}

	/**
	 * overridePendingTransition is called right after finish, as Android expects, giving no enter
	 * animation and the setting_out_from_top exit animation.
	 */
	private void close() {
		finish();
		overridePendingTransition(0, R.anim.setting_out_from_top);
	}

	/**
	 * Joins the two titles so that the part ending in m, the size in cm, comes last. With left a
	 * size ending in cm and right a finish, left+right fails the check and the value becomes
	 * right+left. The result becomes goodsProperty and selects the frame image and its dp box. A
	 * value matching none of the listed combinations leaves width and height at 0.
	 */
	private void changeOutline(String left,String right) {
		String value=left+right;
		if(value!=null){
			String reg = "^.*m$";
			if(!value.matches(reg)){
				value=right+left;
			}
		}
		int width = 0;
		int height = 0;
		goodsProperty = value;
		if (value.equals("白木纹17.5cm*17.5cm")) {
			width = dip2px(91.35f);
			height = dip2px(91.35f);
			iv_goods_picture_frame.setImageResource(R.mipmap.icon_frame_w_175x175_3x);
		}
		if (value.equals("黑木纹17.5cm*17.5cm")) {
			width =  dip2px(91.35f);
			height =  dip2px(91.35f);
			iv_goods_picture_frame.setImageResource(R.mipmap.icon_frame_b_175x175_3x);
		}
		if (value.equals("白木纹25cm*25cm")) {
			width =  dip2px(80.0f);
			height = dip2px(80.0f);
			iv_goods_picture_frame.setImageResource(R.mipmap.icon_frame_w_25x25_3x);

		}
		if (value.equals("黑木纹25cm*25cm")) {
			width =  dip2px(80.0f);
			height = dip2px(80.0f);
			iv_goods_picture_frame.setImageResource(R.mipmap.icon_frame_b_25x25_3x);
		}
		if (value.equals("白木纹20cm*15cm")) {
			width =  dip2px(92.5f);
			height = dip2px(60.0f);
			iv_goods_picture_frame.setImageResource(R.mipmap.icon_frame_w_20x15_3x);
		}
		if (value.equals("黑木纹20cm*15cm")) {
			width = dip2px(92.5f);
			height =  dip2px(60.0f);
			iv_goods_picture_frame.setImageResource(R.mipmap.icon_frame_b_20x15_3x);
		}
		if (value.equals("白木纹42cm*32cm")) {
			width =  dip2px(190.0f);
			height =  dip2px(131.5f);
			iv_goods_picture_frame.setImageResource(R.mipmap.icon_frame_w_42x32_3x);
		}
		if (value.equals("黑木纹42cm*32cm")) {
			width = dip2px(190.0f);
			height = dip2px(131.5f);
			iv_goods_picture_frame.setImageResource(R.mipmap.icon_frame_b_42x32_3x);
		}
		if (value.equals("白木纹15cm*20cm")) {
			width = dip2px(60.0f);
			height = dip2px(92.5f);
			iv_goods_picture_frame.setImageResource(R.mipmap.icon_frame_w_15x20_3x);
		}
		if (value.equals("黑木纹15cm*20cm")) {
			width = dip2px(60.0f);
			height = dip2px(92.5f);
			iv_goods_picture_frame.setImageResource(R.mipmap.icon_frame_b_15x20_3x);
		}
		if (value.equals("白木纹32cm*42cm")) {
			width = dip2px(130.0f);
			height =  dip2px(188.5f);
			iv_goods_picture_frame.setImageResource(R.mipmap.icon_frame_w_32x42_3x);

		}
		if (value.equals("黑木纹32cm*42cm")) {
			width = dip2px(130.0f);
			height =  dip2px(188.5f);
			iv_goods_picture_frame.setImageResource(R.mipmap.icon_frame_b_32x42_3x);
		}

		// The backing view and the small picture both get the frame's size and are centred.
		// CENTER_CROP then trims the work to that box.
		RelativeLayout.LayoutParams layoutParams_vbg = new RelativeLayout.LayoutParams(
				v_bg.getLayoutParams());
		layoutParams_vbg.height = height;
		layoutParams_vbg.width = width;
		layoutParams_vbg.addRule(RelativeLayout.CENTER_IN_PARENT);
		v_bg.setLayoutParams(layoutParams_vbg);
		iv_goods_picture_frame.setBackgroundResource(R.drawable.shadow);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				iv_goods_picture_small.getLayoutParams());
		layoutParams.height = height;
		layoutParams.width = width;
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv_goods_picture_small.setLayoutParams(layoutParams);
		iv_goods_picture_small.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	/**
	 * Swaps the quantity buttons' images on press and release only. Returning false leaves the
	 * event unconsumed, so the click listener still fires and changes the count.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.iv_buy_num_plus:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				iv_buy_num_plus
						.setImageResource(R.mipmap.iv_buy_num_plu_touch);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				iv_buy_num_plus
						.setImageResource(R.mipmap.iv_buy_num_plu_normal);
			}
			break;
		case R.id.iv_buy_num_minus:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				iv_buy_num_minus
						.setImageResource(R.mipmap.iv_buy_num_minus_touch);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				iv_buy_num_minus
						.setImageResource(R.mipmap.iv_buy_num_minus_normal);
			}
			break;
		}
		return false;
	}

}
