/*
 * Reports app and device facts: label, package name and version come from the package manager via
 * the context held by GlobalApplicationUtils, the rest from Build. Methods that read that context
 * throw a NullPointerException before it is set, except getImei, which then returns "".
 */
package com.ss.union.game.sdk.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;

/**
 * Facts about the host app and the device.
 */
public class DeviceUtils {

    private static Context context() {
        return GlobalApplicationUtils.getContext();
    }

    /**
     * Null on NameNotFoundException lets getVersionCode fall back to 0 and getVersionName to "".
     */
    private static PackageInfo packageInfo() {
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppName() {
        Context context = context();
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getAppPackageName() {
        return context().getPackageName();
    }

    /**
     * From API 28 the deprecated versionCode holds only the lower 32 bits of the long version
     * code.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getOsApi() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The telephony device id, readable only with READ_PHONE_STATE below API 29; "" otherwise.
     */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String getImei() {
        try {
            Context context = context();
            // The API level is checked first, so from API 29 neither the permission check nor
            // getDeviceId runs and "" comes back at once.
            if (Build.VERSION.SDK_INT >= 29 || context.checkPermission(Manifest.permission.READ_PHONE_STATE,
                    Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing TelephonyManager or a null id both give ""; any exception, such as a
            // SecurityException, becomes "" in the catch below.
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }
}
