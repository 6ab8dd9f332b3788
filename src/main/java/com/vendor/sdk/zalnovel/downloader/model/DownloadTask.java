/*
 * Holds one download: a DownloadInfo for the url, save folder and file name, plus the callbacks
 * and calculators the download side reads back through the getters. Each setter returns this, so a
 * task is built in one chain. download() passes the whole task to the DownloadDispatcher singleton
 * and then returns the id held by the info. Callback fields stay null until their setter runs, and
 * getters return them as stored.
 */
package com.vendor.sdk.zalnovel.downloader.model;

import com.app.sdk.socialbase.downloader.model.DownloadInfo;
import com.belvivio.fhjl.zalnovel.downloader.aidl.BooleanCallback;
import com.belvivio.fhjl.zalnovel.downloader.aidl.DownloadListener;
import com.belvivio.fhjl.zalnovel.downloader.aidl.JsonListener;
import com.belvivio.fhjl.zalnovel.downloader.aidl.NotificationEventCallback;
import com.belvivio.fhjl.zalnovel.downloader.aidl.ProgressListener;
import com.belvivio.fhjl.zalnovel.downloader.aidl.UriResolverStub;
import com.zalnovel.downloader.core.ChunkSizeCalculator;
import com.zalnovel.downloader.core.DownloadDispatcher;
import com.zalnovel.downloader.core.RangeOffsetCalculator;

/**
 * A download and its callbacks, built by chained setters: the url, the folder and file name to
 * write to, and the listeners to tell. download() hands it to the manager.
 */
public class DownloadTask {
    /**
     * setUrl, setSavePath and setName write straight into this object, and getInfo returns that
     * same object, so a change through either is seen by both.
     */
    private final DownloadInfo info;
    private DownloadListener listener;
    private DownloadListener backgroundListener;
    private DownloadListener uiListener;
    private NotificationEventCallback notificationCallback;
    private BooleanCallback booleanCallback;
    private ProgressListener progressListener;
    private JsonListener jsonListener;
    private UriResolverStub uriResolver;
    private ChunkSizeCalculator chunkSizeCalculator;
    private RangeOffsetCalculator rangeOffsetCalculator;

    public DownloadTask() {
        // Starts from a fresh, empty DownloadInfo.
        this(new DownloadInfo());
    }

    public DownloadTask(DownloadInfo info) {
        // The given info is kept, not copied, so the setters below also change the caller's
        // object.
        this.info = info;
    }

    /**
     * Starts the download and returns its id.
     */
    public int download() {
        // The dispatcher gets the task first, and the id is read from the info only after this
        // call.
        DownloadDispatcher.getInstance().setDownloadConfig(this);
        return info.getId();
    }

    public DownloadInfo getInfo() {
        return info;
    }

    /**
     * Reads through to the info, so it returns whatever setUrl last stored there.
     */
    public String getUrl() {
        return info.getUrl();
    }

    public DownloadTask setUrl(String url) {
        info.setUrl(url);
        return this;
    }

    public DownloadTask setSavePath(String savePath) {
        info.setSavePath(savePath);
        return this;
    }

    public DownloadTask setName(String name) {
        info.setName(name);
        return this;
    }

    /**
     * Told on the main thread.
     */
    public DownloadListener getListener() {
        return listener;
    }

    /**
     * The task stores each listener apart, and the getters' comments give where each one is told.
     */
    public DownloadTask setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Told on the download's own thread.
     */
    public DownloadListener getBackgroundListener() {
        return backgroundListener;
    }

    public DownloadTask setBackgroundListener(DownloadListener backgroundListener) {
        this.backgroundListener = backgroundListener;
        return this;
    }

    /**
     * Told on the main thread, after the listener.
     */
    public DownloadListener getUiListener() {
        return uiListener;
    }

    public DownloadTask setUiListener(DownloadListener uiListener) {
        this.uiListener = uiListener;
        return this;
    }

    public NotificationEventCallback getNotificationCallback() {
        return notificationCallback;
    }

    public DownloadTask setNotificationCallback(NotificationEventCallback notificationCallback) {
        this.notificationCallback = notificationCallback;
        return this;
    }

    public BooleanCallback getBooleanCallback() {
        return booleanCallback;
    }

    public DownloadTask setBooleanCallback(BooleanCallback booleanCallback) {
        this.booleanCallback = booleanCallback;
        return this;
    }

    /**
     * Told each change of status, with the failure when there is one.
     */
    public ProgressListener getProgressListener() {
        return progressListener;
    }

    public DownloadTask setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    public JsonListener getJsonListener() {
        return jsonListener;
    }

    public DownloadTask setJsonListener(JsonListener jsonListener) {
        this.jsonListener = jsonListener;
        return this;
    }

    public UriResolverStub getUriResolver() {
        return uriResolver;
    }

    public DownloadTask setUriResolver(UriResolverStub uriResolver) {
        this.uriResolver = uriResolver;
        return this;
    }

    public ChunkSizeCalculator getChunkSizeCalculator() {
        return chunkSizeCalculator;
    }

    /**
     * Stored for the download side to read; this class never calls it.
     */
    public DownloadTask setChunkSizeCalculator(ChunkSizeCalculator chunkSizeCalculator) {
        this.chunkSizeCalculator = chunkSizeCalculator;
        return this;
    }

    public RangeOffsetCalculator getRangeOffsetCalculator() {
        return rangeOffsetCalculator;
    }

    public DownloadTask setRangeOffsetCalculator(RangeOffsetCalculator rangeOffsetCalculator) {
        this.rangeOffsetCalculator = rangeOffsetCalculator;
        return this;
    }
}
