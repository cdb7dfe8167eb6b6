package com.ss.android.downloadlib.addownload.optimize;

import static com.ss.android.downloadlib.DownloadTestKit.*;
import static com.ss.union.game.sdk.SdkTestHost.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.ss.android.downloadlib.TTDownloader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Alone in its class: the library watches installs on the first Application. */
@RunWith(RobolectricTestRunner.class)
public class DownloadOptimizationManagerTest {

    @Test
    public void theApkIsDeletedOnceItsPackageIsInstalledWhenTheSettingSaysSo() throws Exception {
        Activity activity = start();
        TTDownloader dl = TTDownloader.inst(activity);
        JSONObject settings = new JSONObject().put("delete_file_after_install", 1);
        dl.getDownloadConfigure().setDownloadSettings(() -> settings);
        Completed completed = new Completed();
        dl.addDownloadCompletedListener(completed);
        String url = serve("/clean.apk", 1000);
        dl.bind(activity, 1, null, model(71, url, "pkg.clean"));
        dl.action(url, 71, 2);
        // the installer starts once the library watches for the package
        waitUntil(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        File apk = new File(dl.getDownloadInfo(url).getTargetFilePath());
        assertTrue(apk.exists());

        PackageInfo info = new PackageInfo();
        info.packageName = "pkg.clean";
        shadowOf(activity.getPackageManager()).installPackage(info);
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:pkg.clean")));
        waitUntil(() -> !apk.exists());
        assertTrue(completed.calls.contains("installed pkg.clean"));
    }

    @Test
    public void aTaskMayRestartOnlyUntilItHasRestartedTwice() {
        DownloadOptimizationManager manager = DownloadOptimizationManager.getInstance();
        String url = "https://example.test/restart.apk";
        assertTrue(manager.isDownloadTaskCanRestart(url));
        manager.addRestartTaskTimes(url);
        assertTrue(manager.isDownloadTaskCanRestart(url));
        manager.addRestartTaskTimes(url);
        assertFalse(manager.isDownloadTaskCanRestart(url));
    }
}
