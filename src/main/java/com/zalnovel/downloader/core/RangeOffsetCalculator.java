/*
 * Declares a contract that computes a long offset from a segment index and a chunk size.
 */
package com.zalnovel.downloader.core;

public interface RangeOffsetCalculator {
    long calculateOffset(int segmentIndex, int chunkSize);
}
