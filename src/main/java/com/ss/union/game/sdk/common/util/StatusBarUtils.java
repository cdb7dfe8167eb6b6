/*
 * Changes the status bar of a DialogFragment's own dialog window, not the Activity's, and reads
 * the system status bar height. Each setter does nothing when the fragment has no Dialog or window
 * yet, or when the API level lacks the feature.
 */
package com.ss.union.game.sdk.common.util;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar handling on the window of a dialog fragment's Dialog.
 */
public class StatusBarUtils {

    private static Window window(DialogFragment fragment) {
        // A null fragment, a missing Dialog or a missing Window all give null.
        Dialog dialog = fragment == null ? null : fragment.getDialog();
        return dialog == null ? null : dialog.getWindow();
    }

    public static void showStatusBar(DialogFragment fragment) {
        Window window = window(fragment);
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void hideStatusBar(DialogFragment fragment) {
        Window window = window(fragment);
        if (window != null) {
            // FLAG_FULLSCREEN hides the status bar for this dialog window only; showStatusBar
            // clears the same flag.
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void changeStatusBarColor(DialogFragment fragment, String color) {
        Window window = window(fragment);
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor shows only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set;
            // Color.parseColor accepts e.g. "#FF0000" and throws IllegalArgumentException on a
            // string it cannot read.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(color));
        }
    }

    /**
     * true gives dark status bar icons (for a light background).
     */
    public static void statusBarLightMode(DialogFragment fragment, boolean light) {
        Window window = window(fragment);
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            // The current flags are read and only the light status bar bit is changed, so the
            // decor's other system UI flags stay as they were.
            int flags = decor.getSystemUiVisibility();
            if (light) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        // Reads the platform's status_bar_height dimension from system resources, 0 when it is not
        // defined; the value does not depend on whether the bar is shown.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : res.getDimensionPixelSize(id);
    }
}
