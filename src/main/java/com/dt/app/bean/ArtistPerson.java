/*
 * Artist home page data: member profile, paging info and that member's works.
 */
package com.dt.app.bean;

import java.util.List;

/**
 * 艺术家主页数据：成员信息和作品分页
 */
public class ArtistPerson {
    private DTUser.MemberBean member;
    /**
     * Used to tell whether more pages of works remain.
     */
    private Page pager;
    private List<UserWorks.UserWork> workses;

    public DTUser.MemberBean getMember() {
        return member;
    }

    public Page getPager() {
        return pager;
    }

    public List<UserWorks.UserWork> getWorkses() {
        return workses;
    }
}
