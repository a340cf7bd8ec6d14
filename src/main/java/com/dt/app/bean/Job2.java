/*
 * Activity card data: id, attention flag, title, image, brief and the tasks under the activity.
 */
package com.dt.app.bean;

import java.util.List;

/**
 * 活动卡片
 */
public class Job2 {
    private long id;
    private boolean attention;
    private String title;
    private String image;
    private String brief;
    /**
     * Each task carries its own property list for title, brief and image.
     */
    private List<Task.TaskChild> tasks;

    public long getId() {
        return id;
    }

    public boolean isAttention() {
        return attention;
    }

    /**
     * Lets the UI flip the follow state locally.
     */
    public void setAttention(boolean attention) {
        this.attention = attention;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getBrief() {
        return brief;
    }

    public List<Task.TaskChild> getTasks() {
        return tasks;
    }
}
