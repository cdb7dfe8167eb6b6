/*
 * When the engine reports a finished task, this class notifies the finish listeners, starts
 * watching for the model's package to be installed, and then opens the system installer unless an
 * interceptor claims the APK. The watcher is a broadcast receiver that stops itself on the first
 * matching broadcast, reports the install and deletes the APK in a background task. Watching
 * starts before the interceptors are asked, so an intercepted install is still watched.
 */
package com.ss.android.downloadlib.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.ss.android.download.api.config.AppStatusChangeListener;
import com.ss.android.download.api.config.DownloadAutoInstallInterceptListener;
import com.ss.android.downloadad.api.model.NativeDownloadModel;
import com.ss.android.downloadlib.DownloadComponentManager;
import com.ss.android.downloadlib.DownloadDispatcher;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.downloadlib.addownload.model.ModelManager;
import com.ss.android.downloadlib.addownload.optimize.DownloadOptimizationManager;
import com.ss.android.downloadlib.utils.ToolUtils;
import com.ss.android.socialbase.appdownloader.AppDownloader;
import com.ss.android.socialbase.appdownloader.depend.BeforeAppInstallInterceptor;
import com.ss.android.socialbase.appdownloader.depend.DownloadCompletedEventDispatcher;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;

/**
 * On a finished task: tells the completed listeners, watches for the package to be installed and
 * starts the installer unless an interceptor says no.
 */
public class NewDownloadCompletedEventDispatcher implements DownloadCompletedEventDispatcher {

    private final Context mContext;

    public NewDownloadCompletedEventDispatcher(Context context) {
        // Uses the application context when there is one, so that the receiver and the installer
        // launch are not tied to an activity. Otherwise it falls back to the context it was given.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void onDownloadCompleted(DownloadInfo info) {
        DownloadDispatcher.getInstance().notifyDownloadFinished(info, null);
        // Without a model, or with a model that has no package name, there is nothing to match
        // against install broadcasts, so no watcher is registered.
        NativeDownloadModel model = ModelManager.getInstance().getNativeModelByInfo(info);
        if (model != null && !TextUtils.isEmpty(model.getPackageName())) {
            watchInstall(info, model.getPackageName());
        }
        DownloadAutoInstallInterceptListener installIntercept = GlobalInfo.getDownloadAutoInstallInterceptListener();
        AppStatusChangeListener appStatus = GlobalInfo.getAppStatusChangeListener();
        // The interceptor is told whether the app is in the background, and it is told false when
        // there is no status listener. A true answer ends the method, so the second interceptor
        // and the installer are both skipped.
        if (installIntercept != null && installIntercept.installIntercept(appStatus != null && appStatus.isAppInBackground())) {
            return;
        }
        BeforeAppInstallInterceptor beforeInstall = AppDownloader.getInstance().getBeforeAppInstallInterceptor();
        if (beforeInstall != null && beforeInstall.intercept(info)) {
            return;
        }
        ToolUtils.startInstall(mContext, new File(info.getTargetFilePath()));
    }

    /**
     * Once the package shows up: tells the completed listeners and deletes the APK when the
     * settings ask for it.
     */
    private void watchInstall(final DownloadInfo info, final String packageName) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: URI, so without this data scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every package add or replace on the device reaches this receiver; only the
                // watched name, read from the URI's scheme-specific part, goes on.
                if (intent.getData() == null || !packageName.equals(intent.getData().getSchemeSpecificPart())) {
                    return;
                }
                // Unregistering first makes the receiver fire once, so a later replace of the same
                // package does not report the install again.
                mContext.unregisterReceiver(this);
                DownloadDispatcher.getInstance().notifyInstalled(info, packageName);
                // The file deletion runs as a CPU task, which keeps it off the thread that
                // delivers the broadcast.
                DownloadComponentManager.getInstance().submitCPUTask(new Runnable() {
                    @Override
                    public void run() {
                        DownloadOptimizationManager.deleteFileWhenInstall(info);
                    }
                }, false);
            }
        }, filter);
    }
}
