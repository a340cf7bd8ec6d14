/*
 * Result of sending a verification code: status code, message and a string data field.
 */
package com.dt.app.bean;

/**
 * 发送验证码的返回结果
 */
public class DTVerfiyCode {
    private int code;
    private String message;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
