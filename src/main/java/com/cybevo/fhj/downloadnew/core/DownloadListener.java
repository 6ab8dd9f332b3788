package com.cybevo.fhj.downloadnew.core;

/**
 * Listener for the download of the app an ad promotes.
 */
public interface DownloadListener {
}
