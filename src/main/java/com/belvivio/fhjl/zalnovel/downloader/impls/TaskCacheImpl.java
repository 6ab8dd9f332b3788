/*
 * Answers DownloadInfoStore calls from two in-memory maps, download infos and chunk lists, both
 * keyed by download id. Many lookups fetch the stored info with findLatestInfo, change its status,
 * byte count or other fields in place, and return that same object, so later lookups see the
 * change without any put. insertSegment files each chunk under its own download id, and a split
 * chunk's children are stored flat after it in the same list. The three URL queries scan every
 * stored info and keep those whose URL is exactly equal and whose status passes a given check.
 */
package com.belvivio.fhjl.zalnovel.downloader.impls;

import android.text.TextUtils;
import android.util.SparseArray;

import com.app.sdk.socialbase.downloader.constants.StatusUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory store keyed by download id, one SparseArray for infos and one for chunk lists. Infos
 * are read and written under the downloadInfos lock. Chunk lists use the instance monitor
 * (insertSegment, removeInfo, clear); clear() empties both under both locks.
 * Nothing here is persisted.
 */
public class TaskCacheImpl implements com.zalnovel.downloader.core.DownloadInfoStore {
    /**
     * Holds at most one info per id; a later put under the same id replaces the earlier object.
     */
    private final SparseArray<com.app.sdk.socialbase.downloader.model.DownloadInfo> downloadInfos = new SparseArray<>();
    /**
     * Each id maps to an ArrayList created for the first chunk filed under it, and the list is
     * changed in place afterwards.
     */
    private final SparseArray<List<com.app.sdk.socialbase.downloader.model.DownloadChunk>> chunkLists = new SparseArray<>();

    public SparseArray<com.app.sdk.socialbase.downloader.model.DownloadInfo> getDownloadInfos() {
        // Returns the live map itself, so anything done to it changes the store directly and is
        // guarded only if the caller locks it.
        return downloadInfos;
    }

    public SparseArray<List<com.app.sdk.socialbase.downloader.model.DownloadChunk>> getChunkLists() {
        // Also returns the live map. Chunk-list writers in this class lock the instance monitor,
        // not this map.
        return chunkLists;
    }

    // Returns whether an info with the same id was already stored (true for a null info).
    @Override
    public boolean insertInfo(com.app.sdk.socialbase.downloader.model.DownloadInfo info) {
        boolean existed = true;
        if (info != null) {
            synchronized (downloadInfos) {
                // Example: the first insert of an info with id 7 returns false. A second insert
                // with id 7 returns true, and its object replaces the first.
                if (downloadInfos.get(info.getId()) == null) {
                    existed = false;
                }
                downloadInfos.put(info.getId(), info);
            }
        }
        return existed;
    }

    @Override
    public void updateInfo(com.app.sdk.socialbase.downloader.model.DownloadInfo info) {
        // The boolean is dropped, so updating an id not yet stored simply adds it.
        insertInfo(info);
    }

    @Override
    public boolean isInfoComplete(int downloadId) {
        boolean result = true;
        synchronized (downloadInfos) {
            // Only the info is removed; the chunk list for the id stays. The result is true
            // whether or not anything was there.
            downloadInfos.remove(downloadId);
        }
        return result;
    }

    @Override
    public boolean isInfoPaused(int downloadId) {
        // Removes both the info and the chunk list. The two locks are taken one after the other,
        // never nested.
        isInfoComplete(downloadId);
        removeInfo(downloadId);
        return true;
    }

    @Override
    public synchronized void clear() {
        // Lock order is the instance monitor, then downloadInfos. No other method here holds
        // downloadInfos while asking for the instance monitor, so any new nested locking should
        // keep this order.
        synchronized (downloadInfos) {
            downloadInfos.clear();
            chunkLists.clear();
        }
    }

    @Override
    public com.app.sdk.socialbase.downloader.model.DownloadInfo findInfoByPath(int downloadId) {
        com.app.sdk.socialbase.downloader.model.DownloadInfo info = findLatestInfo(downloadId);
        if (info != null) {
            // An unknown id returns null and changes nothing. Otherwise the stored info is marked
            // for retry and not downloading.
            info.setStatus(StatusUtils.STATUS_RETRY);
            info.setDownloading(false);
        }
        return info;
    }

