package com.vendor.sdk.zalnovel.downloader.component;

/**
 * Storage settings held by DownloadConfig.
 */
public interface StorageConfig {
}
