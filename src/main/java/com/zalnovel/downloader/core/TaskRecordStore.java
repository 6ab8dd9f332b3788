/*
 * Declares storage that lists task urls and accepts DownloadInfo records.
 */
package com.zalnovel.downloader.core;

import com.app.sdk.socialbase.downloader.model.DownloadInfo;

import java.util.List;

public interface TaskRecordStore {
    List<String> getTaskUrls();

    void setTaskInfos(List<DownloadInfo> infos);
}
