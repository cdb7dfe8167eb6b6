/*
 * Logs every task event the download engine reports, under a fixed tag, as the event name, the
 * task id and the extra JSON; it does nothing else.
 */
package com.ss.android.downloadlib.downloader;

import com.ss.android.socialbase.downloader.depend.DownloadEventListener;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import org.json.JSONObject;

/**
 * Logs the engine's task events (failures reach the monitor through BaseDownloadMonitorListener).
 */
public class InnerEventListenerImpl implements DownloadEventListener {
    private static final String TAG = "InnerEventListenerImpl";

    @Override
    public void onEvent(int downloadId, String event, JSONObject extra) {
        // A null extra is printed as the text "null".
        LogUtils.log(TAG, event + " id=" + downloadId + " " + extra);
    }
}
