/**
 * Stand-in for the old WeChat SDK's BaseReq (com.tencent.mm.sdk is not served): the common type of
 * the requests handed to IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
