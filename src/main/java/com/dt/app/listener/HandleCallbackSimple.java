/*
 * A base callback whose subclasses receive only a successful result of type T.
 */
package com.dt.app.listener;

/**
 * 简单的结果回调：只关心成功时的结果
 */
public abstract class HandleCallbackSimple<T> {

    public abstract void onSuccess(T t);
}
