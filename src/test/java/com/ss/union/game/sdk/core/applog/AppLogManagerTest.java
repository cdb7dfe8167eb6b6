/*
 * Checks that AppLogManager events carry the user header set by updateUserInfo. It also checks
 * that an event with malformed JSON text is dropped, and that a later updateDeviceAdultInfo
 * replaces that header.
 */
package com.ss.union.game.sdk.core.applog;

import static org.junit.Assert.assertEquals;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.SdkTestHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLogManagerTest {

    @Test
    public void eventsCarryTheUserHeaderAndBadJsonIsDropped() throws Exception {
        SdkTestHost.startAndWaitForInit();
        AppLogManager log = AppLogManager.getInstance();
        log.updateUserInfo("open-1", "user-1", true, "lg-1");
        log.onEventV3("game_level", "{\"level\":3}");
        // Nothing is logged for this malformed JSON, which is why game_level and game_pay end up
        // as the last two events.
        log.onEventV3("game_broken", "{level:");
        log.updateDeviceAdultInfo(false, "lg-1");
        log.onEventV3("game_pay", new JSONObject().put("amount", 6));

        List<AppLog.Event> events = AppLog.getEvents();
        AppLog.Event level = events.get(events.size() - 2);
        AppLog.Event pay = events.get(events.size() - 1);
        assertEquals("game_level", level.name);
        assertEquals(3, level.params.getInt("level"));
        // The user update yields open_id, is_adult 1 for true, and local_app_id, in that order.
        assertEquals("{\"open_id\":\"open-1\",\"is_adult\":1,\"local_app_id\":\"lg-1\"}",
                level.header.get("lgsdk_header").toString());
        // the device update replaces the whole header, open_id included
        assertEquals("game_pay", pay.name);
        assertEquals("{\"is_adult\":0,\"local_app_id\":\"lg-1\"}", pay.header.get("lgsdk_header").toString());
    }
}
