package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class AppUtils {

    public static boolean isDebug(Context context) {
        // Reads the debuggable flag of the app the context belongs to.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Icon of an installed package, null when it is not installed or not visible.
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        // Any failure, not just NameNotFoundException, gives null.
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Label of an installed package, null when it is not installed or not visible.
     */
    public static String getAppName(Context context, String packageName) {
        // Any failure while loading the info or the label gives null.
        try {
            PackageManager pm = context.getPackageManager();
            return String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)));
        } catch (Throwable e) {
            return null;
        }
    }
}
