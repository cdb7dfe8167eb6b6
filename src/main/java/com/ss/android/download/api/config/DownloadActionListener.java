package com.ss.android.download.api.config;

import android.content.Context;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;

/**
 * Told of clicks, started downloads and opened apps.
 */
public interface DownloadActionListener {
    /**
     * Called on a click, before any download starts. The event config carries the click's tag and
     * labels.
     */
    void onItemClick(Context context, DownloadModel downloadModel, DownloadController downloadController,
                     DownloadEventConfig downloadEventConfig);

    /**
     * Called when a download starts. No event config is passed to this one.
     */
    void onItemStart(Context context, DownloadModel downloadModel, DownloadController downloadController);

    /**
     * @param eventTag    the click's event tag (may be null)
     * @param packageName the opened app's package
     */
    void onOpenApp(Context context, DownloadModel downloadModel, DownloadController downloadController,
                   DownloadEventConfig downloadEventConfig, String eventTag, String packageName);
}
