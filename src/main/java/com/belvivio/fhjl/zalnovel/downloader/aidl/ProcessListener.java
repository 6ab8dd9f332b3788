package com.belvivio.fhjl.zalnovel.downloader.aidl;

/**
 * Global listener handed one int per call; ProcessCallback is its binder form.
 */
public interface ProcessListener {
    /**
     * Receives a single int and returns nothing to the caller.
     */
    void onProgress(int value);
}
