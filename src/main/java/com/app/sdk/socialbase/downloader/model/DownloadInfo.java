/*
 * Holds one download's identity (id, url), its destination (savePath, name), a checksum, a status
 * code, byte counts, chunk count, retry count and two flags, and moves them between processes
 * through Parcel. The fields that change while bytes are copied (status, both counts and both
 * flags) are volatile, so each read sees the latest single write. The Parcel constructor must read
 * fields in the exact order writeToParcel writes them, so a new field goes in at the same position
 * in both.
 */
package com.app.sdk.socialbase.downloader.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * State of one download: where it comes from, where it goes, and how far it got. The same object
 * is shared by the task controller and the info store, so a change made by one is seen by the
 * other.
 */
public class DownloadInfo implements Parcelable {
    private int id;
    private String url;
    private String savePath;
    private String name;
    private String checksum;
    private volatile int status;
    private volatile long curBytes;
    private volatile long totalBytes;
    /**
     * Written by setChunkCount and read back by getSegmentCount.
     */
    private int chunkCount;
    private int retryCount;
    private volatile boolean downloading;
    private volatile boolean retrying;

    /**
     * Every field starts at its Java default (null strings, zero counts, both flags false) until
     * the setters fill it.
     */
    public DownloadInfo() {
    }

    protected DownloadInfo(Parcel in) {
        id = in.readInt();
        url = in.readString();
        savePath = in.readString();
        name = in.readString();
        checksum = in.readString();
        status = in.readInt();
        curBytes = in.readLong();
        totalBytes = in.readLong();
        chunkCount = in.readInt();
        retryCount = in.readInt();
        // Booleans travel as ints: any nonzero value reads as true, matching the 1 or 0 written in
        // writeToParcel.
        downloading = in.readInt() != 0;
        retrying = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(url);
        dest.writeString(savePath);
        dest.writeString(name);
        dest.writeString(checksum);
        dest.writeInt(status);
        dest.writeLong(curBytes);
        dest.writeLong(totalBytes);
        dest.writeInt(chunkCount);
        dest.writeInt(retryCount);
        dest.writeInt(downloading ? 1 : 0);
        dest.writeInt(retrying ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel in) {
            return new DownloadInfo(in);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The folder the file is written into.
     */
    public String getTargetPath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getFileName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCurBytes() {
        return curBytes;
    }

    /**
     * With add set, the bytes are added to the count; otherwise they replace it.
     */
    public void setCurBytes(long bytes, boolean add) {
        // The add branch reads the field and then writes it. For example, with curBytes at 4096,
        // setCurBytes(1024, true) gives 5120, while setCurBytes(1024, false) gives 1024.
        this.curBytes = add ? curBytes + bytes : bytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    /**
     * Returns the value stored by setChunkCount.
     */
    public int getSegmentCount() {
        return chunkCount;
    }

    public void setChunkCount(int chunkCount) {
        this.chunkCount = chunkCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public void setRetrying(boolean retrying) {
        this.retrying = retrying;
    }
}
