/*
 * Exercises the device-level anti-addiction strategy against scripted server answers. It covers
 * adult and minor state, the night curfew, countdown warnings and time-up, holiday dialogs and the
 * guest strategy. Each scenario sets server state, fixes the clock with at, runs start or restart,
 * and then reads results, errnos or the shown dialog.
 */
package com.ss.union.game.sdk.core.antiAddiction.device;

import static com.ss.union.game.sdk.SdkTestHost.*;
import static com.ss.union.game.sdk.core.realName.PlayerKit.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.antiAddiction.AntiAddictionManager;
import com.ss.union.game.sdk.core.antiAddiction.config.AntiAddictionConfig;
import com.ss.union.game.sdk.core.antiAddiction.fragment.AntiAddictionFragment;
import com.ss.union.game.sdk.core.base.event.EventJSONHeaders;
import com.ss.union.game.sdk.core.realName.config.LocalConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import stubserver.SdkServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class DeviceAntiAddictionStrategyTest {
    /**
     * Options that keep the night prohibition on for all players, verified ones included.
     */
    private static final String NO_NIGHT = "{ignore_game_time_prohibition:false,ignore_game_time_prohibition_for_verified:false}";

    /** Server state for a verified device: adult or minor. */
    private static SdkServerStandIn verified(String options, boolean adult) throws Exception {
        SdkServerStandIn server = prepare(new JSONObject(options));
        server.setRealName(DID, adult);
        return server;
    }

    /** Runs device anti-addiction again, as the init flow does. */
    private static void restart() {
        AntiAddictionManager.getInstance().antiAddictionStart();
    }

    /**
     * Waits for the anti-addiction dialog and takes its message. It then presses confirm so the
     * dialog is closed before the caller goes on.
     */
    private static String shownText(Activity activity) {
        AntiAddictionFragment page = await(activity, AntiAddictionFragment.class);
        String text = ((TextView) view(page, "msg_tv")).getText().toString();
        view(page, "confirm_btn").performClick();
        return text;
    }

    private static String text(String name) {
        return ResourceUtils.getString("lg_tt_ss_anti_addi_" + name);
    }

    /**
     * Packs both copies of is_adult into one number: AppLog's lgsdk_header gives the tens and
     * EventJSONHeaders gives the units. Adult in both gives 11; minor in both gives 0.
     */
    private static int adultHeaders() throws Exception {
        JSONObject appLog = (JSONObject) AppLog.getHeaderInfo().get("lgsdk_header");
        return appLog.getInt("is_adult") * 10 + EventJSONHeaders.getInstance().getJSONObject().getInt("is_adult");
    }

    @Test
    public void deviceFlagsAndAdultStateFollowTheServer_adultIsNotLimited() throws Exception {
        SdkServerStandIn server = verified(NO_NIGHT, true);
        at(21, 0, 1);
        start();
        // A verified adult: the flag reaches LocalConfig, the preferences and both headers. No
        // time query or limit follows, even three hours past 21:00.
        waitFor(() -> LocalConfig.DeviceLevelDataUtils.isRealNameValid());
        assertTrue(LocalConfig.DeviceLevelDataUtils.isAdult());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("lg_game_real_name", 0)
                .getBoolean("sp_key_real_name_device_is_adult", false));
        assertEquals(11, adultHeaders());
        idleFor(3 * 3600);
        assertEquals(0, server.requestCount(INFO));
        assertTrue(results.isEmpty());

        // Now a minor: a restart flips the adult flags, and an hour after 21:00 the curfew ends
        // play with -5002.
        server = verified(NO_NIGHT, false);
        long now = at(21, 0, 2);
        restart();
        awaitTimeAnswer(now);
        assertFalse(LocalConfig.DeviceLevelDataUtils.isAdult());
        assertEquals(0, adultHeaders());
        idleFor(3600);
        assertTrue(errnos().contains(-5002));
    }

    @Test
    public void curfewInsideAndOutside22To8() throws Exception {
        verified(NO_NIGHT, false);
        // 22:00:00 and 7:59:59 both lie inside the curfew, so the teenager dialog shows.
        at(22, 0, 0);
        Activity activity = start();
        assertEquals(text("real_name_teenager"), shownText(activity));
        verified(NO_NIGHT, false);
        at(7, 59, 59);
        restart();
        assertEquals(text("real_name_teenager"), shownText(activity));

        verified(NO_NIGHT, false);
        // At 8:00:00 the clock is outside the curfew, so the time answer arrives and no dialog
        // shows. The curfew therefore runs from 22:00 inclusive to 8:00 exclusive.
        long now = at(8, 0, 0);
        restart();
        awaitTimeAnswer(now);
        assertNull(page(activity, AntiAddictionFragment.class));
        verified(NO_NIGHT, false);
        // From 21:59:00 nothing comes for 59 seconds. The 60th second reaches 22:00 and gives
        // -5002 with no dialog.
        now = at(21, 59, 0);
        restart();
        awaitTimeAnswer(now);
        idleFor(59);
        assertTrue(results.isEmpty());
        idleFor(1);
        assertEquals(Collections.singletonList(-5002), errnos());
        assertNull(page(activity, AntiAddictionFragment.class));
    }

    @Test
    public void countdownWarnsAt30And15AndEndsAt0_thenAnOfflineStartIsTimeUp() throws Exception {
        SdkServerStandIn server = verified("{}", false);
        // The allowance is 31 minutes from 10:00:03. At 61 seconds, 30 remain, which gives the
        // first warning. After 900 more seconds 15 remain, and another 900 reach zero and -5001.
        server.setMinorAllowance(31, 31);
        long now = at(10, 0, 3);
        Activity activity = start();
        awaitTimeAnswer(now);
        idleFor(60);
        assertTrue(results.isEmpty());
        idleFor(1);
        assertEquals(30, results.get(0).canPlayTime);
        idleFor(900);
        assertEquals(15, results.get(1).canPlayTime);
        idleFor(900);
        assertEquals(Arrays.asList(-5005, -5005, -5001), errnos());
        assertEquals("未成年用户的当天累计在线时长已达到上限", results.get(2).getErrmsg());
        assertEquals(0, AntiAddictionConfig.Device.remainTime());

        // With the time query failing, the restart goes on the kept remaining time of 0 and shows
        // the workday time-up dialog.
        server.setError(INFO, 500, "busy");
        restart();
        assertEquals(text("un_holiday"), shownText(activity));
    }

    @Test
    public void holidayAndWorkdayDialogs() throws Exception {
        SdkServerStandIn server = verified("{}", false);
        // No allowance on a holiday ends play at start with the holiday dialog and one -5001. The
        // next case repeats this on a workday.
        server.setMinorAllowance(0, 0);
        server.setHoliday(true);
        at(10, 0, 4);
        Activity activity = start();
        assertEquals(text("holiday"), shownText(activity));
        assertEquals(Collections.singletonList(-5001), errnos());
        verified("{}", false).setMinorAllowance(0, 0);
        at(10, 0, 5);
        restart();
        assertEquals(text("un_holiday"), shownText(activity));
    }

    @Test
    public void guestStrategyHasNoCurfewAndEndsAsGuest() throws Exception {
        // GUEST strategy for unverified players with a 1-minute allowance. No curfew dialog shows
        // at 23:00, and after 61 seconds play ends with -5004 and the guest message.
        SdkServerStandIn server = prepare(new JSONObject(NO_NIGHT).put("anti_addiction_type_for_unverified", "GUEST"));
        server.setUnverifiedAllowance(1, 1);
        long now = at(23, 0, 6);
        Activity activity = start();
        awaitTimeAnswer(now);
        assertNull(page(activity, AntiAddictionFragment.class));
        idleFor(61);
        assertEquals(Collections.singletonList(-5004), errnos());
        assertEquals("游客的体验时长已达到上限", results.get(0).getErrmsg());
    }
}
