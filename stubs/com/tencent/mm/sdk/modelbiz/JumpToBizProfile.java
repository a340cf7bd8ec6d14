/**
 * Stand-in for the old WeChat SDK's JumpToBizProfile (com.tencent.mm.sdk is not served): its Req
 * asks WeChat to open an official account's profile.
 */
package com.tencent.mm.sdk.modelbiz;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class JumpToBizProfile {

    public static class Req extends BaseReq {
        public String toUserName;
        public String extMsg;
        public int profileType;
    }
}
