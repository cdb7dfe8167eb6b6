/*
 * Checks the event headers the init flow builds from the app package, display name, channel, SDK
 * version and AppLog did, and how user info updates change them. It also checks that the upgrade,
 * page and privacy reporters send their events through AppLog.
 */
package com.ss.union.game.sdk.core.base.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.SdkTestHost;
import com.ss.union.game.sdk.core.upgrade.report.UpgradeReporter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventJSONHeadersTest {

    @Test
    public void initFlowBuildsTheHeadersFromAppDeviceAndSdk() {
        SdkTestHost.startAndWaitForInit();
        EventJSONHeaders headers = EventJSONHeaders.getInstance();
        // The object is fetched once and read after each update, so getJSONObject hands back the
        // live object that the updates change.
        JSONObject h = headers.getJSONObject();
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), h.optString("package"));
        assertEquals("Demo Game", h.optString("display_name"));
        assertEquals("default", h.optString("channel"));
        assertEquals(2012, h.optInt("sdk_version"));
        assertEquals(AppLog.getDid(), h.optString("bd_did"));

        headers.updateUserInfo("open-1", "douyin", true);
        assertEquals("open-1/douyin/1", h.optString("open_id") + "/" + h.optString("account_type") + "/" + h.optInt("is_adult"));
        // A null open id and account type remove those keys rather than storing null. is_adult
        // drops to 0, and the -1 default shows the key is still present.
        headers.updateUserInfo(null, null, false);
        assertFalse(h.has("open_id") || h.has("account_type"));
        assertEquals(0, h.optInt("is_adult", -1));
    }

    @Test
    public void reportersSendTheirEventsThroughAppLog() throws Exception {
        SdkTestHost.startAndWaitForInit();
        final List<String> told = new ArrayList<>();
        // Count of events before the three reporters run, so only their events are compared below.
        int sent = AppLog.getEvents().size();
        UpgradeReporter.reportShow(true);
        PageStater.V1.onEvent("lg_page", "upgrade", "shown");
        NoneDidUploadStrategy.getInstance().onEvent("lg_privacy", "agree", new NoneDidUploadStrategy.SendLogCallback() {
            @Override
            public void onSuccess() {
                told.add("success");
            }

            @Override
            public void onFailure() {
                told.add("failure");
            }
        });
        // The privacy event's success callback has run by the time onEvent returns.
        assertEquals("[success]", told.toString());
        List<String> events = new ArrayList<>();
        String tracked = null;
        for (AppLog.Event e : AppLog.getEvents()) {
            events.add(e.name + " " + e.params);
            if (e.name.equals("lg_sdk_game_track")) {
                // Kept from the last lg_sdk_game_track event: its did, iid and is_debug.
                tracked = e.params.getString("did") + " " + e.params.getString("iid") + " " + e.params.getString("is_debug");
            }
        }
        // the init flow's channel report, and the tracker's event with the device ids
        assertTrue(events.contains("ohayoo_sdk_blackword {\"blackword_request\":\"blackword_result\"}"));
        assertEquals(AppLog.getDid() + " " + AppLog.getIid() + " false", tracked);
        // Exactly these three new events, in call order. reportShow(true) records force_upgrade,
        // the page event carries duration and time 0, and the privacy event carries only its
        // label.
        assertEquals(Arrays.asList("lg_sdk_upgrade {\"upgrade_show\":\"force_upgrade\"}",
                "lg_page {\"page\":\"upgrade\",\"message\":\"shown\",\"duration\":0,\"time\":0}",
                "lg_privacy {\"label\":\"agree\"}"), events.subList(sent, events.size()));
    }
}
