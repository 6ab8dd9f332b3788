/*
 * Callback with a no-argument start hook and a matching stop hook.
 */
package com.belvivio.fhjl.zalnovel.downloader.aidl;

public abstract interface ActionCallback
{
  public abstract void start();
  
  public abstract void stop();
}
