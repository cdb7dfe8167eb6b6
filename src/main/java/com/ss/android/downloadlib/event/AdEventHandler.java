/*
 * A single shared instance turns a tag, a label and an optional extra into a DownloadEventModel
 * and hands it to the app's logger. Before that, it stamps the extra with the model id and the
 * download URL. The event config decides whether the logger's V3 entry point or its plain entry
 * point is used.
 */
package com.ss.android.downloadlib.event;

import com.ss.android.download.api.config.DownloadEventLogger;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.model.DownloadEventModel;
import com.ss.android.downloadlib.addownload.GlobalInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the library's events to the app's DownloadEventLogger.
 */
public class AdEventHandler {

    private static final AdEventHandler INSTANCE = new AdEventHandler();

    private AdEventHandler() {
    }

    public static AdEventHandler getInstance() {
        return INSTANCE;
    }

    /**
     * The extra gets the model's id and URL; nothing happens without a logger.
     */
    public void sendEvent(String tag, String label, JSONObject extra, DownloadModel model,
                          DownloadEventConfig eventConfig, DownloadController controller) {
        DownloadEventLogger logger = GlobalInfo.getDownloadEventLogger();
        if (logger == null) {
            return;
        }
        // A non-null extra is written into directly, so the caller's own JSONObject gains the
        // model_id and download_url keys.
        JSONObject data = extra == null ? new JSONObject() : extra;
        // A null model gives id 0, both in the JSON and in the event itself.
        long modelId = model == null ? 0 : model.getId();
        try {
            data.put("model_id", modelId);
            if (model != null) {
                data.put("download_url", model.getDownloadUrl());
            }
        } catch (JSONException e) {
            // only NaN numbers are refused
        }
        DownloadEventModel event = new DownloadEventModel(tag, label, data, modelId);
        // The V3 path is used only when a config is given and it enables V3; a null config falls
        // back to onEvent.
        if (eventConfig != null && eventConfig.isEnableV3Event()) {
            logger.onV3Event(event);
        } else {
            logger.onEvent(event);
        }
    }
}
