/*
 * Reads the consignee, phone and address fields, trimmed, and sends nothing unless all three are
 * non-empty. On save it posts them to the address-add endpoint. The returned Address is appended
 * to the shared AddressDatas list, becomes the default if it is flagged so, and then the screen
 * closes. A failure toasts the given message, and an exception is logged and toasts a generic
 * text.
 */
package com.dt.app.ui.points;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dt.app.R;
import com.dt.app.base.BaseActivity;
import com.dt.app.bean.Address;
import com.dt.app.common.RequestApi;
import com.dt.app.common.ResultLinstener;
import com.dt.app.utils.Constant;
import com.dt.app.utils.LogUtils;
import com.dt.app.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 新增收货地址：填写收货人、手机号码、详细地址，保存到服务器并加入 AddressDatas
 */
public class AddAddressActivity extends BaseActivity {

    private TextView tv_add_address_back;
    private EditText et_address_consignee, et_address_mobilephone, et_address_all;
    private Button btn_address_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        tv_add_address_back = (TextView) findViewById(R.id.tv_add_address_back);
        et_address_consignee = (EditText) findViewById(R.id.et_address_consignee);
        et_address_mobilephone = (EditText) findViewById(R.id.et_address_mobilephone);
        et_address_all = (EditText) findViewById(R.id.et_address_all);
        btn_address_save = (Button) findViewById(R.id.btn_address_save);

        tv_add_address_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_address_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAddress();
            }
        });
    }

    private void saveAddress() {
        String consignee = et_address_consignee.getText().toString().trim();
        String mobilephone = et_address_mobilephone.getText().toString().trim();
        String address = et_address_all.getText().toString().trim();
        // Because of the trim above, a field of only spaces counts as empty and blocks the
        // request.
        if (TextUtils.isEmpty(consignee) || TextUtils.isEmpty(mobilephone) || TextUtils.isEmpty(address)) {
            ToastUtils.showTextToast(this, "请填写完整的收货信息");
            return;
        }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("consignee", consignee);
        data.put("mobilephone", mobilephone);
        data.put("address", address);
        RequestApi.postCommon(this, Constant.URL.DTAddressAdd, data, new ResultLinstener<Address>() {
            @Override
            public void onSuccess(Address obj) {
                // A null result leaves the screen open and shows no message.
                if (obj != null) {
                    // Appending to the shared list lets AddressManageActivity show the new entry
                    // when it resumes, without another server load.
                    AddressDatas.getAddresses().add(obj);
                    // 第一个地址由服务器设为默认
                    if (obj.getIsDefault() == 1) {
                        // Only an isDefault of 1 changes the default; otherwise the earlier
                        // default stays.
                        AddressDatas.setDefaultAddress(obj);
                    }
                    ToastUtils.showTextToast(AddAddressActivity.this, "保存成功");
                    finish();
                }
            }

            @Override
            public void onFailure(String obj) {
                // The failure string is shown unchanged as the toast text, and the screen stays
                // open so the user can retry.
                ToastUtils.showTextToast(AddAddressActivity.this, obj);
            }

            @Override
            public void onException(String exception) {
                // The detail goes only to the log; the user sees the generic text.
                LogUtils.e("=====saveAddress exception=====" + exception);
                ToastUtils.showTextToast(AddAddressActivity.this, "保存失败，请稍后再试");
            }
        }, new Address());
    }
}
