/*
 * App-wide callbacks for the download lifecycle, from start through failure, finish, install or
 * cancel. They are registered through ITTDownloader.addDownloadCompletedListener.
 */
package com.ss.android.download.api.download.extend;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * App-wide download lifecycle; called on the main thread.
 */
public interface DownloadCompletedListener {
    void onDownloadStart(DownloadModel downloadModel, DownloadController downloadController, DownloadEventConfig downloadEventConfig);

    /**
     * A failure brings the engine's BaseException alongside the task's DownloadInfo, while
     * onCanceled gets the info alone.
     */
    void onDownloadFailed(DownloadInfo downloadInfo, BaseException e, String param);

    void onDownloadFinished(DownloadInfo downloadInfo, String param);

    void onInstalled(DownloadInfo downloadInfo, String param);

    void onCanceled(DownloadInfo downloadInfo);
}
