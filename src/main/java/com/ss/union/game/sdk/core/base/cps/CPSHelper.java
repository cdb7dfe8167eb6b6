/*
 * Static facade that forwards each call unchanged to the Cps singleton; @Keep stops Android code
 * shrinking from removing or renaming it.
 */
package com.ss.union.game.sdk.core.base.cps;

import android.support.annotation.Keep;

@Keep
public class CPSHelper {
    public static boolean isEnable() {
        return Cps.getInstance().isEnable();
    }

    public static boolean isPushEnable() {
        return Cps.getInstance().isPushEnable();
    }

    public static boolean isSimpleCpsChannel() {
        return Cps.getInstance().isSimpleCpsChannel();
    }

    public static String replace(String str) {
        return Cps.getInstance().cpReplace(str);
    }

    public static String getAdCpsCodeId(String codeId) {
        return Cps.getInstance().getAdCpsCodeId(codeId);
    }
}
