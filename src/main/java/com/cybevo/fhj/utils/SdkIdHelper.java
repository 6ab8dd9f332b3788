package com.cybevo.fhj.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the short name of an SDK bundled in the app to the id the device client knows it by,
 * its package.
 */
public class SdkIdHelper {

    /**
     * Filled once by the static block below and only read afterwards.
     */
    private static final Map<String, String> IDS = new HashMap<>();

    static {
        IDS.put("fhj", "com.cybevo.fhj");
        IDS.put("fhjl", "com.belvivio.fhjl");
        IDS.put("fh", "com.belvivio.fh.client");
    }

    /**
     * An empty string for an unknown name.
     */
    public static String getSdkId(String sdkName) {
        // A null name finds nothing as well and gives "".
        String id = IDS.get(sdkName);
        return id == null ? "" : id;
    }
}
