package com.dt.app.bean;

/**
 * 作品属性值
 */
public class WorksAttrValues {
}
