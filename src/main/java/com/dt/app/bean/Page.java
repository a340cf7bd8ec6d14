/*
 * Current page and total page count; more data remains while current is below total.
 */
package com.dt.app.bean;

/**
 * 分页信息
 */
public class Page {
    private int currentPage;
    private int totalPage;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
