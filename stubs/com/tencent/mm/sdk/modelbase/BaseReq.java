package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's request base (not served): a request knows its command type.
 */
public abstract class BaseReq {

    public abstract int getType();
}
