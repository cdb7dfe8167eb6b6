package com.ss.union.game.sdk.common.util;

import android.app.ActivityManager;

public class ProcessUtils {

    /**
     * True when an Activity of the app is started or the process runs at foreground importance.
     */
    public static boolean appIsForeground() {
        if (ActivityUtils.isForeground()) {
            return true;
        }
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        // Fallback when the lifecycle count is 0, e.g. before tracking started: asks the system
        // for this process's importance.
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
