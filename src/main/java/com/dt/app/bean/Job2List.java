/*
 * One page of activity cards with its paging info.
 */
package com.dt.app.bean;

import java.util.List;

/**
 * 活动卡片分页列表
 */
public class Job2List {
    private List<Job2> activities;
    private Page pager;

    public List<Job2> getActivities() {
        return activities;
    }

    public Page getPager() {
        return pager;
    }
}
