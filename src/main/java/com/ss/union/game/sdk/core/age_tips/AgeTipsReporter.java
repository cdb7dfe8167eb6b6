/*
 * Sends an age-badge event with no parameters through PageStater.
 */
package com.ss.union.game.sdk.core.age_tips;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;

/**
 * Sends the age badge's show events.
 */
public class AgeTipsReporter {
    private static final String TAG = "AgeTipsReporter";

    public static void report(String event) {
        try {
            PageStater.onEvent(event, new HashMap<String, String>());
        } catch (Throwable t) {
            // Any Throwable is caught and logged, so a failed report never breaks the caller.
            LogUtils.log(TAG, "report " + event + " fail: " + t);
        }
    }
}
