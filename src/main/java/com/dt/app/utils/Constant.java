/*
 * Builds each endpoint URL once at class load by joining a fixed path onto BASE_URL, and names the
 * keys used for stored preferences. BASE_URL reads the system property dt.base.url a single time,
 * so changing the property later does not affect these constants.
 */
package com.dt.app.utils;

/**
 * 常量：服务器接口地址与偏好设置的键
 */
public class Constant {

    /**
     * 服务器地址，取自系统属性 dt.base.url（测试与启动器设置它），默认指向本机
     */
    public static final String BASE_URL = System.getProperty("dt.base.url", "http://localhost:8080/");

    /**
     * 接口地址
     */
    public static class URL {
        // 用户
        public static final String DTCheckUser = BASE_URL + "user/check";
        public static final String DTLogin = BASE_URL + "user/login";
        public static final String DTMobileReg = BASE_URL + "user/register";
        public static final String DTResetPwd = BASE_URL + "user/password/reset";
        public static final String DTSendVerfyCode = BASE_URL + "user/verifycode/send";
        public static final String DTUserProfileUpdate = BASE_URL + "user/profile/update";
        public static final String DTUploadToken = BASE_URL + "upload/token";
        public static final String DTArtistHome = BASE_URL + "member/home";
        // 作品
        public static final String DTCurrentWorksDaily = BASE_URL + "works/daily";
        /**
         * Works endpoints cover lists, single view, likes and comments; CommentActivity posts to
         * DTCommentList and DTCommentAdd.
         */
        public static final String DTWorksList = BASE_URL + "works/list";
        public static final String DTWorksLikes = BASE_URL + "works/likes";
        public static final String DTWorksView = BASE_URL + "works/view";
        public static final String DTWorksLike = BASE_URL + "works/like";
        public static final String DTWorksUnlike = BASE_URL + "works/unlike";
        public static final String DTCommentList = BASE_URL + "works/comment/list";
        public static final String DTCommentAdd = BASE_URL + "works/comment/add";
        public static final String DTShare = BASE_URL + "share/works";
        // 关注
        public static final String DTSnsFolloweAdd = BASE_URL + "sns/follow/add";
        /**
         * Adding and cancelling a follow use separate paths, not one toggle.
         */
        public static final String DTSnsFolloweCancel = BASE_URL + "sns/follow/cancel";
        public static final String DTSnsFollows = BASE_URL + "sns/follows";
        // 活动
        public static final String DTJobList = BASE_URL + "job/list";
        public static final String DTJobFollowList = BASE_URL + "job/follow/list";
        public static final String DTJobListActivity = BASE_URL + "job/activity/list";
        public static final String DTJobTaskAccept = BASE_URL + "job/task/accept";
        // 订单
        public static final String DTOrderPrepare = BASE_URL + "order/prepare";
        public static final String DTOrderSubmit = BASE_URL + "order/submit";
        public static final String DTOrderAliPay = BASE_URL + "order/alipay";
        public static final String DTOrderWxPay = BASE_URL + "order/wxpay";
        // 地址
        public static final String DTAddressList = BASE_URL + "address/list";
        /**
         * AddressManageActivity uses the list and default endpoints, and AddAddressActivity uses
         * the add endpoint.
         */
        public static final String DTAddressAdd = BASE_URL + "address/add";
        public static final String DTAddressDefault = BASE_URL + "address/default";
    }

    /**
     * 偏好设置的键
     */
    public static class PrefrencesPt {
        /**
         * Each key string equals its field name, so a stored entry can be found by the constant's
         * own name.
         */
        public static final String DTid = "DTid";
        public static final String DTnickname = "DTnickname";
        public static final String DTlogo = "DTlogo";
        public static final String DTSignature = "DTSignature";
        public static final String DTgender = "DTgender";
        public static final String DTLocation = "DTLocation";
        public static final String DTemail = "DTemail";
        public static final String DTmobilephone = "DTmobilephone";
        public static final String DTpwd = "DTpwd";
    }
}
