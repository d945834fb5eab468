/*
 * Stand-in for the UniSDK base (com.netease.ntunisdk.base.OnExtendFuncListener): the listener the
 * SDK hands its extend-function results (JSON) to.
 */
package com.netease.ntunisdk.base;

public interface OnExtendFuncListener {
    void onExtendFuncCall(String json);
}
