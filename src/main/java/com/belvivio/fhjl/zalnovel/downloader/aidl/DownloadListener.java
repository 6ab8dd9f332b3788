package com.belvivio.fhjl.zalnovel.downloader.aidl;

import com.belvivio.fhjl.zalnovel.downloader.exception.DownloadException;
import com.app.sdk.socialbase.downloader.model.DownloadInfo;

/**
 * In-process counterpart of RemoteDownloadListener, with the same eleven callbacks but no
 * RemoteException. Implementations are called directly, with no parceling or presence flags in
 * between.
 */
public abstract interface DownloadListener
{
  public abstract void onCancel(DownloadInfo paramDownloadInfo);
  
  public abstract void onCancel(DownloadInfo paramDownloadInfo, DownloadException paramDownloadException);
  
  public abstract void onComplete(DownloadInfo paramDownloadInfo);
  
  public abstract void onDelete(DownloadInfo paramDownloadInfo);
  
  public abstract void onError(DownloadInfo paramDownloadInfo);
  
  public abstract void onPause(DownloadInfo paramDownloadInfo);
  
  public abstract void onPause(DownloadInfo paramDownloadInfo, DownloadException paramDownloadException);
  
  public abstract void onProgress(DownloadInfo paramDownloadInfo);
  
  public abstract void onRetry(DownloadInfo paramDownloadInfo);
  
  public abstract void onStart(DownloadInfo paramDownloadInfo);
  
  public abstract void onStart(DownloadInfo paramDownloadInfo, DownloadException paramDownloadException);
}
