// Stand-in for the download engine (com.ss.android.socialbase): the app-level layer over Downloader. It
// keeps the app's hooks, tells the completed dispatcher of every finished task and the monitor of every
// failure, and answers queries from Downloader's task table.
package com.ss.android.socialbase.appdownloader;

import android.content.Context;

import com.ss.android.socialbase.appdownloader.depend.AppDownloadDepend;
import com.ss.android.socialbase.appdownloader.depend.AppDownloadMonitorListener;
import com.ss.android.socialbase.appdownloader.depend.BeforeAppInstallInterceptor;
import com.ss.android.socialbase.appdownloader.depend.DownloadCompletedEventDispatcher;
import com.ss.android.socialbase.appdownloader.depend.LaunchResumeListener;
import com.ss.android.socialbase.appdownloader.depend.ReserveWifiStatusListener;
import com.ss.android.socialbase.downloader.constants.DownloadConstants;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.List;

public class AppDownloader {

    private static final AppDownloader INSTANCE = new AppDownloader();

    private volatile AppDownloadDepend mDepend;
    private volatile DownloadCompletedEventDispatcher mCompletedDispatcher;
    private volatile AppDownloadMonitorListener mMonitorListener;
    private volatile LaunchResumeListener mLaunchResumeListener;
    private volatile ReserveWifiStatusListener mReserveWifiStatusListener;
    private volatile BeforeAppInstallInterceptor mBeforeAppInstallInterceptor;

    private AppDownloader() {
    }

    public static AppDownloader getInstance() {
        return INSTANCE;
    }

    /**
     * The settings key ("misc_config") names the engine's settings section; the stand-in reads
     * its settings from DownloadSetting only.
     */
    public void init(Context context, String settingsKey, AppDownloadDepend depend,
                     DownloadCompletedEventDispatcher completedDispatcher, AppDownloadMonitorListener monitorListener) {
        mDepend = depend;
        mCompletedDispatcher = completedDispatcher;
        mMonitorListener = monitorListener;
    }

    public void setAppDownloadLaunchResumeListener(LaunchResumeListener listener) {
        mLaunchResumeListener = listener;
    }

    public void setReserveWifiStatusListener(ReserveWifiStatusListener listener) {
        mReserveWifiStatusListener = listener;
    }

    public void setBeforeAppInstallInterceptor(BeforeAppInstallInterceptor interceptor) {
        mBeforeAppInstallInterceptor = interceptor;
    }

    public BeforeAppInstallInterceptor getBeforeAppInstallInterceptor() {
        return mBeforeAppInstallInterceptor;
    }

    /**
     * APK tasks that have not finished.
     */
    public List<DownloadInfo> getDownloadingDownloadInfosWithMimeType(Context context) {
        return Downloader.getInstance(context).getUnCompletedDownloadInfosWithMimeType(DownloadConstants.MIME_APK);
    }

    /**
     * The newest task of the URL, or null.
     */
    public DownloadInfo getAppDownloadInfo(Context context, String url) {
        DownloadInfo found = null;
        for (DownloadInfo info : Downloader.getInstance(context).getDownloadInfoList()) {
            if (info.getUrl().equals(url)) {
                found = info;
            }
        }
        return found;
    }

    /**
     * Called by the engine on its worker thread.
     */
    public void onDownloadCompleted(DownloadInfo info) {
        // Only the dispatcher is told here. This stub never starts an installer, so the
        // BeforeAppInstallInterceptor is never asked, unlike the real app downloader, which goes
        // on to install a finished APK.
        DownloadCompletedEventDispatcher dispatcher = mCompletedDispatcher;
        if (dispatcher != null) {
            dispatcher.onDownloadCompleted(info);
        }
    }

    public void onDownloadFailed(DownloadInfo info, BaseException e) {
        AppDownloadMonitorListener listener = mMonitorListener;
        if (listener != null) {
            listener.onAppDownloadMonitorSend(info, e, info.getStatus());
        }
    }
}
