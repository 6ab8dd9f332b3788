/*
 * Hook that receives a JSONObject and separately supplies JSON as a string.
 */
package com.belvivio.fhjl.zalnovel.downloader.aidl;

import org.json.JSONObject;

public abstract interface JsonListener
{
  public abstract void deliver(JSONObject json);
  
  public abstract String getJson();
}
