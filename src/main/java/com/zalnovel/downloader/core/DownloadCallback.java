/*
 * Declares a hook that takes a response code and response and returns an int.
 */
package com.zalnovel.downloader.core;

import com.vendor.sdk.zalnovel.downloader.component.HttpResponse;

public interface DownloadCallback {

    int handleResponse(int responseCode, HttpResponse inputStream);
}
