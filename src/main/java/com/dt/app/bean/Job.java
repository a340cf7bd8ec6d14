/*
 * Followed activity with an id, a title and an attention flag that can be changed locally.
 */
package com.dt.app.bean;

/**
 * 关注的活动
 */
public class Job {
    private long id;
    private boolean attention;
    private String title;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAttention() {
        return attention;
    }

    /**
     * Changes only this object; nothing else is updated.
     */
    public void setAttention(boolean attention) {
        this.attention = attention;
    }
}
