/*
 * Forwards messages to LogUtils under the caller's tag or the shared VApp tag; errors only get an
 * error prefix, not a separate log level.
 */
package com.ss.union.game.sdk.core.vapp;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

/**
 * Logging of the V-app features.
 */
public class VLog {
    private static final String TAG = "VApp";

    public static void d(String tag, String msg) {
        LogUtils.log(tag, msg);
    }

    public static void d(String msg) {
        LogUtils.log(TAG, msg);
    }

    public static void e(String msg) {
        LogUtils.log(TAG, "error: " + msg);
    }
}
