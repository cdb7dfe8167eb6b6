package com.velbeno.kuaishou.addfp.android.device;

import android.util.Log;

/**
 * Log output of the device-id readers, under one tag; never throws.
 */
class Logger {
    private static final String TAG = "AddFpDevice";

    static void error(Throwable throwable) {
        try {
            Log.e(TAG, String.valueOf(throwable), throwable);
        } catch (Throwable ignored) {
            // logging must never break a reader
        }
    }

    static void info(String message) {
        try {
            Log.i(TAG, message);
        } catch (Throwable ignored) {
            // logging must never break a reader
        }
    }
}
