package com.ss.android.download.api.model;

/**
 * Snapshot of a task's bytes; totalBytes 0 = length unknown.
 */
public class DownloadShortInfo {
    /**
     * For example, currentBytes 300 of totalBytes 1200 is 25%. A total of 0 gives no ratio.
     */
    public long totalBytes;
    public long currentBytes;

    public DownloadShortInfo(long totalBytes, long currentBytes) {
        this.totalBytes = totalBytes;
        this.currentBytes = currentBytes;
    }
}
