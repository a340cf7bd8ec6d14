/*
 * Loads the user's addresses from the server into the shared AddressDatas list and shows them in a
 * list, with an empty view until there are any. Tapping a row asks the server to make it the
 * default, and on success it updates AddressDatas and closes the screen, so choosing an address
 * also returns to the caller. The add button opens AddAddressActivity, whose additions go into the
 * same shared list and show here on resume.
 */
package com.dt.app.ui.points;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dt.app.R;
import com.dt.app.adapter.Common2Adapter;
import com.dt.app.base.BaseActivity;
import com.dt.app.bean.Address;
import com.dt.app.common.RequestApi;
import com.dt.app.common.ResultLinstener;
import com.dt.app.utils.Constant;
import com.dt.app.utils.LogUtils;
import com.dt.app.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收货地址管理：从服务器取当前用户的地址放入 AddressDatas 并列出，点一个设为默认（服务器和 AddressDatas）后返回；可新增地址
 */
public class AddressManageActivity extends BaseActivity {

    private TextView tv_address_manage_back, tv_address_empty;
    private ListView lv_address;
    private Button btn_address_add;
    private AddressAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manage);
        tv_address_manage_back = (TextView) findViewById(R.id.tv_address_manage_back);
        tv_address_empty = (TextView) findViewById(R.id.tv_address_empty);
        lv_address = (ListView) findViewById(R.id.lv_address);
        btn_address_add = (Button) findViewById(R.id.btn_address_add);

        // The adapter wraps the shared list itself, so changes from fillAddress and
        // AddAddressActivity appear after notifyDataSetChanged without a new adapter.
        mAdapter = new AddressAdapter(AddressDatas.getAddresses());
        lv_address.setAdapter(mAdapter);
        // tv_address_empty shows whenever the list has no entries, including before the first load
        // returns.
        lv_address.setEmptyView(tv_address_empty);
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same shared list the adapter draws, so the tapped row's
                // Address is the one sent.
                setDefault(AddressDatas.getAddresses().get(position));
            }
        });
        tv_address_manage_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_address_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddressManageActivity.this, AddAddressActivity.class));
            }
        });
        // The server load happens once per creation; coming back from AddAddressActivity only
        // redraws in onResume.
        loadAddress();
    }

    /**
     * 从服务器取当前用户的地址放入 AddressDatas
     */
    private void loadAddress() {
        RequestApi.postCommon_List(this, Constant.URL.DTAddressList, new HashMap<String, Object>(), new ResultLinstener<List<Address>>() {
            @Override
            public void onSuccess(List<Address> obj) {
                // fillAddress replaces the contents in place, so the adapter's reference stays
                // valid, and it picks the default from the isDefault flags.
                AddressDatas.fillAddress(obj);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String obj) {
                ToastUtils.showTextToast(AddressManageActivity.this, obj);
            }

            @Override
            public void onException(String exception) {
                // Exceptions are only logged, and the list keeps whatever it held before.
                LogUtils.e("=====loadAddress exception=====" + exception);
            }
        }, new Address());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从新增地址页回来时列表可能多了一个
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 把地址设为默认
     */
    private void setDefault(final Address address) {
        Map<String, Object> data = new HashMap<String, Object>();
        // The request carries only the address id.
        data.put("addressId", address.getId());
        RequestApi.postCommon(this, Constant.URL.DTAddressDefault, data, new ResultLinstener<String>() {
            @Override
            public void onSuccess(String obj) {
                // The local default changes only after the server accepts the request, and
                // finishing right after makes a tap both choose and return.
                AddressDatas.setDefaultAddress(address);
                finish();
            }

            @Override
            public void onFailure(String obj) {
                ToastUtils.showTextToast(AddressManageActivity.this, obj);
            }

            @Override
            public void onException(String exception) {
                LogUtils.e("=====setDefault exception=====" + exception);
                // The detail goes only to the log; the default stays as it was.
                ToastUtils.showTextToast(AddressManageActivity.this, "设置失败，请稍后再试");
            }
        }, new String());
    }

    /**
     * 地址列表：收货人、手机号码、详细地址，默认地址带“默认”标记
     */
    private class AddressAdapter extends Common2Adapter<Address> {

        /**
         * Passes this activity as the context; mInflater used below is inherited from
         * Common2Adapter.
         */
        public AddressAdapter(List<Address> list) {
            super(AddressManageActivity.this, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are reused when possible, but the child views are looked up again on every
                // call.
                convertView = mInflater.inflate(R.layout.item_address_manage, parent, false);
            }
            TextView tv_address_consignee = (TextView) convertView.findViewById(R.id.tv_address_consignee);
            TextView tv_address_mobilephone = (TextView) convertView.findViewById(R.id.tv_address_mobilephone);
            TextView tv_address_all = (TextView) convertView.findViewById(R.id.tv_address_all);
            TextView tv_address_default = (TextView) convertView.findViewById(R.id.tv_address_default);
            Address address = (Address) getItem(position);
            tv_address_consignee.setText(address.getConsignee());
            tv_address_mobilephone.setText(address.getMobilephone());
            tv_address_all.setText(address.getAddressAll());
            // Compared by identity, so the mark appears only on the very object stored as default;
            // fillAddress, setDefault and AddAddressActivity all store objects that are in this
            // list.
            tv_address_default.setVisibility(address == AddressDatas.getDefaultAddress() ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
