/*
 * Contract for per-URL download button handlers. The setters return the handler for chaining,
 * onBind and onUnbind track the attached status listeners, handleDownload acts on a click, and
 * resetHandlerInfo clears the handler for reuse.
 */
package com.ss.android.downloadlib.addownload;

import android.content.Context;

import com.ss.android.download.api.config.IDownloadButtonClickListener;
import com.ss.android.download.api.config.OnItemClickListener;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.DownloadStatusChangeListener;

/**
 * The button logic of one download URL.
 */
public interface DownloadHandler {
    DownloadHandler setContext(Context context);

    DownloadHandler addStatusChangeListener(int key, DownloadStatusChangeListener listener);

    DownloadHandler setDownloadModel(DownloadModel model);

    DownloadHandler setModelId(long modelId);

    DownloadHandler setDownloadEventConfig(DownloadEventConfig eventConfig);

    DownloadHandler setDownloadController(DownloadController controller);

    DownloadHandler setOnItemClickListener(OnItemClickListener listener);

    DownloadHandler setDownloadButtonClickListener(IDownloadButtonClickListener listener);

    void onBind();

    /**
     * @return true when no listener is left
     */
    boolean onUnbind(int key);

    /**
     * In CommonDownloadHandler, notifyCancel decides whether the dispatcher also hears of the
     * cancel; with no task nothing happens at all.
     */
    void cancelDownload(boolean notifyCancel);

    void handleDownload(int clickType);

    boolean isDownloadStarted();

    boolean isBind();

    /**
     * In CommonDownloadHandler, this is the epoch milliseconds of the last bind, unbind or click,
     * and 0 after reset.
     */
    long getLastWorkTime();

    void resetHandlerInfo();
}
