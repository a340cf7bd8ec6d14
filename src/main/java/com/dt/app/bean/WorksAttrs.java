package com.dt.app.bean;

/**
 * 作品属性
 */
public class WorksAttrs {
}
