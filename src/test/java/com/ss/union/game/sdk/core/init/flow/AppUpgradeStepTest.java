/*
 * Drives the init flow's upgrade step through the upgrade panel, with upgrade_config served by the
 * test server. A forced APK upgrade shows only the force button, asks for storage permissions
 * before downloading, shows progress and keeps the flow from finishing. An optional landing-page
 * upgrade opens the page through a chooser and lets the flow go on. The third test pins when the
 * panel shows: an optional offer at most once per day, a forced one at every start.
 */
package com.ss.union.game.sdk.core.init.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.union.game.sdk.SdkTestHost;
import com.ss.union.game.sdk.core.init.fragment.PermissionFragment;
import com.ss.union.game.sdk.core.upgrade.fragment.AppUpgradeFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.SdkServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class AppUpgradeStepTest {
    private static final String PAGE = "https://game.example/new";
    /**
     * One shared server; startWithUpgrade resets it before each start so options and request
     * counts from an earlier start don't carry over.
     */
    private final SdkServerStandIn server = SdkTestHost.server();

    @Test
    public void forcedApkUpdateAsksForStorageAndDownloadsWithProgress() throws Exception {
        boolean[] done = startWithUpgrade("ApkUrl", server.baseUrl() + "/files/game.apk", true);
        // 3 << 19 is 1,572,864 bytes, exactly 1.5 × 1,048,576, which is what the size text must
        // read once the download is done.
        server.putFile("/files/game.apk", new byte[3 << 19]); // 1.5 MB
        Activity game = SdkTestHost.gameActivity();
        AppUpgradeFragment panel = SdkTestHost.await(game, AppUpgradeFragment.class);
        // The content text is the info value from upgrade_config, and a forced upgrade hides both
        // the cancel and the optional update buttons.
        assertEquals("新版本", ((TextView) SdkTestHost.view(panel, "id_lg_app_upgrade_content")).getText().toString());
        assertEquals(View.GONE, SdkTestHost.view(panel, "id_lg_app_upgrade_cancel").getVisibility());
        assertEquals(View.GONE, SdkTestHost.view(panel, "id_lg_app_upgrade_update").getVisibility());
        SdkTestHost.view(panel, "id_lg_app_upgrade_update_force").performClick();
        // Runs the click's posted work so the permission request is made before the request count
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // the download waits for the storage permissions PermissionFragment asks for; the user grants them
        assertEquals(0, server.requestCount("/files/game.apk"));
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionFragment ask = (PermissionFragment) game.getFragmentManager().findFragmentByTag("LGPermissionFragment");
        // Answers as the system would: an int[2] of zeros grants both permissions, since
        // PERMISSION_GRANTED is 0.
        ask.onRequestPermissionsResult(0x4c47, storage, new int[2]);

        TextView size = (TextView) SdkTestHost.view(panel, "id_lg_app_upgrade_progress_download_size");
        // The download finishes asynchronously, so the test polls until the size text shows the
        // whole file.
        SdkTestHost.waitUntil(() -> size.getText().toString().equals("1.5MB/1.5MB"));
        assertEquals(View.VISIBLE, SdkTestHost.view(panel, "id_lg_app_upgrade_progress_container").getVisibility());
        assertEquals(100, ((ProgressBar) SdkTestHost.view(panel, "id_lg_app_upgrade_progress_bar")).getProgress());
        assertFalse(done[0]); // a forced upgrade holds the flow
    }

    @Test
    public void optionalUpdateOfAPageOpensTheBrowserAndTheFlowGoesOn() throws Exception {
        boolean[] done = startWithUpgrade("LandingPage", PAGE, false);
        Activity game = SdkTestHost.gameActivity();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser.example";
        browser.activityInfo.name = "browser.example.Browser";
        // Registers an app for the page's view intent so that intent resolves when the update
        // button opens the page.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE)), browser);
        AppUpgradeFragment panel = SdkTestHost.await(game, AppUpgradeFragment.class);
        assertEquals(View.GONE, SdkTestHost.view(panel, "id_lg_app_upgrade_update_force").getVisibility());
        SdkTestHost.view(panel, "id_lg_app_upgrade_update").performClick();
        // The optional update both opens the page and ends the step, so the flow finishes with no
        // further input.
        SdkTestHost.awaitInit(done);
        // The started intent carries the view intent under EXTRA_INTENT, as a chooser does; action
        // and url are joined so a failure shows both.
        Intent chosen = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW + " " + PAGE, chosen.getAction() + " " + chosen.getDataString());
        assertNull(SdkTestHost.page(game, AppUpgradeFragment.class));
    }

    @Test
    public void optionalOfferShowsOncePerDayAForcedOneEveryStart() throws Exception {
        boolean[] done = startWithUpgrade("LandingPage", PAGE, false);
        Activity game = SdkTestHost.gameActivity();
        AppUpgradeFragment offer = SdkTestHost.await(game, AppUpgradeFragment.class);
        SdkTestHost.back(offer); // Back leaves the offer up: only its buttons end it and the flow
        assertSame(offer, SdkTestHost.page(game, AppUpgradeFragment.class));
        SdkTestHost.view(offer, "id_lg_app_upgrade_cancel").performClick();
        // Cancel ends the offer and lets the flow finish.
        SdkTestHost.awaitInit(done);

        // the SDK stores the real clock's time, android's DateUtils reads Robolectric's: line them up
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // A second start on the same day finds the offer already shown today and finishes without
        // it.
        done = startWithUpgrade("LandingPage", PAGE, false);
        SdkTestHost.awaitInit(done);
        assertNull(SdkTestHost.page(game, AppUpgradeFragment.class));

        // Moving Robolectric's clock one day ahead makes the stored offer time read as yesterday,
        // so the offer appears again.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS);
        done = startWithUpgrade("LandingPage", PAGE, false);
        SdkTestHost.view(SdkTestHost.await(game, AppUpgradeFragment.class), "id_lg_app_upgrade_cancel").performClick();
        SdkTestHost.awaitInit(done);

        // The same page, now forced, comes up even though an offer was already shown today.
        done = startWithUpgrade("LandingPage", PAGE, true);
        AppUpgradeFragment panel = SdkTestHost.await(game, AppUpgradeFragment.class);
        assertEquals(View.GONE, SdkTestHost.view(panel, "id_lg_app_upgrade_cancel").getVisibility());
        SdkTestHost.view(panel, "id_lg_app_upgrade_update_force").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Unlike the optional button, the force button leaves the panel up and the flow held.
        assertNotNull(SdkTestHost.page(game, AppUpgradeFragment.class));
        assertFalse(done[0]);
    }

    /**
     * Resets the server, serves an upgrade_config with fixed info, version 2.1 and the given type,
     * url and forced flag, then starts the init flow. Callers read the returned array's first
     * element, directly or through awaitInit, to see whether the flow has finished.
     */
    private boolean[] startWithUpgrade(String type, String url, boolean forced) throws Exception {
        server.reset();
        server.setOptions(new JSONObject().put("upgrade_config", new JSONObject().put("info", "新版本")
                .put("version", "2.1").put("upgrade_type", type).put("url", url).put("is_forced", forced)));
        return SdkTestHost.runInitFlow();
    }
}
