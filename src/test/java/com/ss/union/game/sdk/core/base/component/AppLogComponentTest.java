/*
 * Follows the init flow as it starts AppLog and hands the device ids to the event headers, the
 * network common parameters and registered listeners. Listeners registered before the ids exist,
 * and those registered after, are each told the ids and the oaid once. This holds even when
 * AppLogManager.init runs again.
 */
package com.ss.union.game.sdk.core.base.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.SdkTestHost;
import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.core.applog.AppLogIdUpdateListener;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.applog.AppLogOaidListener;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.event.EventJSONHeaders;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppLogComponentTest {
    /**
     * Notifications in the form when-kind value, one entry per listener call.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void initFlowStartsAppLogAndSpreadsItsIds() {
        SdkTestHost.startSdk();
        // registered before AppLog knows any id: told when the ids arrive
        listen("before");
        SdkTestHost.startAndWaitForInit();
        String did = AppLog.getDid();
        String iid = AppLog.getIid();
        // AppLog is initialised with the ap app id as aid and the default channel, and hands out a
        // non-empty did and iid.
        assertFalse(did.isEmpty() || iid.isEmpty());
        assertEquals(AppIdManager.apAppID(), AppLog.getInitConfig().getAid());
        assertEquals("default", AppLog.getInitConfig().getChannel());

        JSONObject headers = EventJSONHeaders.getInstance().getJSONObject();
        assertEquals(did, headers.optString("bd_did"));
        assertEquals(iid, headers.optString("install_id"));
        String oaid = headers.optString("oaid");
        assertFalse(oaid.isEmpty());
        // The network common parameters name the install id iid rather than install_id. They also
        // carry the channel and sdk_version 2012.
        Map<String, String> common = CoreNetClient.commonParams();
        assertEquals(did, common.get("bd_did"));
        assertEquals(iid, common.get("iid"));
        assertEquals("default", common.get("channel"));
        assertEquals("2012", common.get("sdk_version"));

        // registered once the ids are known: told at once
        listen("after");
        // AppLog reporting its ids again tells nobody twice
        AppLogManager.getInstance().init(RuntimeEnvironment.getApplication(), "", "default", true);
        String ids = did + "/" + iid;
        // Sorted because the test does not fix the order in which listeners are told. Four entries
        // mean each listener heard each value exactly once.
        Collections.sort(calls);
        assertEquals(Arrays.asList("after-ids " + ids, "after-oaid " + oaid, "before-ids " + ids,
                "before-oaid " + oaid), calls);
    }

    /**
     * Registers one id listener and one oaid listener, each tagging its calls with when.
     */
    private void listen(final String when) {
        AppLogManager.getInstance().registerIdUpdateListener(new AppLogIdUpdateListener() {
            @Override
            public void onIdChanged(String did, String iid) {
                calls.add(when + "-ids " + did + "/" + iid);
            }
        });
        AppLogManager.getInstance().registerOaidListener(new AppLogOaidListener() {
            @Override
            public void onOaidLoaded(String oaid) {
                calls.add(when + "-oaid " + oaid);
            }
        });
    }
}
