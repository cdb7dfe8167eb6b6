/*
 * Follows one full SDK start. startSdk prepares the SDK, opening the game activity lets the init
 * flow run, and each init callback is told once the flow has finished, whether it was added before
 * or after. The later checks confirm what individual steps left behind: app config, download
 * logger, ad SDK config, the order of the init-param and config requests around AppLog's device
 * id, the event headers and the device real-name check.
 */
package com.ss.union.game.sdk.core.init.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.applog.AppLog;
import com.bytedance.msdk.api.TTAdsSdk;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.union.game.sdk.SdkTestHost;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.event.EventJSONHeaders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.SdkServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class InitFlowTest {

    @Test
    public void providerStartRunsEveryStepThenTellsEachCallback() {
        SdkServerStandIn server = SdkTestHost.server();
        List<String> told = new ArrayList<>();
        SdkTestHost.startSdk();
        // Added before init has finished, so it must be held and called later.
        LGSDKCore.addSdkInitCallback(() -> told.add("before"));
        assertFalse(LGSDKCore.isSdkInitSuccess());
        // Opening the game activity lets the flow go on; the callback runs asynchronously, hence
        // the wait.
        SdkTestHost.gameActivity();
        SdkTestHost.waitUntil(() -> !told.isEmpty());
        assertTrue(LGSDKCore.isSdkInitSuccess());
        // Added after success; the wait for a second entry shows that a late callback is still
        // called.
        LGSDKCore.addSdkInitCallback(() -> told.add("after"));
        SdkTestHost.waitUntil(() -> told.size() == 2);

        // InitStartStep: the game's settings, the download library, the ad SDK
        assertEquals("Demo Game", ConfigManager.AppConfig.appName());
        assertNotNull(GlobalInfo.getDownloadEventLogger());
        assertNotNull(TTAdsSdk.getConfig());
        // PreAppLogStep asks before AppLog has ids; AppLogInitTask waits for them, PostChannelStep sends them
        assertEquals(1, server.requestCount("/game_sdk/light_game_init_param"));
        // The init-param request goes out before AppLog has a device id, so it has no bd_did; the
        // later config request carries AppLog's id.
        assertFalse(server.lastParams("/game_sdk/light_game_init_param").containsKey("bd_did"));
        assertFalse(AppLog.getDid().isEmpty());
        assertEquals(AppLog.getDid(), server.lastParams("/game_sdk/config").get("bd_did"));
        // ShowEventReporter
        assertTrue(EventJSONHeaders.getInstance().isInitSuccess());
        // PostUpgradeStep: device anti-addiction starts with the device's real-name check
        SdkTestHost.waitUntil(() -> server.requestCount("/game_sdk/light_game/identify_validate_info/device") > 0);
    }
}
