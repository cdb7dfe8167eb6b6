package com.ss.union.game.sdk.core.vapp;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;
import java.util.Map;

/**
 * Events of the V-app bind page: one event with the action and, where known, where the page was
 * opened from.
 */
public class VBindReporter {
    private static final String TAG = "VBindReporter";
    private static final String EVENT = "v_bind_page";

    public static void reportShow() {
        report("show", "game");
    }

    public static void reportShowFromV() {
        report("show", "v");
    }

    public static void reportLaterClick() {
        report("later_click", "game");
    }

    public static void reportLaterClickFromV() {
        report("later_click", "v");
    }

    public static void reportBindClick() {
        report("bind_click", "game");
    }

    public static void reportBindClickFromV() {
        report("bind_click", "v");
    }

    /**
     * There is no from key, so the failure page is reported without its origin.
     */
    public static void reportBindFailShow() {
        report("fail_show", null);
    }

    /**
     * from is "v" (opened from the V app), "game", or null when the caller does not tell.
     */
    private static void report(String action, String from) {
        // Failures are only logged, so reporting never throws to the page.
        try {
            Map<String, String> params = new HashMap<>();
            // For example, reportLaterClickFromV sends {action: "later_click", from: "v"} under
            // v_bind_page.
            params.put("action", action);
            if (from != null) {
                params.put("from", from);
            }
            PageStater.onEvent(EVENT, params);
        } catch (Throwable t) {
            LogUtils.log(TAG, "report " + action + " fail: " + t);
        }
    }
}
