package com.cybevo.fhj.utils;

/**
 * Gives the log tag of the SDK.
 */
public class TagHelper {

    /**
     * The same tag for every log line the SDK writes.
     */
    public static String getTag() {
        return "FHJ_SDK";
    }
}
