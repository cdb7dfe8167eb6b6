/*
 * Receives the host's hooks from the configure chain and hands each one, apart from the UI
 * factory, to the matching GlobalInfo setter, where the rest of the library reads it. Every setter
 * returns this, so calls chain. Settings are also pushed to the engine's DownloadSetting, and
 * initDownloader starts the engine with the caller's builder. The class is package-private, so
 * only code in this package can create it.
 */
package com.ss.android.downloadlib;

import com.ss.android.download.api.DownloadConfigure;
import com.ss.android.download.api.config.AppStatusChangeListener;
import com.ss.android.download.api.config.DownloadActionListener;
import com.ss.android.download.api.config.DownloadAutoInstallInterceptListener;
import com.ss.android.download.api.config.DownloadClearSpaceListener;
import com.ss.android.download.api.config.DownloadEventLogger;
import com.ss.android.download.api.config.DownloadNetworkFactory;
import com.ss.android.download.api.config.DownloadSettings;
import com.ss.android.download.api.config.DownloadUIFactory;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.socialbase.appdownloader.depend.AppDownloadMonitorListener;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.downloader.DownloaderBuilder;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

/**
 * Stores the hooks into GlobalInfo. The UI factory is not kept: nothing in the library here calls it.
 */
class DownloadConfigureImpl implements DownloadConfigure {

    @Override
    public DownloadConfigure setEventLogger(DownloadEventLogger eventLogger) {
        // Each setter passes its argument on unchanged, null included, and returns this.
        GlobalInfo.setDownloadEventLogger(eventLogger);
        return this;
    }

    @Override
    public DownloadConfigure setDownloadUIFactory(DownloadUIFactory uiFactory) {
        return this;
    }

    @Override
    public DownloadConfigure setDownloadNetworkFactory(DownloadNetworkFactory networkFactory) {
        GlobalInfo.setDownloadNetworkFactory(networkFactory);
        return this;
    }

    @Override
    public DownloadConfigure setActionListener(DownloadActionListener actionListener) {
        GlobalInfo.setDownloadActionListener(actionListener);
        return this;
    }

    @Override
    public DownloadConfigure setDownloadMonitorListener(AppDownloadMonitorListener monitorListener) {
        // BaseDownloadMonitorListener forwards to the listener stored here, unless it is that
        // listener itself.
        GlobalInfo.setDownloadMonitorListener(monitorListener);
        return this;
    }

    /**
     * The engine reads the same JSON through DownloadSetting.
     */
    @Override
    public DownloadConfigure setDownloadSettings(DownloadSettings settings) {
        // The store comes first because the next line reads the value back from GlobalInfo instead
        // of using settings directly.
        GlobalInfo.setDownloadSettings(settings);
        DownloadSetting.setGlobalSettings(GlobalInfo.getDownloadSettings());
        return this;
    }

    @Override
    public DownloadConfigure setAppStatusChangeListener(AppStatusChangeListener listener) {
        // Its answer is what the auto-install intercept listener receives as isAppInBackground.
        GlobalInfo.setAppStatusChangeListener(listener);
        return this;
    }

    @Override
    public DownloadConfigure setDownloadAutoInstallInterceptListener(DownloadAutoInstallInterceptListener listener) {
        GlobalInfo.setDownloadAutoInstallInterceptListener(listener);
        return this;
    }

    @Override
    public DownloadConfigure setFileProviderAuthority(String authority) {
        // Stored as given; nothing here checks the authority string.
        GlobalInfo.setFileProviderAuthority(authority);
        return this;
    }

    @Override
    public DownloadConfigure setDownloadClearSpaceListener(DownloadClearSpaceListener listener) {
        GlobalInfo.setDownloadClearSpaceListener(listener);
        return this;
    }

    @Override
    public void initDownloader(DownloaderBuilder builder) {
        // Nothing set earlier in the chain is added to the builder; the engine receives it exactly
        // as the caller built it.
        Downloader.init(builder);
    }
}
