package com.ss.android.download.api.config;

/**
 * Asked when an APK has finished downloading: true = do not start the installer.
 */
public interface DownloadAutoInstallInterceptListener {
    /**
     * @param isAppInBackground what the app's AppStatusChangeListener answers (false without one)
     */
    boolean installIntercept(boolean isAppInBackground);
}
