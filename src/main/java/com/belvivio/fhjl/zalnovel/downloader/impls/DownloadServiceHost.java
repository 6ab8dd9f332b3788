package com.belvivio.fhjl.zalnovel.downloader.impls;

/**
 * The main-process side of DownloadServiceProxy: the same calls as DownloadManagerImpl, with
 * tasks handed to the remote service delegate.
 */
public class DownloadServiceHost extends DownloadManagerImpl {

    /**
     * Differs from DownloadManagerImpl only in the flag passed to it.
     */
    public DownloadServiceHost() {
        super(true);
    }
}
