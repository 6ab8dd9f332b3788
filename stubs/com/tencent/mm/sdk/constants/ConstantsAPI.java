package com.tencent.mm.sdk.constants;

/**
 * Stand-in for the WeChat SDK's constants (not served): the command type of a sign-in exchange.
 */
public final class ConstantsAPI {

    /** Type of a sign-in request and of its response. */
    public static final int COMMAND_SENDAUTH = 1;

    private ConstantsAPI() {
    }
}
