/*
 * Wraps one shared SdkClient to set an app id, send a single report, and read a device signature
 * and per-SDK versions. The client is built in the constructor, so the appId from the first
 * getInstance call is the one applied; later ids take effect only through setAppId, and only when
 * none was set. getSignature prefers the client's value and falls back to a locally derived one,
 * keeping either only if it passes isValidMac.
 */
package com.cybevo.fhj.core;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cybevo.fhj.utils.DeviceUtils;
import com.cybevo.fhj.utils.SdkIdHelper;
import com.belvivio.fh.client.SdkClient;
import com.belvivio.fh.client.SdkClientFactory;

import java.util.HashMap;

public class DeviceInfoManager {

    private static DeviceInfoManager instance;
    private SdkClient sdkClient;
    /**
     * Flips to true after the first reportNow; volatile makes the change visible to other threads.
     */
    private volatile boolean reported = false;
    private String appId = null;

    private DeviceInfoManager(String appId) {
        sdkClient = SdkClientFactory.create(ContextHolder.getContext(), "YOUR_APP_KEY");
        sdkClient.SetRegionType(0);
        this.appId = appId;
        if (!TextUtils.isEmpty(appId)) {
            sdkClient.setParams(appId, null);
        }
        // Adds the configured app id as custom info only when SdkConfig has one, whatever appId
        // argument was passed.
        if (SdkConfig.getInstance().getAppId() != null) {
            HashMap<String, Object> custom = new HashMap<>();
            custom.put("app_id", SdkConfig.getInstance().getAppId());
            sdkClient.setCustomInfo(custom);
        }
    }

    /**
     * Only fills the app id when none was set; a later non-empty appId never replaces an earlier
     * one.
     */
    public void setAppId(String appId) {
        if (!TextUtils.isEmpty(appId)) {
            if (TextUtils.isEmpty(this.appId)) {
                this.appId = appId;
                sdkClient.setParams(appId, null);
            }
        }
    }

    /**
     * Later calls return the existing instance and ignore their appId argument.
     */
    public static DeviceInfoManager getInstance(String appId) {
        if (instance == null) {
            synchronized (DeviceInfoManager.class) {
                //双重锁定，只有在instance为null，才会进入创建对象的代码段
                if (instance == null) {
                    instance = new DeviceInfoManager(appId);
                }
            }
        }
        return instance;
    }

    public void reportOnce(@NonNull String pid) {
        if (!reported) {
            sdkClient.reportNow(pid);
            reported = true;
        }
    }

    /**
     * Returns an empty string when neither source passes the check or when either call throws,
     * since exceptions are swallowed here.
     */
    public String getSignature() {
        String sgInfo = "";
        try {
            String sg = sdkClient.pullSg();
            if (isValidMac(sg)) {
                sgInfo = sg.toUpperCase();
            } else {
                String mac = DeviceUtils.getDeviceSign(ContextHolder.getContext());
                if (isValidMac(mac)) {
                    sgInfo = mac.toUpperCase();
                }
            }
        } catch (Exception e) {
        }
        return sgInfo;
    }

    // 以":"分隔后至少20段，且不全为"00"
    private boolean isValidMac(String mac){
        if (!TextUtils.isEmpty(mac)) {
            String[] array = mac.split(":");
            if (array == null || array.length < 20) return false;
            for (String part : array) {
                if (!"00".equals(part)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns empty when the name is empty or maps to no id; otherwise returns what the client
     * reports for that id.
     */
    public String getVersion(String sdkName) {
        if (TextUtils.isEmpty(sdkName)) return "";
        String sdkId = SdkIdHelper.getSdkId(sdkName);
        if (TextUtils.isEmpty(sdkId)) return "";
        return sdkClient.pullVer(sdkId);
    }
}
