package com.belvivio.fhjl.zalnovel.downloader.util;

import android.text.TextUtils;

import com.app.sdk.socialbase.downloader.model.DownloadChunk;

import java.util.List;

public class DownloadUtils {

    /**
     * An info is valid when it names its file and folder and its retry count is not negative.
     */
    public static boolean isInfoValid(int retryCount, String fileName, String targetPath) {
        return retryCount >= 0 && !TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(targetPath);
    }

    /**
     * The bytes the chunks have reached past their start offsets, summed; null chunks count 0.
     */
    public static long sumChunkLengths(List<DownloadChunk> chunks) {
        // For example, chunks at 0→500 and 1000→1200 give 700. An empty list gives 0; a null list
        // throws.
        long sum = 0;
        for (DownloadChunk chunk : chunks) {
            if (chunk != null) {
                sum += chunk.getCurrentOffset() - chunk.getStartOffset();
            }
        }
        return sum;
    }
}
