/*
 * Shows short toasts from any caller: toast drops null or empty text and otherwise posts the toast
 * through MainThreadExecutor, using the context from GlobalApplicationUtils; toastRes looks a
 * string up by resource name and passes it on.
 */
package com.ss.union.game.sdk.common.util;

import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts on the application context, always shown from the main thread.
 */
public class ToastUtils {

    private static final ToastUtils INSTANCE = new ToastUtils();

    public static ToastUtils getInstance() {
        return INSTANCE;
    }

    public void toast(final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GlobalApplicationUtils.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void toastRes(String resName) {
        // If the lookup gives null or empty text, nothing is shown.
        toast(ResourceUtils.getString(resName));
    }
}
