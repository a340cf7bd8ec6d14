/*
 * A no-argument callback that listeners implement to be told to refresh.
 */
package com.dt.app.listener;

/**
 * 任务状态变化（如预约成功）后通知刷新
 */
public interface TaskChangeListener {

    void changeCallback();
}
