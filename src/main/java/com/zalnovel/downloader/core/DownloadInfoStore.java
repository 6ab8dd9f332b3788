/*
 * Declares persistence for download records and their segments, keyed by an int download id.
 * Segment writes come in bulk forms that take a whole list and per-segment forms addressed by id
 * and index. DownloadInfo lookups go by url, name, id, or an id paired with a long offset.
 * DownloadManagerApi declares segment-update methods with the same parameter lists.
 */
package com.zalnovel.downloader.core;

import com.app.sdk.socialbase.downloader.model.DownloadInfo;
import com.app.sdk.socialbase.downloader.model.DownloadChunk;

import java.util.List;

public interface DownloadInfoStore {
    /**
     * This is a bulk write for a whole segment list, while insertSegment and updateChunk below
     * handle one DownloadChunk at a time.
     */
    void insertSegments(int downloadId, List<DownloadChunk> segments);

    void replaceSegments(int downloadId, List<DownloadChunk> segments);

    List<DownloadChunk> findSegments(int downloadId);

    void clear();

    void removeInfo(int downloadId);

    void insertSegment(DownloadChunk segment);

    void updateChunk(DownloadChunk segment);

    void updateSegmentState(int downloadId, int segmentIndex, int progress, int expectedValue);

    void updateSegmentSize(int downloadId, int segmentIndex, long newSize);

    /**
     * Sets the offset reached by the child segment segmentIndex of the segment parentIndex.
     */
    void updateSegmentProgress(int downloadId, int segmentIndex, int parentIndex, long offset);

    List<DownloadInfo> findAllByUrl(String url);

    List<DownloadInfo> findByUrl(String url);

    DownloadInfo findLatestInfo(int downloadId);

    DownloadInfo findSegment(int downloadId, int chunkCount);

    /**
     * Unlike updateInfo, this returns a boolean result.
     */
    boolean insertInfo(DownloadInfo info);

    void updateInfo(DownloadInfo info);

    boolean isInfoComplete(int downloadId);

    boolean isInfoPaused(int downloadId);

    DownloadInfo findSegmentAt(int downloadId, long downloadOffset);

    DownloadInfo findSegmentByOffset(int downloadId, long downloadOffset);

    DownloadInfo findNextSegment(int downloadId, long downloadOffset);

    DownloadInfo findInfoByPath(int downloadId);

    DownloadInfo findInfoByTag(int downloadId);

    DownloadInfo findInfoByTimestamp(int downloadId);

    DownloadInfo findByIdOffsetAndName(int downloadId, long totalBytes, String name, String checksum);

    DownloadInfo findById(int downloadId);

    DownloadInfo findSegmentByIndex(int downloadId, long downloadOffset);

    List<DownloadInfo> findAllByName(String name);

    boolean hasRecords();
}
