/*
 * Stand-in for the device SDK client (com.belvivio.fh.client), which is not served anywhere:
 * a plain local client with only the calls DeviceInfoManager makes. It signs with the app key
 * and the app id it is given, writes reports to the log instead of sending them, and answers
 * every known SDK id with its own version.
 */
package com.belvivio.fh.client;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class SdkClient {

    public static final String TAG = "SdkClient";
    public static final String VERSION = "1.0.0";

    private final String appKey;
    private int regionType;
    private String appId;
    private final Map<String, Object> customInfo = new HashMap<>();

    SdkClient(Context context, String appKey) {
        this.appKey = appKey;
    }

    public void SetRegionType(int regionType) {
        this.regionType = regionType;
    }

    /**
     * The channel is not used by this stand-in.
     */
    public void setParams(String appId, String channel) {
        this.appId = appId;
    }

    public void setCustomInfo(Map<String, Object> info) {
        customInfo.clear();
        if (info != null) {
            customInfo.putAll(info);
        }
    }

    /**
     * Writes the report to the log.
     */
    public void reportNow(String pid) {
        Log.i(TAG, "report pid=" + pid + " appId=" + appId + " region=" + regionType
                + " custom=" + customInfo);
    }

    /**
     * The SHA-256 of the app key, app id and region as 32 hex pairs joined by ":"; empty while
     * no app id is set.
     */
    public String pullSg() {
        if (TextUtils.isEmpty(appId)) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((appKey + "|" + appId + "|" + regionType).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * This client's version for any SDK id, empty for none.
     */
    public String pullVer(String sdkId) {
        return TextUtils.isEmpty(sdkId) ? "" : VERSION;
    }
}
