/*
 * Declares a contract that maps a file name and an extension to an int.
 */
package com.zalnovel.downloader.core;

public interface FileNameResolver {
    int resolveFileName(String fileName, String extension);
}
