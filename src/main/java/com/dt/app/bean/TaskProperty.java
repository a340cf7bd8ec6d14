/*
 * One property-value pair of a task.
 */
package com.dt.app.bean;

/**
 * 任务的一项属性（title、brief、image）
 */
public class TaskProperty {
    private String property;
    private String value;

    public String getProperty() {
        return property;
    }

    public String getValue() {
        return value;
    }
}
