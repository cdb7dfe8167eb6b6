/*
 * Receives the library's events, each as one DownloadEventModel, through onV3Event or onEvent.
 */
package com.ss.android.download.api.config;

import com.ss.android.download.api.model.DownloadEventModel;

public interface DownloadEventLogger {
    void onV3Event(DownloadEventModel downloadEventModel);

    void onEvent(DownloadEventModel downloadEventModel);
}
