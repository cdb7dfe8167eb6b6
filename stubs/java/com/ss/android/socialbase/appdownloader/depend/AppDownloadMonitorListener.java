// Stand-in for the download engine (com.ss.android.socialbase): told of every failed task.
package com.ss.android.socialbase.appdownloader.depend;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface AppDownloadMonitorListener {
    void onAppDownloadMonitorSend(DownloadInfo info, BaseException e, int status);
}
