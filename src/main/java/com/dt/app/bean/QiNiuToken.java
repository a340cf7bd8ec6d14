/*
 * Holds the upload token for Qiniu storage.
 */
package com.dt.app.bean;

/**
 * 七牛上传凭证
 */
public class QiNiuToken {
    private String token;

    public String getToken() {
        return token;
    }
}
