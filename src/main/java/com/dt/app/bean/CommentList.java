/*
 * Holds a list of comments; each comment carries text, author nickname, author avatar and creation
 * time.
 */
package com.dt.app.bean;

import java.util.List;

/**
 * 作品评论列表
 */
public class CommentList {
    private List<Comment> comments;

    public List<Comment> getComments() {
        return comments;
    }

    /**
     * 一条评论
     */
    public static class Comment {
        private String content;
        private String nickname;
        private String logo;
        /**
         * A string that CommentAdapter shows exactly as given.
         */
        private String createTime;

        public String getContent() {
            return content;
        }

        public String getNickname() {
            return nickname;
        }

        public String getLogo() {
            return logo;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
