package com.cybevo.fhj.core;

/**
 * Process-wide settings of the SDK given by the host app.
 */
public class SdkConfig {

    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final SdkConfig instance = new SdkConfig();

    private String appId;

    private SdkConfig() {
    }

    public static SdkConfig getInstance() {
        return instance;
    }

    /**
     * Null until the host app sets it.
     */
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        // Nothing here checks the value; null or empty is stored as given.
        this.appId = appId;
    }
}
