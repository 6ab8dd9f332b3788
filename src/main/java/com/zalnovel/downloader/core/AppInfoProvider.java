/*
 * Declares the contract for reporting an app's package name and version.
 */
package com.zalnovel.downloader.core;

public interface AppInfoProvider {
    String getPackageName();
    String getVersionName();
    int getVersionCode();
}
