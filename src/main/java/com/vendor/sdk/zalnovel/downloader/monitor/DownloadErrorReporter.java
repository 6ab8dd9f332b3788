/*
 * Writes a failed download to the Android log as one warning under a DownloadLogger tag: the
 * download id, url, error code, message and retry count.
 */
package com.vendor.sdk.zalnovel.downloader.monitor;

import android.util.Log;

import com.app.sdk.socialbase.downloader.model.DownloadInfo;
import com.belvivio.fhjl.zalnovel.downloader.exception.DownloadException;
import com.zalnovel.downloader.logger.DownloadLogger;

/**
 * Reports a failed download to the log.
 */
public class DownloadErrorReporter {

    public static void report(String url, DownloadInfo info, DownloadException e, int retryCount) {
        // A null info is logged with id 0.
        Log.w(DownloadLogger.buildTag("Error"), "download " + (info != null ? info.getId() : 0) + " of " + url
                + " failed (" + e.getErrorCode() + ": " + e.getMessage() + "), retries " + retryCount);
    }
}
