/*
 * Declares a contract that turns a long file length into an int chunk size.
 */
package com.zalnovel.downloader.core;

public interface ChunkSizeCalculator {
    int calculateChunkSize(long fileLength);
}
