package com.ss.union.game.sdk.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread; never runs it inline.
 */
public class MainThreadExecutor {

    /**
     * Bound to the main Looper, so it works from any thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
