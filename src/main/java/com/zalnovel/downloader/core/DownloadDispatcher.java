package com.zalnovel.downloader.core;

import com.belvivio.fhjl.zalnovel.downloader.impls.DownloadServiceProxy;

/**
 * Hands DownloadManager and DownloadTask the main-process manager that their calls go to.
 */
public class DownloadDispatcher {

    /**
     * Each call asks the proxy afresh; nothing is cached here.
     */
    public static DownloadManagerApi getInstance() {
        return DownloadServiceProxy.getServiceProxy(true);
    }
}
