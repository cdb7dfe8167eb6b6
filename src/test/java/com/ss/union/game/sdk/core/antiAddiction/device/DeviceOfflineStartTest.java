/*
 * Checks a first start with no cached time data while the time query fails with 500. The error
 * path is logged, and play goes on with no limit, no result and no dialog for three hours.
 */
package com.ss.union.game.sdk.core.antiAddiction.device;

import static com.ss.union.game.sdk.SdkTestHost.*;
import static com.ss.union.game.sdk.core.realName.PlayerKit.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.ss.union.game.sdk.core.antiAddiction.fragment.AntiAddictionFragment;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DeviceOfflineStartTest {

    @Test
    public void firstStartWithoutTimeAnswerOrCacheGoesOnUnlimited() throws Exception {
        // prepare(null) gives no server options; only the INFO endpoint is made to fail.
        prepare(null).setError(INFO, 500, "busy");
        Activity activity = start();
        // Nothing cached yet: the error path must not fail on the missing info.
        waitFor(() -> ShadowLog.getLogsForTag("AntiAddictionDevice").toString().contains("checkAntiAddictionTime"));
        idleFor(3 * 3600);
        assertTrue(results.isEmpty());
        assertNull(page(activity, AntiAddictionFragment.class));
        assertNull(page(activity, RealNameFragment.class));
    }
}
