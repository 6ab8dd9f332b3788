/*
 * Wraps android.util.Log with one static threshold that starts at INFO, so verbose and debug
 * output stays dropped until setLevel lowers it; null messages are dropped at any level.
 */
package com.zalnovel.downloader.logger;

import android.text.TextUtils;
import android.util.Log;

public class DownloadLogger {
    private static int level = Log.INFO;

    public static void setLevel(int level) {
        DownloadLogger.level = level;
    }

    public static boolean isDebugEnabled() {
        return level <= Log.DEBUG;
    }

    public static void logVerbose(String tag, String message) {
        if (message == null) {
            return;
        }
        if (level <= Log.VERBOSE) {
            Log.v(tag, message);
        }
    }

    public static void logDefault(String msg) {
        logDebug("DownloaderLogger", msg);
    }

    public static String buildTag(String subTag) {
        // Prefixes a non-empty subtag, e.g. "net" becomes "Downloader-net"; a null or empty subtag
        // falls back to the default tag.
        return !TextUtils.isEmpty(subTag) ? ("Downloader-" + subTag) : "DownloaderLogger";
    }

    public static void logDebug(String subTag, String msg) {
        if (msg == null) {
            return;
        }
        if (level <= Log.DEBUG) {
            Log.d(buildTag(subTag), msg);
        }
    }
}
