/*
 * Drives device anti-addiction from start for an unverified minor. The server options demand a
 * real-name window that cannot be closed. After a minor's identity is submitted, the play timer
 * warns and finally ends play at the curfew. The test also shows that stopDeviceAntiAddiction
 * halts the timer.
 */
package com.ss.union.game.sdk.core.antiAddiction;

import static com.ss.union.game.sdk.SdkTestHost.*;
import static com.ss.union.game.sdk.core.realName.PlayerKit.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.SdkServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionManagerTest {

    @Test
    public void deviceStartAsksForRealNameThenTimesThePlay() throws Exception {
        SdkServerStandIn server = prepare(new JSONObject(
                "{identify_validate_popup_config:{show:true,closable:false},ignore_game_time_prohibition_for_verified:false}"));
        server.setMinorAllowance(40, 40);
        long now = at(21, 30, 0);
        Activity activity = start();
        // The options ask for the window at once; the time query waits for it.
        RealNameFragment page = await(activity, RealNameFragment.class);
        back(page); // not closable: Back leaves the window up
        assertSame(page, page(activity, RealNameFragment.class));
        assertEquals(1, server.requestCount(CHECK));
        assertEquals(0, server.requestCount(INFO));
        submit(page, "王五", MINOR_ID);
        awaitTimeAnswer(now);
        assertNull(page(activity, RealNameFragment.class));

        // The allowance is 40 minutes from 21:30. After 10 minutes, 30 remain, which gives the
        // first -5005 warning. After another 900 seconds, 15 remain.
        idleFor(605);
        assertEquals(Arrays.asList(-5005), errnos());
        assertEquals(30, results.get(0).canPlayTime);
        idleFor(900);
        assertEquals(15, results.get(1).canPlayTime);
        idleFor(300); // 22:00
        // At 21:30 plus 30 minutes the curfew ends play with -5002, although 10 minutes of the
        // allowance are still unused.
        assertEquals(Arrays.asList(-5005, -5005, -5002), errnos());
        AntiAddictionManager.getInstance().stopDeviceAntiAddiction();
        idleFor(3600);
        // There is no fourth result after another hour, because the stop call ended the countdown.
        assertEquals(3, results.size());
    }
}
