/*
 * Holds static Android helpers used by the download library. They read free external storage,
 * check whether a package is installed, open the system APK installer and launch an installed app.
 * The installer helper catches and logs its own failures, while openApp lets a failed launch
 * propagate.
 */
package com.ss.android.downloadlib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.socialbase.downloader.constants.DownloadConstants;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.io.File;

public class ToolUtils {
    private static final String TAG = "ToolUtils";

    /**
     * Free bytes of the external storage (0 when it cannot be read); the argument is not used.
     */
    public static long getExternalAvailableSpaceBytes(long unused) {
        try {
            // StatFs throws IllegalArgumentException for a path it cannot stat, which is reported
            // as 0 free bytes.
            return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public static boolean isInstalledApp(DownloadModel model) {
        // The model must be non-null; its package name then goes through the check below.
        return isInstalledApp(model.getPackageName());
    }

    /**
     * An empty package name is never installed.
     */
    public static boolean isInstalledApp(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flags of 0 ask for no extra package data. Only the presence of the package matters
            // here: an absent package throws NameNotFoundException.
            GlobalInfo.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the installer for the APK (through the library's FileProvider from Android 7 on).
     */
    public static void startInstall(Context context, File apk) {
        try {
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(context, GlobalInfo.getFileProviderAuthority(), apk)
                    : Uri.fromFile(apk);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, DownloadConstants.MIME_APK);
            // The read grant lets the installer open the content URI. NEW_TASK is needed because
            // the dispatcher passes an application context, not an activity.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.log(TAG, "cannot start the installer for " + apk + ": " + e);
        }
    }

    /**
     * @return false when the package has no launch intent
     */
    public static boolean openApp(Context context, String packageName) {
        // Null comes back when the package is not installed or has no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
