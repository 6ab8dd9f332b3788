package com.vendor.sdk.zalnovel.downloader.component;

/**
 * The response a DownloadCallback is handed with its status code.
 */
public interface HttpResponse {
}
