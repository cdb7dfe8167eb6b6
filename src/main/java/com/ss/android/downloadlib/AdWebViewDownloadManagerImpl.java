/*
 * A singleton created eagerly; the private constructor leaves inst as the only way to reach the
 * single instance.
 */
package com.ss.android.downloadlib;

import com.ss.android.downloadad.api.AdWebViewDownloadManager;

public class AdWebViewDownloadManagerImpl implements AdWebViewDownloadManager {
    private static final AdWebViewDownloadManagerImpl INSTANCE = new AdWebViewDownloadManagerImpl();

    private AdWebViewDownloadManagerImpl() {
    }

    public static AdWebViewDownloadManager inst() {
        return INSTANCE;
    }
}
