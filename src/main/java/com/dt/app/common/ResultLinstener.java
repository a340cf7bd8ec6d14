package com.dt.app.common;

/**
 * 请求结果回调（在主线程回调）
 */
public interface ResultLinstener<T> {

    /**
     * 请求成功，obj 为解析后的结果
     */
    void onSuccess(T obj);

    /**
     * 服务器返回失败，obj 为服务器的提示信息
     */
    void onFailure(String obj);

    /**
     * 网络或解析异常
     */
    void onException(String exception);
}
