/*
 * Implements the install interceptor that the dispatcher asks before it opens the installer.
 * intercept always answers false, so this class never stops an install.
 */
package com.ss.android.downloadlib.install;

import com.ss.android.socialbase.appdownloader.depend.BeforeAppInstallInterceptor;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * The library stops no install.
 */
public class BeforeAppInstallInterceptorManager implements BeforeAppInstallInterceptor {

    private static final BeforeAppInstallInterceptorManager INSTANCE = new BeforeAppInstallInterceptorManager();

    private BeforeAppInstallInterceptorManager() {
    }

    /**
     * The return type is the interface, so callers see only intercept().
     */
    public static BeforeAppInstallInterceptor getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean intercept(DownloadInfo info) {
        return false;
    }
}