    @Override
    public com.app.sdk.socialbase.downloader.model.DownloadInfo findInfoByTimestamp(int downloadId) {
        com.app.sdk.socialbase.downloader.model.DownloadInfo info = findLatestInfo(downloadId);
        if (info != null) {
            // Marks the stored info as delayed retry and leaves the downloading flag as it was.
            info.setStatus(StatusUtils.STATUS_DELAYED_RETRY);
        }
        return info;
    }

    @Override
    public com.app.sdk.socialbase.downloader.model.DownloadInfo findInfoByTag(int downloadId) {
        com.app.sdk.socialbase.downloader.model.DownloadInfo info = findLatestInfo(downloadId);
        if (info != null) {
            // Marks the stored info pending; other fields are untouched.
            info.setStatus(StatusUtils.STATUS_PENDING);
        }
        return info;
    }

    // Replaces the stored chunks of a download, including the children of split chunks.
    @Override
    public void insertSegments(int downloadId, List<com.app.sdk.socialbase.downloader.model.DownloadChunk> segments) {
        // A null list returns at once and leaves the stored chunks as they were.
        if (segments != null) {
            // Clears only the chunk list filed under downloadId, so a repeated call does not
            // duplicate chunks. Each chunk is then filed under its own getDownloadId(), which is
            // not checked against downloadId.
            removeInfo(downloadId);
            for (com.app.sdk.socialbase.downloader.model.DownloadChunk segment : segments) {
                if (segment != null) {
                    insertSegment(segment);
                    // Children are appended right after their parent, so the list holds parents
                    // and children in one flat sequence, and findSegments returns that mixed list.
                    if (segment.hasChildren()) {
                        for (com.app.sdk.socialbase.downloader.model.DownloadChunk subSegment : segment.getChildren()) {
                            insertSegment(subSegment);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void replaceSegments(int downloadId, List<com.app.sdk.socialbase.downloader.model.DownloadChunk> segments) {
        // insertSegments already clears the id's list before filing the new chunks.
        insertSegments(downloadId, segments);
    }

    @Override
    public List<com.app.sdk.socialbase.downloader.model.DownloadChunk> findSegments(int downloadId) {
        // Returns the stored list itself, without a lock or a copy, or null when nothing is filed
        // under the id.
        return chunkLists.get(downloadId);
    }

    @Override
    public void updateSegmentSize(int downloadId, int index, long size) {
        List<com.app.sdk.socialbase.downloader.model.DownloadChunk> segments = findSegments(downloadId);
        if (segments != null) {
            for (com.app.sdk.socialbase.downloader.model.DownloadChunk segment : segments) {
                // Stops at the first chunk in list order with that index, which may be a parent or
                // a child because both can sit in the same list. Later matches are left alone.
                if (segment != null && segment.getChunkIndex() == index) {
                    segment.setCurrentOffset(size);
                    return;
                }
            }
        }
    }

    @Override
    public void updateSegmentProgress(int downloadId, int index, int parentIndex, long progress) {
        List<com.app.sdk.socialbase.downloader.model.DownloadChunk> segments = findSegments(downloadId);
        if (segments != null) {
            for (com.app.sdk.socialbase.downloader.model.DownloadChunk segment : segments) {
                // The search ends at the first chunk matching parentIndex whose hasChildren() is
                // true, whether or not a child with the given index is found.
                if (segment != null && segment.getChunkIndex() == parentIndex && segment.hasChildren()) {
                    // Example: updateSegmentProgress(id, 2, 0, 500) stops at the first chunk with
                    // index 0 that has children and sets offset 500 on its child with index 2.
                    if (segment.getChildren() != null) {
                        for (com.app.sdk.socialbase.downloader.model.DownloadChunk subSegment : segment.getChildren()) {
                            if (subSegment != null && subSegment.getChunkIndex() == index) {
                                subSegment.setCurrentOffset(progress);
                                return;
                            }
                        }
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void updateSegmentState(int downloadId, int index, int parentIndex, int state) {
    }

    @Override
    public com.app.sdk.socialbase.downloader.model.DownloadInfo findSegment(int downloadId, int chunkCount) {
        com.app.sdk.socialbase.downloader.model.DownloadInfo info = findLatestInfo(downloadId);
        if (info != null) {
            // Only the info's chunk count changes; the stored chunk lists are not touched.
            info.setChunkCount(chunkCount);
        }
        return info;
    }

    @Override
    public void updateChunk(com.app.sdk.socialbase.downloader.model.DownloadChunk segment) {
    }

    @Override
    public synchronized void insertSegment(com.app.sdk.socialbase.downloader.model.DownloadChunk segment) {
        // Precondition: segment is non-null. The list is chosen by the chunk's own id, not by any
        // id a caller passed to insertSegments.
        int downloadId = segment.getDownloadId();
        List<com.app.sdk.socialbase.downloader.model.DownloadChunk> segments = chunkLists.get(downloadId);
        if (segments == null) {
            segments = new ArrayList<>();
            chunkLists.put(downloadId, segments);
        }
        segments.add(segment);
    }

    @Override
    public synchronized void removeInfo(int downloadId) {
        // Drops only the chunk list; the info stored under the id remains.
        chunkLists.remove(downloadId);
    }

    @Override
    public com.app.sdk.socialbase.downloader.model.DownloadInfo findNextSegment(int downloadId, long offset) {
        com.app.sdk.socialbase.downloader.model.DownloadInfo info = findLatestInfo(downloadId);
        if (info != null) {
            info.setCurBytes(offset, false);
            // Sets the byte count and the paused status, and leaves the downloading flag as it
            // was.
            info.setStatus(StatusUtils.STATUS_PAUSED);
        }
        return info;
    }

    @Override
    public com.app.sdk.socialbase.downloader.model.DownloadInfo findSegmentAt(int downloadId, long offset) {
        com.app.sdk.socialbase.downloader.model.DownloadInfo info = findLatestInfo(downloadId);
        if (info != null) {
            info.setCurBytes(offset, false);
            // The failed status also clears the downloading flag.
            info.setStatus(StatusUtils.STATUS_FAILED);
            info.setDownloading(false);
        }
        return info;
    }

    @Override
    public com.app.sdk.socialbase.downloader.model.DownloadInfo findSegmentByOffset(int downloadId, long offset) {
        com.app.sdk.socialbase.downloader.model.DownloadInfo info = findLatestInfo(downloadId);
        if (info != null) {
            info.setCurBytes(offset, false);
            // Status becomes running unless it is succeeded, paused, canceled or failed. Those
            // statuses are kept while the byte count still updates.
            if (info.getStatus() != StatusUtils.STATUS_SUCCEEDED && info.getStatus() != StatusUtils.STATUS_PAUSED && !StatusUtils.isFailedStatus(info.getStatus()) && info.getStatus() != StatusUtils.STATUS_CANCELED) {
                info.setStatus(StatusUtils.STATUS_RUNNING);
            }
        }
        return info;
    }

    @Override
    public com.app.sdk.socialbase.downloader.model.DownloadInfo findSegmentByIndex(int downloadId, long offset) {
        com.app.sdk.socialbase.downloader.model.DownloadInfo info = findLatestInfo(downloadId);
        if (info != null) {
            info.setCurBytes(offset, false);
            // Sets the byte count and success, and clears both the downloading and retrying flags.
            info.setStatus(StatusUtils.STATUS_SUCCEEDED);
            info.setDownloading(false);
            info.setRetrying(false);
        }
        return info;
    }

    @Override
    public com.app.sdk.socialbase.downloader.model.DownloadInfo findByIdOffsetAndName(int downloadId, long totalBytes, String downloadName, String checksum) {
        com.app.sdk.socialbase.downloader.model.DownloadInfo info = findLatestInfo(downloadId);
        if (info != null) {
            info.setTotalBytes(totalBytes);
            // Total bytes and name are always overwritten, even with null or empty values.
            info.setName(downloadName);
            // An existing checksum is kept. The argument is stored only when none is set and the
            // argument is non-empty.
            if (TextUtils.isEmpty(info.getChecksum()) && !TextUtils.isEmpty(checksum)) {
                info.setChecksum(checksum);
            }
            info.setStatus(StatusUtils.STATUS_CONNECTED);
        }
        return info;
    }

    @Override
    public boolean hasRecords() {
        // Reports no records whatever the maps hold.
        return false;
    }

    @Override
    public com.app.sdk.socialbase.downloader.model.DownloadInfo findById(int downloadId) {
        com.app.sdk.socialbase.downloader.model.DownloadInfo info = findLatestInfo(downloadId);
        if (info != null) {
            // Marks the stored info as started and leaves the byte count and flags as they were.
            info.setStatus(StatusUtils.STATUS_START);
        }
        return info;
    }

    @Override
    public com.app.sdk.socialbase.downloader.model.DownloadInfo findLatestInfo(int downloadId) {
        synchronized (downloadInfos) {
            com.app.sdk.socialbase.downloader.model.DownloadInfo info = null;
            try {
                // SparseArray.get returns null for an id that was never stored or was removed.
                info = downloadInfos.get(downloadId);
                return info;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public List<com.app.sdk.socialbase.downloader.model.DownloadInfo> findByUrl(String url) {
        List<com.app.sdk.socialbase.downloader.model.DownloadInfo> infos = null;
        // A null or empty url, or an empty store, gives null rather than an empty list, so callers
        // must check for null.
        if (!TextUtils.isEmpty(url)) {
            synchronized (downloadInfos) {
                if (downloadInfos.size() != 0) {
                    infos = new ArrayList<>();
                    for (int i = 0; i < downloadInfos.size(); i++) {
                        // Walks the map by index with keyAt, so results come in ascending id
                        // order, which is the order SparseArray keeps its keys in.
                        int key = downloadInfos.keyAt(i);
                        com.app.sdk.socialbase.downloader.model.DownloadInfo info = downloadInfos.get(key);
                        // Matches only an exact, case-sensitive URL and a status that
                        // StatusUtils.isFailedStatus accepts.
                        if (info != null && !TextUtils.isEmpty(info.getUrl()) && info.getUrl().equals(url) && StatusUtils.isFailedStatus(info.getStatus())) {
                            infos.add(info);
                        }
                    }
                }
            }
        }
        return infos;
    }

    @Override
    public List<com.app.sdk.socialbase.downloader.model.DownloadInfo> findAllByName(String url) {
        List<com.app.sdk.socialbase.downloader.model.DownloadInfo> infos = null;
        if (!TextUtils.isEmpty(url)) {
            synchronized (downloadInfos) {
                if (downloadInfos.size() != 0) {
                    infos = new ArrayList<>();
                    for (int i = 0; i < downloadInfos.size(); i++) {
                        int key = downloadInfos.keyAt(i);
                        com.app.sdk.socialbase.downloader.model.DownloadInfo info = downloadInfos.get(key);
                        // Same scan as findByUrl, but the status must be succeeded.
                        if (info != null && !TextUtils.isEmpty(info.getUrl()) && info.getUrl().equals(url) && info.getStatus() == StatusUtils.STATUS_SUCCEEDED) {
                            infos.add(info);
                        }
                    }
                }
            }
        }
        return infos;
    }

    @Override
    public List<com.app.sdk.socialbase.downloader.model.DownloadInfo> findAllByUrl(String url) {
        List<com.app.sdk.socialbase.downloader.model.DownloadInfo> infos = null;
        if (!TextUtils.isEmpty(url)) {
            synchronized (downloadInfos) {
                if (downloadInfos.size() != 0) {
                    infos = new ArrayList<>();
                    for (int i = 0; i < downloadInfos.size(); i++) {
                        int key = downloadInfos.keyAt(i);
                        com.app.sdk.socialbase.downloader.model.DownloadInfo info = downloadInfos.get(key);
                        // Same scan again, keeping infos whose status StatusUtils.isRunningStatus
                        // accepts.
                        if (info != null && !TextUtils.isEmpty(info.getUrl()) && info.getUrl().equals(url) && StatusUtils.isRunningStatus(info.getStatus())) {
                            infos.add(info);
                        }
                    }
                }
            }
        }
        return infos;
    }
}
