package com.ss.android.downloadlib;

import static com.ss.android.downloadlib.DownloadTestKit.*;
import static com.ss.android.socialbase.downloader.constants.DownloadStatus.*;
import static com.ss.union.game.sdk.SdkTestHost.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.socialbase.downloader.constants.DownloadConstants;
import com.ss.union.game.sdk.SdkTestHost;
import com.ss.union.game.sdk.common.download.GameDownloadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class TTDownloaderTest {
    private final Recorder rec = new Recorder();
    private final Completed completed = new Completed();
    private final GameDownloadManager gdm = GameDownloadManager.getInstance();
    private Activity activity;
    private TTDownloader dl;

    @Before
    public void setUp() {
        activity = start();
        dl = TTDownloader.inst(activity);
        dl.addDownloadCompletedListener(completed);
    }

    private void click(long id) {
        gdm.download(activity, id, 0, 0, -1, "", "");
    }

    @Test
    public void bindAndClickFollowTheDownloadThenCancelAndUnbind() {
        String url = serve("/follow.apk", 100_000);
        dl.bind(activity, 3, rec, model(21, url, ""));
        dl.action(url, 21, 2);
        waitUntil(() -> rec.calls.contains("finished 100000"));
        assertEquals(Arrays.asList("idle", "start"), rec.calls.subList(0, 2));
        assertTrue(rec.calls.contains("active 100000/100000 100%"));
        File apk = new File(dl.getDownloadInfo(url).getTargetFilePath());
        assertEquals(100_000, apk.length());

        dl.cancel(url, true);
        waitUntil(() -> completed.calls.contains("canceled " + url));
        assertFalse(apk.exists());
        assertEquals("idle", rec.calls.get(rec.calls.size() - 1));

        dl.unbind(url, 3);
        int heard = rec.calls.size();
        dl.action(url, 21, 2);
        assertEquals(CANCELED, status(url));
        assertFalse(dl.isStarted(url));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(heard, rec.calls.size());

        PackageInfo here = new PackageInfo();
        here.packageName = "pkg.here";
        shadowOf(activity.getPackageManager()).installPackage(here);
        Recorder other = new Recorder();
        dl.bind(activity, 4, other, model(22, serve("/here.apk", 10), "pkg.here"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("installed"), other.calls);
    }

    @Test
    public void asksForTasksSpaceAndTellsCompletedListeners() {
        CountDownLatch gate = hold();
        String a = serve("/askA.apk", 1000), b = serve("/askB.apk", 1000);
        dl.bind(activity, 1, rec, model(31, a, ""));
        dl.bind(activity, 1, rec, model(32, b, ""));
        dl.action(a, 31, 2);
        dl.action(b, 32, 2);
        waitFor(a, RUNNING);
        waitFor(b, RUNNING);
        dl.action(b, 32, 2);

        assertTrue(dl.isStarted(a));
        assertFalse(dl.isStarted(SdkTestHost.server().baseUrl() + "/never.apk"));
        assertEquals(RUNNING, dl.getDownloadInfo(a).getStatus());
        assertTrue(urls(dl.getDownloadingTask()).contains(a));
        assertFalse(urls(dl.getDownloadingTask()).contains(b));
        assertTrue(urls(dl.getDownloadPauseTask()).contains(b));
        assertFalse(urls(dl.getDownloadPauseTask()).contains(a));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 50, 50);
        assertEquals(50 * ShadowStatFs.BLOCK_SIZE / 1024, dl.getDownloadModelInfo().optLong("space_unoccupied"));

        gate.countDown();
        dl.action(b, 32, 2);
        waitUntil(() -> completed.calls.contains("finished " + a) && completed.calls.contains("finished " + b));
        assertTrue(completed.calls.containsAll(Arrays.asList("start " + a, "start " + b)));
        dl.removeDownloadCompletedListener(completed);
    }

    private static List<String> urls(List<DownloadModel> models) {
        List<String> urls = new ArrayList<>();
        for (DownloadModel m : models) urls.add(m.getDownloadUrl());
        return urls;
    }

    @Test
    public void clicksStartPauseResumeThenInstall() {
        gdm.setAutoInstall(activity, false);
        CountDownLatch gate = hold();
        String url = serve("/click.apk", 50_000);
        gdm.bind(activity, 41, url, "", "Click", "1.0", rec);
        click(41);
        waitFor(url, RUNNING);
        click(41);
        assertEquals(PAUSED, status(url));
        gate.countDown();
        click(41);
        waitUntil(() -> rec.calls.contains("finished 50000"));
        assertTrue(rec.calls.contains("paused"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(41);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(DownloadConstants.MIME_APK, install.getType());
        assertEquals(Arrays.asList("click_start", "click_pause", "click_continue", "click_install"), labels("click_"));
    }

    @Test
    public void aFailedDownloadIsReportedAndAClickStartsItAgain() {
        String url = serve("/fail.apk", 20_000);
        SdkTestHost.server().failFile("/fail.apk", 1);
        gdm.bind(activity, 51, url, "", "Fail", "1.0", rec);
        click(51);
        waitUntil(() -> rec.calls.contains("failed") && completed.calls.contains("failed 500"));
        assertEquals(Arrays.asList("download_failed"), labels("download_"));

        click(51);
        waitUntil(() -> rec.calls.contains("finished 20000"));
        assertEquals(2, SdkTestHost.server().requestCount("/fail.apk"));
    }

    @Test
    public void unbindReleasesTheListenerWhileTheDownloadGoesOn() {
        CountDownLatch gate = hold();
        String url = serve("/unbind.apk", 20_000);
        gdm.bind(activity, 61, url, "", "Unbind", "1.0", rec);
        click(61);
        waitFor(url, RUNNING);
        gdm.unBind(61);
        gate.countDown();
        // the completed listeners hear of the end after the button's handler had its turn
        waitUntil(() -> completed.calls.contains("finished " + url));
        assertFalse(rec.calls.toString().contains("finished"));
    }
}
