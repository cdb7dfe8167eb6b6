package com.ss.union.game.sdk.core.base.event;

import com.ss.union.game.sdk.core.applog.AppLogManager;

import org.json.JSONObject;

/**
 * Sends events that may come before AppLog has device ids (the privacy panel); AppLog keeps them
 * until it can send.
 */
public class NoneDidUploadStrategy {

    private NoneDidUploadStrategy() {
    }

    public static NoneDidUploadStrategy getInstance() {
        return InstanceHolder.instance;
    }

    public void onEvent(String event, String label) {
        onEvent(event, label, null);
    }

    /**
     * The callback, when given, is told exactly once whether the event was handed to AppLog.
     */
    public void onEvent(String event, String label, SendLogCallback callback) {
        // This turns true only after onEventV3 returns without throwing.
        boolean sent = false;
        try {
            JSONObject params = new JSONObject();
            params.put("label", label);
            AppLogManager.getInstance().onEventV3(event, params);
            sent = true;
        } catch (Throwable t) {
            SdkLogger.error("send event fail: " + event, t);
        }
        // The callback runs outside the try, so an exception thrown by the callback itself reaches
        // the caller and never turns into onFailure.
        if (callback != null) {
            if (sent) {
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        }
    }

    public interface SendLogCallback {
        void onSuccess();

        void onFailure();
    }

    private static class InstanceHolder {
        private static final NoneDidUploadStrategy instance = new NoneDidUploadStrategy();
    }
}
