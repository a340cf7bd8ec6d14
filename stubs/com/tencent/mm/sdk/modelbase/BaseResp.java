/**
 * Stand-in for the old WeChat SDK's BaseResp (com.tencent.mm.sdk is not served): the answer WeChat
 * hands back to the app; errCode 0 means done (paid), anything else not.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public int errCode;
}
