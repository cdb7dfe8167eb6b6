/*
 * Routes event-related log lines to LogUtils under one tag.
 */
package com.ss.union.game.sdk.core.base.event;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

/**
 * Log lines of the event headers.
 */
public class SdkLogger {
    private static final String TAG = "SdkLogger";

    /**
     * With a throwable, the LogUtils overload that takes it is used without the tag; with null,
     * only the message is logged under the tag.
     */
    public static void error(String msg, Throwable t) {
        if (t != null) {
            LogUtils.log(t, msg);
        } else {
            LogUtils.log(TAG, msg);
        }
    }

    public static void debug(String msg) {
        LogUtils.log(TAG, msg);
    }

    public static void debug(String msg, Throwable t) {
        // The throwable is joined in through its toString.
        LogUtils.log(TAG, msg + " " + t);
    }
}
