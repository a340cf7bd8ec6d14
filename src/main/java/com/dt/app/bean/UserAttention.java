/*
 * Followed artist list with the viewer relation; each artist carries id, profile fields and work
 * pictures.
 */
package com.dt.app.bean;

import java.util.List;

/**
 * 关注的艺术家列表
 */
public class UserAttention {
    private List<MemberAttention> members;
    /**
     * Passed to FollowArtistAdapter.setMe to decide whether rows show the state label.
     */
    private UserWorks.Me me;

    public List<MemberAttention> getMembers() {
        return members;
    }

    public UserWorks.Me getMe() {
        return me;
    }

    /**
     * 关注的一位艺术家及其作品图片
     */
    public static class MemberAttention {
        private long id;
        private String nickname;
        private String logo;
        private String signature;
        /**
         * May hold any number of pictures; FollowArtistAdapter shows at most the first three.
         */
        private List<UserWorks.Picture> pictures;

        public long getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getLogo() {
            return logo;
        }

        public String getSignature() {
            return signature;
        }

        public List<UserWorks.Picture> getPictures() {
            return pictures;
        }
    }
}
