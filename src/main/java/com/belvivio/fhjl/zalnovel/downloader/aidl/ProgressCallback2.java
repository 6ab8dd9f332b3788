package com.belvivio.fhjl.zalnovel.downloader.aidl;

/**
 * Global listener handed one int per call; ProcessCallback is its binder form.
 */
public interface ProgressCallback2 {
    void onProgress(int value);
}
