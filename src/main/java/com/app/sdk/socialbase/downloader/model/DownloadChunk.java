/*
 * Describes one byte range of a download and carries it across process boundaries through Parcel.
 * Every offset is fixed at construction except currentOffset, which starts equal to startOffset
 * and is moved by setCurrentOffset. Children hold sub-chunks and are written recursively with the
 * same CREATOR. The Parcel constructor reads fields in exactly the order writeToParcel writes
 * them, so the two must change together.
 */
package com.app.sdk.socialbase.downloader.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One byte range of a download, [startOffset, endOffset], with the offset reached so far. A chunk
 * may be split into children, which the store keeps beside their parent.
 */
public class DownloadChunk implements Parcelable {
    private final int downloadId;
    private final int chunkIndex;
    private final long startOffset;
    private final long endOffset;
    /**
     * Volatile, so a write from the thread copying bytes is visible to readers on other threads
     * without locking.
     */
    private volatile long currentOffset;
    private List<DownloadChunk> children;

    public DownloadChunk(int downloadId, int chunkIndex, long startOffset, long endOffset) {
        this.downloadId = downloadId;
        this.chunkIndex = chunkIndex;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        // A new chunk has made no progress: for example, a range 1000..1999 starts with
        // currentOffset 1000.
        this.currentOffset = startOffset;
    }

    protected DownloadChunk(Parcel in) {
        downloadId = in.readInt();
        chunkIndex = in.readInt();
        startOffset = in.readLong();
        endOffset = in.readLong();
        currentOffset = in.readLong();
        // Reads the list that writeTypedList wrote. When children was null, the length -1 is read
        // back as null, so hasChildren stays false on the receiving side.
        children = in.createTypedArrayList(CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(downloadId);
        dest.writeInt(chunkIndex);
        dest.writeLong(startOffset);
        dest.writeLong(endOffset);
        dest.writeLong(currentOffset);
        dest.writeTypedList(children);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DownloadChunk> CREATOR = new Creator<DownloadChunk>() {
        @Override
        public DownloadChunk createFromParcel(Parcel in) {
            return new DownloadChunk(in);
        }

        @Override
        public DownloadChunk[] newArray(int size) {
            return new DownloadChunk[size];
        }
    };

    public int getDownloadId() {
        return downloadId;
    }

    public int getChunkIndex() {
        return chunkIndex;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public long getEndOffset() {
        return endOffset;
    }

    public long getCurrentOffset() {
        return currentOffset;
    }

    public void setCurrentOffset(long currentOffset) {
        this.currentOffset = currentOffset;
    }

    public boolean hasChildren() {
        return children != null && !children.isEmpty();
    }

    public List<DownloadChunk> getChildren() {
        return children;
    }

    public void setChildren(List<DownloadChunk> children) {
        this.children = children;
    }
}
