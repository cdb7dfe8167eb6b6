/*
 * Builds one analytics map per call and sends it under a single event name through PageStater.
 * Each public method picks a key for the window action and a value for it. send copies any extra
 * fields in first, so the action key wins if an extra field shares its name. Any failure while
 * building or sending is logged and swallowed, so reporting never throws to the caller.
 */
package com.ss.union.game.sdk.core.realName.event;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics of the real-name and minor windows; every call sends one event.
 */
public class RealNameLogEvent {
    private static final String TAG = "RealNameLogEvent";
    private static final String EVENT_REAL_NAME = "ohayoo_sdk_realname";

    /**
     * A window was shown; name says which one (e.g. "minor_window").
     */
    public static void reportShow(String name) {
        send("realname_window_show", name, null);
    }

    public static void closeRealNameWindow(int bundleType) {
        send("realname_window_close", String.valueOf(bundleType), null);
    }

    /**
     * The success or fail word goes under the realname_auth_result key, and the window type and
     * server code ride along as extra fields; for example ok false, bundleType 1, code 5 sends
     * three entries.
     */
    public static void realNameAuthResult(boolean ok, int bundleType, int code) {
        Map<String, String> extra = new HashMap<>();
        extra.put("realname_window_type", String.valueOf(bundleType));
        extra.put("realname_code", String.valueOf(code));
        send("realname_auth_result", ok ? "success" : "fail", extra);
    }

    /**
     * ageGroup is "adult" or "minor".
     */
    public static void reportRealNameSuccess(String ageGroup) {
        send("realname_success", ageGroup, null);
    }

    public static void reportRealNameFail(String code) {
        send("realname_fail", code, null);
    }

    private static void send(String key, String value, Map<String, String> extra) {
        try {
            Map<String, String> params = new HashMap<>();
            if (extra != null) {
                params.putAll(extra);
            }
            params.put(key, value);
            PageStater.onEvent(EVENT_REAL_NAME, params);
        } catch (Throwable t) {
            LogUtils.log(TAG, "report " + key + " fail: " + t);
        }
    }
}
