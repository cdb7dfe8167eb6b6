/*
 * Builds a JSON parameter object for an event and hands it to AppLog's onEventV3. The top-level
 * method copies a string map as is, while V1 always fills the same four keys: page, message,
 * duration and time. The short V1 overload sends 0 for both numbers.
 */
package com.ss.union.game.sdk.core.base.event;

import com.ss.union.game.sdk.core.applog.AppLogManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Sends page events through AppLog.
 */
public class PageStater {

    public static void onEvent(String event, Map<String, String> params) {
        AppLogManager.getInstance().onEventV3(event, new JSONObject(params));
    }

    /**
     * Events with a page, a message, a duration and a time (or status) field.
     */
    public static class V1 {

        public static void onEvent(String event, String page, String message) {
            onEvent(event, page, message, 0, 0);
        }

        public static void onEvent(String event, String page, String message, long duration, long time) {
            JSONObject params = new JSONObject();
            try {
                params.put("page", page);
                params.put("message", message);
                params.put("duration", duration);
                params.put("time", time);
            } catch (JSONException e) {
                SdkLogger.error("PageStater params fail: " + event, e);
            }
            // The event is still sent after a JSON failure, carrying whatever keys were put before
            // it failed.
            AppLogManager.getInstance().onEventV3(event, params);
        }
    }
}
