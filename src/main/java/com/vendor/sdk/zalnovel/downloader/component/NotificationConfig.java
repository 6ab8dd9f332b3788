package com.vendor.sdk.zalnovel.downloader.component;

/**
 * Notification settings handed in through DownloadConfig.
 */
public interface NotificationConfig {
}
