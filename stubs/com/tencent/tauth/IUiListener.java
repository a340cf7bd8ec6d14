/**
 * Stand-in for the QQ SDK's IUiListener (com.tencent.tauth is not served): the app only declares
 * a field of this type, so the type carries no methods.
 */
package com.tencent.tauth;

public interface IUiListener {
}
