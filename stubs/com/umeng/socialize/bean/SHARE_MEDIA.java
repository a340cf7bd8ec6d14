/**
 * Stand-in for UMeng social's SHARE_MEDIA (the old UMeng social SDK is not served): the platforms
 * the app signs in with.
 */
package com.umeng.socialize.bean;

/**
 * Only two of the many platforms the real enum lists.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    QQ
}
