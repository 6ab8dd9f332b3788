/*
 * Single-method callback that answers a yes-or-no check with a boolean.
 */
package com.belvivio.fhjl.zalnovel.downloader.aidl;

public abstract interface BooleanCallback
{
  public abstract boolean check();
}
