/*
 * Callbacks that follow one bound download from idle through active, paused, failed, finished and
 * installed.
 */
package com.ss.android.download.api.download;

import com.ss.android.download.api.model.DownloadShortInfo;

/**
 * Status of one bound download; always called on the main thread.
 */
public interface DownloadStatusChangeListener {
    void onIdle();

    void onDownloadStart(DownloadModel downloadModel, DownloadController downloadController);

    /**
     * percent arrives beside the byte snapshot, so a listener need not divide by totalBytes, which
     * may be 0.
     */
    void onDownloadActive(DownloadShortInfo downloadShortInfo, int percent);

    void onDownloadPaused(DownloadShortInfo downloadShortInfo, int percent);

    void onDownloadFailed(DownloadShortInfo downloadShortInfo);

    void onInstalled(DownloadShortInfo downloadShortInfo);

    void onDownloadFinished(DownloadShortInfo downloadShortInfo);
}
