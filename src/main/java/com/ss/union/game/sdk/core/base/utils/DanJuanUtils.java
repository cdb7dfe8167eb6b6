package com.ss.union.game.sdk.core.base.utils;

import android.content.Context;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;

/**
 * Tells whether the game runs inside the V app's container.
 */
public class DanJuanUtils {
    private static final String V_APP_PACKAGE = "com.playgame.havefun";

    /**
     * True when the game's files lie under the V app's data directory, as they do inside its
     * container.
     */
    public static boolean isRunningDanJuanVirtual() {
        // With no context yet, the method answers false.
        Context context = GlobalApplicationUtils.getContext();
        // The slashes on both sides match a whole path segment, not part of a longer package name.
        return context != null && context.getFilesDir().getAbsolutePath().contains("/" + V_APP_PACKAGE + "/");
    }
}
