package com.ss.android.download.api.config;

/**
 * Receives the library's error reports.
 */
public interface DownloadMonitor {
    /**
     * msg gives the context, for example "download failed, status" plus the code and URL.
     */
    void monitorException(Throwable throwable, String msg);
}
