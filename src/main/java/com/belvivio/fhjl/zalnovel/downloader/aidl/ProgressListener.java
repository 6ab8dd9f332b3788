/*
 * Deprecated listener reporting a download's info, a DownloadException and an integer status in
 * one call.
 */
package com.belvivio.fhjl.zalnovel.downloader.aidl;

import com.belvivio.fhjl.zalnovel.downloader.exception.DownloadException;
import com.app.sdk.socialbase.downloader.model.DownloadInfo;

@Deprecated
public abstract interface ProgressListener
{
  public abstract void onState(DownloadInfo info, DownloadException exception, int status);
}
