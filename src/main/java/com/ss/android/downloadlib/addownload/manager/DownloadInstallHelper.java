/*
 * AsyncTask that, off the main thread, sets each DownloadInstallInfo's installed flag from its
 * package and its downloadStatus from the task AppDownloader finds for its URL. It then passes
 * that same list to the callback on the main thread.
 */
package com.ss.android.downloadlib.addownload.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.downloadlib.addownload.model.DownloadInstallInfo;
import com.ss.android.downloadlib.utils.ToolUtils;
import com.ss.android.socialbase.appdownloader.AppDownloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.List;

/**
 * Fills each info's installed flag and download state in the background and hands the list to
 * the callback on the main thread.
 */
public class DownloadInstallHelper extends AsyncTask<Void, Void, List<DownloadInstallInfo>> {

    public interface DownloadInstallCallback {
        void onResult(List<DownloadInstallInfo> list);
    }

    private final List<DownloadInstallInfo> mList;
    private final DownloadInstallCallback mCallback;

    public DownloadInstallHelper(List<DownloadInstallInfo> list, DownloadInstallCallback callback) {
        // The list is stored as passed, and doInBackground writes into these same objects, so
        // callers should not change it while the task runs.
        mList = list;
        mCallback = callback;
    }

    @Override
    protected List<DownloadInstallInfo> doInBackground(Void... voids) {
        Context context = GlobalInfo.getContext();
        for (DownloadInstallInfo info : mList) {
            info.installed = ToolUtils.isInstalledApp(info.packageName);
            DownloadInfo downloadInfo = AppDownloader.getInstance().getAppDownloadInfo(context, info.downloadUrl);
            // No task for the URL gives STATUS_NONE; otherwise the engine's status value is stored
            // as it is.
            info.downloadStatus = downloadInfo == null ? DownloadInstallInfo.STATUS_NONE : downloadInfo.getStatus();
        }
        return mList;
    }

    @Override
    protected void onPostExecute(List<DownloadInstallInfo> list) {
        // A null callback just discards the result.
        if (mCallback != null) {
            mCallback.onResult(list);
        }
    }
}
