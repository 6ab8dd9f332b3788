/*
 * Maps a URL and a name to an Android Uri through a single resolve call.
 */
package com.belvivio.fhjl.zalnovel.downloader.aidl;

import android.net.Uri;

public abstract interface UriResolverStub
{
  public abstract Uri resolve(String url, String name);
}
