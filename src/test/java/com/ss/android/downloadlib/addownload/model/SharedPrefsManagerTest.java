package com.ss.android.downloadlib.addownload.model;

import static com.ss.android.downloadlib.DownloadTestKit.*;
import static com.ss.union.game.sdk.SdkTestHost.waitUntil;
import static org.junit.Assert.*;

import android.app.Activity;

import com.ss.android.downloadad.api.model.NativeDownloadModel;
import com.ss.android.downloadlib.TTDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsManagerTest {

    @Test
    public void aStartedDownloadsModelIsStoredUntilRemoved() {
        Activity activity = start();
        String url = serve("/kept.apk", 1000);
        TTDownloader.inst(activity).bind(activity, 1, null, model(81, url, "pkg.kept"));
        TTDownloader.inst(activity).action(url, 81, 2);
        SharedPrefsManager store = SharedPrefsManager.getInstance();
        waitUntil(() -> store.getAllNativeDownloadModels().containsKey(81L));
        NativeDownloadModel kept = store.getNativeDownloadModel(81);
        assertEquals(url, kept.getDownloadUrl());
        assertEquals("pkg.kept", kept.getPackageName());
        assertEquals(TTDownloader.inst(activity).getDownloadInfo(url).getId(), kept.getDownloadId());

        store.removeNativeDownloadModels(Collections.singletonList("81"));
        waitUntil(() -> store.getNativeDownloadModel(81) == null);
    }
}
