package com.ss.android.download.api.config;

/**
 * Exposes only the last scan's result, in bytes, not a fresh count.
 */
public interface DownloadCleanManager {
    /**
     * Bytes the last scan found cleanable.
     */
    long getLastScanSpaceSize();
}
