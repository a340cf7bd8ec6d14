/*
 * Result wrapper for login and profile edits: a status code, a message and a data part holding the
 * current member. MemberBean is reused elsewhere as the general member profile, including a
 * relation object for the viewer.
 */
package com.dt.app.bean;

/**
 * 登录和修改资料的返回结果
 */
public class DTUser {
    /**
     * Boxed, so a missing code reads as null rather than 0; compare with care.
     */
    private Integer code;
    private String message;
    private DataBean data;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * 返回数据：当前成员
     */
    public static class DataBean {
        private MemberBean member;

        public MemberBean getMember() {
            return member;
        }
    }

    /**
     * 成员信息
     */
    public static class MemberBean {
        private long id;
        private String nickname;
        private String signature;
        private String location;
        private String logo;
        private int gender;
        private int isSigned;
        private int worksCount;
        private int likeCount;
        /**
         * Viewer relation object of the same type FollowArtistAdapter checks for isSelf.
         */
        private UserWorks.Me me;
        private String mobilephone;
        private String email;

        public long getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSignature() {
            return signature;
        }

        public String getLocation() {
            return location;
        }

        public String getLogo() {
            return logo;
        }

        public int getGender() {
            return gender;
        }

        public int getIsSigned() {
            return isSigned;
        }

        public int getWorksCount() {
            return worksCount;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public UserWorks.Me getMe() {
            return me;
        }

        public String getMobilephone() {
            return mobilephone;
        }

        public String getEmail() {
            return email;
        }
    }
}
