/*
 * Data classes for one page of works: the paging info plus a list of works. Each work carries its
 * author, its pictures, its counts and the current user's relation to it (Me). Most fields have
 * only getters. The like count and the Me flags also have setters, so they are the only values
 * that can be changed after the object is built, for example after a like request.
 */
package com.dt.app.bean;

import java.util.List;

/**
 * 作品分页列表
 */
public class UserWorks {
    private Page pager;
    /**
     * Null until filled, because nothing here creates the list.
     */
    private List<UserWork> workses;

    public Page getPager() {
        return pager;
    }

    public List<UserWork> getWorkses() {
        return workses;
    }

    /**
     * 一件作品
     */
    public static class UserWork {
        private long id;
        private long memberId;
        private String title;
        private String content;
        private String videoUrl;
        private String signPic;
        private Member member;
        private Me me;
        private List<Picture> pictures;
        /**
         * These are ints, so a missing value reads as 0. setLikedCount lets the page change the
         * count in place without reloading the work.
         */
        private int likedCount;
        private int commentedCount;
        /**
         * This is a boxed Integer, unlike the int counts, so it stays null when no type was set.
         */
        private Integer type;
        private List<WorksAttrs> worksAttrs;
        private List<WorksAttrValues> worksAttrValues;

        public long getId() {
            return id;
        }

        public long getMemberId() {
            return memberId;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getSignPic() {
            return signPic;
        }

        public Member getMember() {
            return member;
        }

        public Me getMe() {
            return me;
        }

        public List<Picture> getPictures() {
            return pictures;
        }

        public int getLikedCount() {
            return likedCount;
        }

        public void setLikedCount(int likedCount) {
            this.likedCount = likedCount;
        }

        public int getCommentedCount() {
            return commentedCount;
        }

        public Integer getType() {
            return type;
        }

        public List<WorksAttrs> getWorksAttrs() {
            return worksAttrs;
        }

        public List<WorksAttrValues> getWorksAttrValues() {
            return worksAttrValues;
        }
    }

    /**
     * 当前用户与作品或作者的关系：是否喜欢、是否关注、是否本人
     */
    public static class Me {
        /**
         * The flags are boxed Integers, so each one is null when unset rather than 0. Callers must
         * check for null before they unbox.
         */
        private Integer isLiked;
        private Integer isFollowed;
        private Integer isSelf;

        public Integer getIsLiked() {
            return isLiked;
        }

        public void setIsLiked(Integer isLiked) {
            this.isLiked = isLiked;
        }

        public Integer getIsFollowed() {
            return isFollowed;
        }

        public void setIsFollowed(Integer isFollowed) {
            this.isFollowed = isFollowed;
        }

        public Integer getIsSelf() {
            return isSelf;
        }
    }

    /**
     * 作品的作者
     */
    public static class Member {
        private String logo;
        private String nickname;

        public String getLogo() {
            return logo;
        }

        public String getNickname() {
            return nickname;
        }
    }

    /**
     * 作品的一张图片
     */
    public static class Picture {
        private String thumbUrl;
        /**
         * These are plain ints, so a missing isSigned, w or h reads as 0.
         */
        private int isSigned;
        private String preColor;
        private int w;
        private int h;

        public String getThumbUrl() {
            return thumbUrl;
        }

        public int getIsSigned() {
            return isSigned;
        }

        public String getPreColor() {
            return preColor;
        }

        public int getW() {
            return w;
        }

        public int getH() {
            return h;
        }
    }
}
