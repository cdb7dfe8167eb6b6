/*
 * A chained set of hooks the host app registers with the download library before downloads run.
 * Each setter takes one callback or value, and DownloadConfigureImpl hands it to GlobalInfo, where
 * the rest of the library reads it. initDownloader closes the chain by giving the engine its
 * builder.
 */
package com.ss.android.download.api;

import com.ss.android.download.api.config.AppStatusChangeListener;
import com.ss.android.download.api.config.DownloadActionListener;
import com.ss.android.download.api.config.DownloadAutoInstallInterceptListener;
import com.ss.android.download.api.config.DownloadClearSpaceListener;
import com.ss.android.download.api.config.DownloadEventLogger;
import com.ss.android.download.api.config.DownloadNetworkFactory;
import com.ss.android.download.api.config.DownloadSettings;
import com.ss.android.download.api.config.DownloadUIFactory;
import com.ss.android.socialbase.appdownloader.depend.AppDownloadMonitorListener;
import com.ss.android.socialbase.downloader.downloader.DownloaderBuilder;

/**
 * The app's hooks for the download library; each setter returns this for chaining.
 */
public interface DownloadConfigure {
    DownloadConfigure setEventLogger(DownloadEventLogger eventLogger);

    DownloadConfigure setDownloadUIFactory(DownloadUIFactory uiFactory);

    DownloadConfigure setDownloadNetworkFactory(DownloadNetworkFactory networkFactory);

    DownloadConfigure setActionListener(DownloadActionListener actionListener);

    /**
     * In the shown implementation, this becomes the listener that BaseDownloadMonitorListener
     * forwards failed-task reports to.
     */
    DownloadConfigure setDownloadMonitorListener(AppDownloadMonitorListener monitorListener);

    /**
     * DownloadConfigureImpl also passes these settings on to the engine's DownloadSetting.
     */
    DownloadConfigure setDownloadSettings(DownloadSettings settings);

    /**
     * Its answer is the isAppInBackground value that
     * DownloadAutoInstallInterceptListener.installIntercept receives.
     */
    DownloadConfigure setAppStatusChangeListener(AppStatusChangeListener listener);

    DownloadConfigure setDownloadAutoInstallInterceptListener(DownloadAutoInstallInterceptListener listener);

    DownloadConfigure setFileProviderAuthority(String authority);

    DownloadConfigure setDownloadClearSpaceListener(DownloadClearSpaceListener listener);

    /**
     * Ends the chain: hands the engine its HTTP service.
     */
    void initDownloader(DownloaderBuilder builder);
}
