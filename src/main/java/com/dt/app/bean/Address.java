/*
 * Shipping address record with getters only: id, consignee, phone, full address text and a default
 * flag.
 */
package com.dt.app.bean;

/**
 * 收货地址
 */
public class Address {
    /**
     * Used as the address key in order preparation data.
     */
    private long id;
    private String consignee;
    private String mobilephone;
    private String addressAll;
    /**
     * 1 为默认地址
     */
    private int isDefault;

    public long getId() {
        return id;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public String getAddressAll() {
        return addressAll;
    }

    public int getIsDefault() {
        return isDefault;
    }
}
