package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's response base (not served): the command type and an error code
 * from {@link ErrCode}.
 */
public abstract class BaseResp {

    /**
     * Result codes; WeiXinLoginManager reads 0, -2 and -4 as success, cancel and denial.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;

    public abstract int getType();
}
