/*
 * A generic one-method callback that passes a single value of type T back.
 */
package com.dt.app.listener;

/**
 * 通用回调：把一个值交回调用方
 */
public interface CommonCallback<T> {

    void commonCallback(T t);
}
