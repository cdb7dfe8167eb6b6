/*
 * Eager singleton of PreDownloadManager with no members of its own; getInstance returns the one
 * instance built at class load.
 */
package com.ss.android.downloadlib;

import com.ss.android.download.api.PreDownloadManager;

public class PreDownloadMangerImpl implements PreDownloadManager {
    private static final PreDownloadMangerImpl INSTANCE = new PreDownloadMangerImpl();

    private PreDownloadMangerImpl() {
    }

    public static PreDownloadManager getInstance() {
        return INSTANCE;
    }
}
