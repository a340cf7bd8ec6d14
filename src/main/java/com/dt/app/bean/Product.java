/*
 * Product id and name, with getters only.
 */
package com.dt.app.bean;

/**
 * 商品
 */
public class Product {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
