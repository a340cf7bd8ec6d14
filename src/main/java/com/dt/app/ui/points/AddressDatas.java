/*
 * Keeps the address list and the default address in static fields that every screen shares for the
 * life of the process. Nothing here reads from or writes to the server.
 */
package com.dt.app.ui.points;

import com.dt.app.bean.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址的内存数据：下单页从服务器取回后填入，新增、设为默认的页面在这里改
 */
public class AddressDatas {

    /**
     * This list object is never replaced, so an adapter holding it sees every later change after
     * notifyDataSetChanged.
     */
    private static List<Address> addresses = new ArrayList<Address>();
    private static Address defaultAddress;

    /**
     * 用服务器返回的地址替换现有地址，服务器标为默认（isDefault 为 1）的那个是默认地址
     */
    public static void fillAddress(List<Address> list) {
        addresses.clear();
        addresses.addAll(list);
        // Clearing first means a list with no flagged entry leaves no default from before.
        defaultAddress = null;
        for (int i = 0; i < addresses.size(); i++) {
            if (addresses.get(i).getIsDefault() == 1) {
                // If several entries are flagged, the last one wins.
                defaultAddress = addresses.get(i);
            }
        }
    }

    /**
     * 全部地址（不为 null）
     */
    public static List<Address> getAddresses() {
        return addresses;
    }

    /**
     * 默认地址，没有时为 null
     */
    public static Address getDefaultAddress() {
        return defaultAddress;
    }

    public static void setDefaultAddress(Address address) {
        defaultAddress = address;
    }
}
