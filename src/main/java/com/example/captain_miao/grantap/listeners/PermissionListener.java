package com.example.captain_miao.grantap.listeners;

/**
 * 权限检查结果的回调
 */
public interface PermissionListener {

    /** 所有权限都已授予 */
    void permissionGranted();

    /** 有权限被拒绝 */
    void permissionDenied();
}
