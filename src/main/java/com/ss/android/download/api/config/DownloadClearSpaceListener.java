package com.ss.android.download.api.config;

/**
 * Called when the free space is smaller than what a download still needs.
 */
public interface DownloadClearSpaceListener {
    /**
     * Takes no arguments, so the byte count still needed is not passed in.
     */
    void clearStorageSpace();
}
