/*
 * Checks that with login mode 1 in the game's settings and no account component, starting the SDK
 * only logs the skip. The first log under RouterAccountManager is the skip message, and the server
 * sees no CHECK request.
 */
package com.ss.union.game.sdk.core.antiAddiction;

import static com.ss.union.game.sdk.core.realName.PlayerKit.*;
import static org.junit.Assert.*;

import com.ss.union.game.sdk.SdkTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = SdkTestHost.GameApp.class)
public class AntiAddictionLoginModeTest {

    @Test
    public void withLoginModeAndNoAccountModuleNothingRunsButTheLog() throws Exception {
        SdkTestHost.GameApp.settings.put("lg_account_login_mode", 1);
        start(null);
        assertEquals("No Account component is connected... handleNoLoginAntiAddiction skipped",
                ShadowLog.getLogsForTag("RouterAccountManager").get(0).msg);
        assertEquals(0, SdkTestHost.server().requestCount(CHECK));
    }
}
