// Stand-in for the download engine (com.ss.android.socialbase): told of every finished task (on the worker thread).
package com.ss.android.socialbase.appdownloader.depend;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface DownloadCompletedEventDispatcher {
    void onDownloadCompleted(DownloadInfo info);
}
