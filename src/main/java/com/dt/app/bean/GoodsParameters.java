/*
 * Order preparation data: saved addresses, product entries with SKUs and properties, and an order
 * number.
 */
package com.dt.app.bean;

import java.util.List;

/**
 * 下单准备数据：收货地址、商品和订单号
 */
public class GoodsParameters {
    private List<Address> addresses;
    private List<Products> products;
    private String sn;

    public List<Address> getAddresses() {
        return addresses;
    }

    public List<Products> getProducts() {
        return products;
    }

    public String getSn() {
        return sn;
    }
}
