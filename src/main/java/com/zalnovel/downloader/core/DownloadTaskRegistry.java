package com.zalnovel.downloader.core;

import android.util.SparseIntArray;

import com.app.sdk.socialbase.downloader.model.DownloadInfo;

/**
 * Per-task flags kept apart from the tasks themselves: bit 0 is the enabled flag, bit 1 the
 * Wi-Fi-only flag.
 */
public class DownloadTaskRegistry {
    private static final int FLAG_ENABLED = 1;
    private static final int FLAG_WIFI_REQUIRED = 2;
    private static final DownloadTaskRegistry INSTANCE = new DownloadTaskRegistry();
    private final SparseIntArray flags = new SparseIntArray();

    public static DownloadTaskRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Only bit 0 changes; the Wi-Fi bit of the same id is kept.
     */
    public void setEnabled(int id, boolean enabled) {
        setFlag(id, FLAG_ENABLED, enabled);
    }

    public void setWifiRequired(int id, boolean required) {
        setFlag(id, FLAG_WIFI_REQUIRED, required);
    }

    /**
     * An id never set reads as 0, meaning no flags.
     */
    public synchronized int getFlags(int id) {
        return flags.get(id);
    }

    /**
     * The read and the write happen under one lock, so two setters on the same id cannot lose each
     * other's bit. For example, a fresh id given setWifiRequired(id, true) stores 2, and a later
     * setEnabled(id, true) makes it 3.
     */
    private synchronized void setFlag(int id, int flag, boolean on) {
        flags.put(id, on ? flags.get(id) | flag : flags.get(id) & ~flag);
    }

    /**
     * 0 to 100 from the task's bytes; 0 while its length is unknown.
     */
    public int getProgressPercent(int id) {
        DownloadInfo info = DownloadCore.getTaskController().getInfo(id);
        // This also keeps the division below from dividing by zero.
        if (info == null || info.getTotalBytes() <= 0) {
            return 0;
        }
        // The multiplication comes first, in long arithmetic, so a small share is not cut to 0.
        // For example, 50 of 200 bytes gives 5000 / 200 = 25.
        return (int) (info.getCurBytes() * 100 / info.getTotalBytes());
    }
}
