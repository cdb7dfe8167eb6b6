package com.ss.android.downloadlib;

import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.socialbase.appdownloader.depend.AppDownloadMonitorListener;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * Called by the engine on a failed task. An instance other than the one set through
 * DownloadConfigure forwards to that one; the configured one (or, without one, this) reports to
 * the monitor.
 */
public class BaseDownloadMonitorListener implements AppDownloadMonitorListener {

    @Override
    public void onAppDownloadMonitorSend(DownloadInfo downloadInfo, BaseException e, int status) {
        AppDownloadMonitorListener configured = GlobalInfo.getDownloadMonitorListener();
        // The check against this stops a configured BaseDownloadMonitorListener from forwarding to
        // itself without end.
        if (configured != null && configured != this) {
            configured.onAppDownloadMonitorSend(downloadInfo, e, status);
            return;
        }
        // Example message: "download failed, status 3". The URL part is left out when downloadInfo
        // is null.
        GlobalInfo.getTTMonitor().monitorException(e, "download failed, status " + status
                + (downloadInfo == null ? "" : ", url " + downloadInfo.getUrl()));
    }
}
