/*
 * In-process listener for download lifecycle events, each handed the DownloadInfo of the affected
 * download. It declares the same eleven callbacks as RemoteDownloadListener, but without
 * RemoteException, so it can be implemented and called directly in one process. The start, pause
 * and cancel events each also have an overload that carries a DownloadException.
 */
package com.belvivio.fhjl.zalnovel.downloader.aidl;

import com.belvivio.fhjl.zalnovel.downloader.exception.DownloadException;
import com.app.sdk.socialbase.downloader.model.DownloadInfo;

public abstract interface DownloadListener
{
  public abstract void onCancel(DownloadInfo info);
  
  public abstract void onCancel(DownloadInfo info, DownloadException exception);
  
  public abstract void onComplete(DownloadInfo info);
  
  public abstract void onDelete(DownloadInfo info);
  
  public abstract void onError(DownloadInfo info);
  
  public abstract void onPause(DownloadInfo info);
  
  public abstract void onPause(DownloadInfo info, DownloadException exception);
  
  public abstract void onProgress(DownloadInfo info);
  
  public abstract void onRetry(DownloadInfo info);
  
  public abstract void onStart(DownloadInfo info);
  
  public abstract void onStart(DownloadInfo info, DownloadException exception);
}
