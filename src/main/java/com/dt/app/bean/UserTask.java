package com.dt.app.bean;

/**
 * 已预约的任务
 */
public class UserTask {
}
