/*
 * Reads orientation, screen width and density from the application context's resources anew on
 * every call.
 */
package com.ss.union.game.sdk.common.util;

import android.content.res.Configuration;
import android.content.res.Resources;

public class UIUtils {

    private static Resources res() {
        return GlobalApplicationUtils.getContext().getResources();
    }

    public static boolean isHorizontalScreen() {
        return res().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getScreenWidth() {
        return res().getDisplayMetrics().widthPixels;
    }

    public static int dip2Px(float dp) {
        // Adding 0.5 before the cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * res().getDisplayMetrics().density + 0.5f);
    }
}
