/*
 * Wraps the single work returned for a work detail page.
 */
package com.dt.app.bean;

/**
 * 作品详情接口返回的数据
 */
public class ArtistDetail {
    private UserWorks.UserWork works;

    public UserWorks.UserWork getWorks() {
        return works;
    }
}
