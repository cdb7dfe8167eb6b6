/*
 * Checks the manufacturer reported by Build against one fixed name, ignoring case.
 */
package com.ss.union.game.sdk.common.util;

import android.os.Build;

public class RomUtils {

    public static boolean isXiaomi() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
