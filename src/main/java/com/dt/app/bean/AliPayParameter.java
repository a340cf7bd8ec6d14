/*
 * Holds the order string for Alipay payment, with a getter only.
 */
package com.dt.app.bean;

/**
 * 支付宝支付参数：服务端生成的订单串
 */
public class AliPayParameter {
    private String source;

    public String getSource() {
        return source;
    }
}
