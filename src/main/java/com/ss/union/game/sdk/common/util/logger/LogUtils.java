package com.ss.union.game.sdk.common.util.logger;

import android.util.Log;

/**
 * SDK logging through android.util.Log. Never throws.
 */
public class LogUtils {

    private static final String DEFAULT_TAG = "LG_LOGGER";

    public static void log(String msg) {
        log(DEFAULT_TAG, msg);
    }

    public static void log(String tag, String msg) {
        try {
            // A null tag falls back to the default, and a null message is logged as the text
            // "null".
            Log.d(tag == null ? DEFAULT_TAG : tag, String.valueOf(msg));
        } catch (Throwable ignored) {
            // logging must never break the caller
        }
    }

    public static void log(Throwable t, String msg) {
        try {
            Log.e(DEFAULT_TAG, String.valueOf(msg), t);
        } catch (Throwable ignored) {
            // logging must never break the caller
        }
    }
}
