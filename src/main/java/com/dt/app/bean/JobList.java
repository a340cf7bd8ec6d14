/*
 * Holds the list of followed activities.
 */
package com.dt.app.bean;

import java.util.List;

/**
 * 活动列表
 */
public class JobList {
    private List<Job> jobs;

    public List<Job> getJobs() {
        return jobs;
    }
}
