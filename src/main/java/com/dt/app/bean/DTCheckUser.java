/*
 * Result of the registration check: status code, message and a flag.
 */
package com.dt.app.bean;

/**
 * 检查用户是否已注册的返回结果
 */
public class DTCheckUser {
    private int code;
    private String message;
    private Boolean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Boxed, so it can be null when the field is missing; unboxing it directly would throw.
     */
    public Boolean isData() {
        return data;
    }
}
