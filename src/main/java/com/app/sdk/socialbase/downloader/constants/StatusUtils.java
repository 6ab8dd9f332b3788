package com.app.sdk.socialbase.downloader.constants;

/**
 * Download status values and the groups they fall into. Positive values are the stages of a
 * download that is under way; zero and below are where a download stopped.
 */
public class StatusUtils {
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_START = 2;
    public static final int STATUS_CONNECTED = 3;
    public static final int STATUS_RUNNING = 4;
    public static final int STATUS_RETRY = 5;
    public static final int STATUS_FAILED = -1;
    public static final int STATUS_PAUSED = -2;
    public static final int STATUS_SUCCEEDED = -3;
    public static final int STATUS_CANCELED = -4;
    public static final int STATUS_DELAYED_RETRY = -7;

    /**
     * A delayed retry counts as failed alongside a plain failure. STATUS_RETRY is positive, so it
     * counts as running instead.
     */
    public static boolean isFailedStatus(int status) {
        return status == STATUS_FAILED || status == STATUS_DELAYED_RETRY;
    }

    /**
     * Every positive status counts as running, pending and retry included. Zero and all negative
     * values never do.
     */
    public static boolean isRunningStatus(int status) {
        return status > 0;
    }
}
