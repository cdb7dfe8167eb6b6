/*
 * Shows a blocking progress dialog over the Activity that ActivityUtils reports as current, and
 * dismisses it later from any thread.
 */
package com.ss.union.game.sdk.common.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

/**
 * An indeterminate, non-cancelable progress dialog on the current Activity.
 */
public class LoadingUtils {

    private static final String TAG = "LoadingUtils";

    /**
     * Call on the main thread. Returns null when there is no Activity to show on.
     */
    public static ProgressDialog showDialog() {
        Activity activity = ActivityUtils.getCurrentActivity();
        // A dialog needs a live Activity and the main thread; without either nothing is shown and
        // callers get null, which dismissDialog accepts.
        if (activity == null || Looper.myLooper() != Looper.getMainLooper()) {
            LogUtils.log(TAG, "no activity on the main thread, loading not shown");
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void dismissDialog(final ProgressDialog dialog) {
        if (dialog == null) {
            return;
        }
        // Dismissal is always posted, even from the main thread, so it runs after the current
        // message; a failure, such as the Activity's window being gone, is logged instead of
        // thrown.
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Throwable e) {
                    LogUtils.log(TAG, "dismiss failed: " + e);
                }
            }
        });
    }
}
