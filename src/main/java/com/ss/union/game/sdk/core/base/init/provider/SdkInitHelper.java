package com.ss.union.game.sdk.core.base.init.provider;

import android.content.Context;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.component.CoreComponent;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the SDK once and keeps its init state and the game's init callbacks.
 */
public class SdkInitHelper {
    private static final String TAG = "SdkInitHelper";

    private static final List<LGSdkInitCallback> pendingCallbacks = new ArrayList<>();
    /**
     * The field is volatile so that isInitialized() can read it without the lock. It is only
     * written under the lock, together with draining the queue.
     */
    private static volatile boolean initialized;
    private static boolean started;

    /**
     * Keeps the application context and runs the init flow; later calls only hand on the context.
     */
    public static void init(Context context) {
        // This runs before the started check, so every call, even a repeated one, hands on the
        // context.
        GlobalApplicationUtils.init(context);
        synchronized (SdkInitHelper.class) {
            // started is checked and set under one lock, so concurrent calls start the flow only
            // once. The flow itself runs outside the lock.
            if (started) {
                return;
            }
            started = true;
        }
        LogUtils.log(TAG, "sdk init start");
        // Only success is handled, so queued callbacks wait until onInitSuccess runs.
        CoreComponent.initCore(new LGSdkInitCallback() {
            @Override
            public void onInitSuccess() {
                List<LGSdkInitCallback> callbacks;
                synchronized (SdkInitHelper.class) {
                    initialized = true;
                    // Copy and clear happen under the lock that addInitCallback uses. Each
                    // callback therefore lands either in this copy or after initialized is true,
                    // exactly once.
                    callbacks = new ArrayList<>(pendingCallbacks);
                    pendingCallbacks.clear();
                }
                LogUtils.log(TAG, "sdk init success");
                for (LGSdkInitCallback callback : callbacks) {
                    postSuccess(callback);
                }
            }
        }, null);
    }

    /**
     * Queues the callback until init succeeds; after that it is called at once (on the main
     * thread). A null callback is ignored.
     */
    public static void addInitCallback(LGSdkInitCallback callback) {
        if (callback == null) {
            return;
        }
        synchronized (SdkInitHelper.class) {
            // This is checked under the same lock that onInitSuccess holds while it sets the flag
            // and drains the queue.
            if (!initialized) {
                pendingCallbacks.add(callback);
                return;
            }
        }
        postSuccess(callback);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    private static void postSuccess(final LGSdkInitCallback callback) {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                callback.onInitSuccess();
            }
        });
    }
}
